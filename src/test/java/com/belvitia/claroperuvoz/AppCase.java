package com.belvitia.claroperuvoz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.belvitia.claroperuvoz.view.ClaroVozMainActivity;
import com.belvitia.claroperuvoz.view.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.Servers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric with the server stand-ins up; background tasks run as soon as
 * they are handed over and their results come through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected Application app;
    protected SharedPreferences prefs;
    /** The last activity started by startNext. */
    private ActivityController<? extends Activity> started;

    @Before
    public void startHost() throws IOException {
        Servers.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("CLARO_VOZ_PREFERENCES", 0);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity as a phone does. */
    protected LoginActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        idle();
        return login;
    }

    /** Starts the activity the app asked for last. */
    protected <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started = controller;
        idle();
        return controller.get();
    }

    /** A user who accepted the terms and verified 912345679 opens the app. */
    protected ClaroVozMainActivity openMain() {
        prefs.edit().putBoolean("FIRST_RUN", false).putString("MSISDN", "912345679").commit();
        launch();
        return startNext(ClaroVozMainActivity.class);
    }

    /** The last request the carrier's transaction service received. */
    protected static String lastTransaction() {
        return Servers.last("/voz/ejecutarTransaccion").request;
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Presses the button, then turns the screen while the request it sent is on its way. */
    protected void pressThenTurn(AlertDialog dialog, int button) {
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        press(dialog, button);
        started.recreate();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        requests.forEach(Runnable::run);
        idle();
    }

    /** Clicks while the server stand-ins are down, as when the network fails. */
    protected static void clickWithServersDown(Activity activity, int id) throws IOException {
        Servers.stop();
        try {
            click(activity, id);
        } finally {
            Servers.start();
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
