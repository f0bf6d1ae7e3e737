/*
 * Wraps every subclass layout inside a shared frame holding the toolbar, a progress bar and a wait
 * overlay, and sets up the action bar with the app name and an up arrow. The overlay and progress
 * methods work only after setContentView has run.
 */
package com.belvitia.claroperuvoz.util;

import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.belvitia.baseandroid.view.BaseActionBarActivity;
import com.belvitia.claroperuvoz.R;

public abstract class ClaroVozActivity extends BaseActionBarActivity {

  private View waitPlaceholder;

  private ProgressBar progressBar;

  private Toolbar toolbar;

  public ClaroVozActivity() {
    super();
  }

  @Override
  public void setContentView(int layoutResID) {
    // The shared frame is inflated first, and the subclass layout is then attached inside
    // frlContainer.
    super.setContentView(R.layout.claro_voz_activity);

    final FrameLayout frlContainer = (FrameLayout) findViewById(R.id.frlContainer);

    getLayoutInflater().inflate(layoutResID, frlContainer, true);

    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    waitPlaceholder = findViewById(R.id.waitPlaceholder);
    // An empty listener makes the overlay take the clicks, so the views under it cannot be tapped
    // while it is shown.
    waitPlaceholder.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // absorb clicks for the placeholder during wait messages...
      }
    });

    setSupportActionBar(getToolbar());
    getSupportActionBar().setTitle(getString(R.string.app_name));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  @NonNull
  public Toolbar getToolbar() {
    // The toolbar is looked up once and cached, so it returns null only before the layout exists.
    if (toolbar == null) {
      toolbar = (Toolbar) findViewById(R.id.toolbar);
    }
    return toolbar;
  }

  public void showPlaceholder() {
    waitPlaceholder.setVisibility(View.VISIBLE);
  }

  public void hidePlaceholder() {
    waitPlaceholder.setVisibility(View.GONE);
  }

  public void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
  }

  public void hideProgress() {
    progressBar.setVisibility(View.GONE);
  }
}
