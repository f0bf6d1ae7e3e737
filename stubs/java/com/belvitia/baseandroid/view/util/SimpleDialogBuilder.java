/*
 * Stand-in for the maker's base library (com.belvitia.baseandroid), which can't be had here:
 * only what the app calls, written from its callers.
 */
package com.belvitia.baseandroid.view.util;

import android.content.DialogInterface;
import android.view.View;

/**
 * Collects what a {@link SimpleDialogFragment} shows; texts are string resources.
 */
public class SimpleDialogBuilder {

    int title;
    int content;
    int positiveText;
    int negativeText;
    View view;
    boolean inverseBackground;
    DialogInterface.OnClickListener positiveClickListener;
    DialogInterface.OnClickListener negativeClickListener;

    public void setTitle(int title) {
        this.title = title;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setInverseBackground(boolean inverseBackground) {
        this.inverseBackground = inverseBackground;
    }

    public void setPositiveText(int positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(int negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveClickListener(DialogInterface.OnClickListener listener) {
        this.positiveClickListener = listener;
    }

    public void setNegativeClickListener(DialogInterface.OnClickListener listener) {
        this.negativeClickListener = listener;
    }

    public SimpleDialogFragment create() {
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        fragment.builder = this;
        return fragment;
    }
}
