/*
 * Drives the app screen by screen without any assertions. start fills the test servers and
 * contacts, then loops over intents: it builds each activity from the app's own package and asks
 * Robolectric for the next activity that one started. show prints and paints each built screen,
 * and collectTexts walks the view tree to gather the shown texts and the hints of empty fields.
 */
package com.belvitia.claroperuvoz;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.ContactsProvider;
import stubs.Servers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part of running the app under Robolectric (left out of the test run).
 * Starts the stand-ins from stubs/, launches the manifest's launcher activity as a phone does,
 * then each activity the app asks the host to start; for each screen it prints the visible texts
 * and writes a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Servers.start();
        // Registers the contacts provider under the authority com.android.contacts so that contact
        // queries made through the content resolver reach it.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        Application app = RuntimeEnvironment.getApplication();
        // Three contacts: one with a single number, one with two numbers written in different
        // formats, and one with none.
        ContactsProvider.addContact(app.getContentResolver(), "Ana Torres", true, "987 654 321");
        ContactsProvider.addContact(app.getContentResolver(), "Juan Pérez", true, "+51 912-345-679", "945 612 378");
        ContactsProvider.addContact(app.getContentResolver(), "Oficina", true);
        // background work runs as soon as it is handed over; its results come through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int screen = 0;
        // Ends once no started activity is left; getNextStartedActivity drains Robolectric's
        // record one intent at a time.
        while (next != null) {
            ComponentName component = next.getComponent();
            // Intents with no explicit component, or aimed at another package, are only printed,
            // since only this app's classes can be built here.
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                System.out.println("== Another app would open: " + next);
            } else {
                // setup() takes the activity through create, start and resume, and makes it
                // visible.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(component.getClassName()).asSubclass(Activity.class), next).setup().get();
                // Runs posted work, such as the results of background tasks, before the screen is
                // captured.
                shadowOf(Looper.getMainLooper()).idle();
                show(++screen, activity);
            }
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== Screen " + screen + ": " + name);
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        // The latest dialog may belong to an earlier screen, so it is listed only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("   -- dialog --\n");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.print(texts);

        View decor = activity.getWindow().getDecorView();
        // Sized from the decor view; createBitmap refuses a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Screen 3 shown by LoginActivity gives target/screens/03-LoginActivity.png; %02d keeps
        // the files sorted for up to 99 screens.
        File file = new File("target/screens", String.format("%02d-%s.png", screen, name));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) {
                texts.append("   ").append(text.getText()).append('\n');
            } else if (view instanceof EditText && text.getHint() != null) {
                texts.append("   [").append(text.getHint()).append("]\n");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
