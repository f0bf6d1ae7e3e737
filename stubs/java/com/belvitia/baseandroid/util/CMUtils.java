/*
 * Stand-in for the maker's base library (com.belvitia.baseandroid), which can't be had here:
 * only what the app calls, written from its callers.
 */
package com.belvitia.baseandroid.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Static helpers for screens.
 */
public class CMUtils {

    protected CMUtils() {
    }

    /**
     * Sets the font at the given asset path on every TextView under the group.
     */
    public static void setTypeface(Context context, String assetPath, ViewGroup group) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), assetPath), group);
    }

    private static void setTypeface(Typeface typeface, ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                setTypeface(typeface, (ViewGroup) child);
            }
        }
    }

    /**
     * Hides the soft keyboard from the activity's window.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
