/*
 * Stand-in for the maker's base library (com.belvitia.baseandroid), which can't be had here:
 * only what the app calls, written from its callers.
 */
package com.belvitia.baseandroid.view;

import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

/**
 * An ActionBarActivity whose screens name the Toolbar they put in place of the action bar.
 */
public abstract class BaseActionBarActivity extends ActionBarActivity {

    public abstract Toolbar getToolbar();
}
