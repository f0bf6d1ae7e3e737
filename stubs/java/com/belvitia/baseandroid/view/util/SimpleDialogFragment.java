/*
 * Stand-in for the maker's base library (com.belvitia.baseandroid), which can't be had here:
 * only what the app calls, written from its callers.
 */
package com.belvitia.baseandroid.view.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A DialogFragment showing an AlertDialog made from a {@link SimpleDialogBuilder}. A custom view
 * takes the place of the content text.
 */
public class SimpleDialogFragment extends DialogFragment {

    SimpleDialogBuilder builder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setInverseBackgroundForced(builder.inverseBackground);
        if (builder.title != 0) {
            alert.setTitle(builder.title);
        }
        if (builder.view != null) {
            alert.setView(builder.view);
        } else if (builder.content != 0) {
            alert.setMessage(builder.content);
        }
        if (builder.positiveText != 0) {
            alert.setPositiveButton(builder.positiveText, builder.positiveClickListener);
        }
        if (builder.negativeText != 0) {
            alert.setNegativeButton(builder.negativeText, builder.negativeClickListener);
        }
        return alert.create();
    }
}
