/*
 * Builds a help menu from the launching intent's extras, one row per Section, and swaps the chosen
 * section's fragment into the container, adding it to the back stack. Other screens, such as
 * FailsSectionFragment, read the activity's public fields (email, userAgent, version, androidId,
 * country, packageId, manager). The country comes from the countryId extra when Util can resolve
 * it. Otherwise, once the location client connects in onStart, AsyncCall looks it up from the last
 * known location in the background. The client is disconnected in onStop. The static setTitle
 * works only after onCreate has assigned the static action bar.
 */
package com.cm.claro.helpmodule;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.claro.helpmodule.beans.Country;
import com.cm.claro.helpmodule.beans.Section;
import com.cm.claro.helpmodule.sections.FailsSectionFragment;
import com.cm.claro.helpmodule.sections.SuggestionsSectionFragment;
import com.cm.claro.helpmodule.sections.WebSectionFragment;
import com.cm.claro.helpmodule.util.ModuleDictionary;
import com.cm.claro.helpmodule.util.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class MenuActivity extends ActionBarActivity implements GoogleApiClient.ConnectionCallbacks,
	 														   GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Static so that fragments can call the static setTitle without holding the activity. It is
	 * assigned in onCreate, so setTitle needs an activity to have been created first.
	 */
	private static ActionBar actionBar;
	/**
	 * Stays null unless the customActionbar extra was true. While null, custom title updates are
	 * skipped.
	 */
	private static TextView txtTitle;
	
	private GoogleApiClient googleApiClient;
	
	public Country country;
	public String email;
	public String userAgent;
	public int versionCode;
	public String versionName;
	public String androidId;
	/**
	 * Holds the sections copied from the parcelable extra. When that extra is missing it stays
	 * null and no menu rows are built.
	 */
	private Section [] sections;
	
	private Context context;
	public FragmentManager manager;
	private LinearLayout menuPanel;
	private Location location;
	private String countryCode;
	public String packageId;
	private boolean isGoogleAnalyticsEnable;
	private int fileGaConfiguration;
	
	public static void setTitle(@NonNull String title) {
		actionBar.setTitle(title);
		setTitleCustomActionBar(title);
	}
	
	private static void setTitleCustomActionBar(String title) {
		if(txtTitle != null) {
			txtTitle.setText(title);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		context = this;
		
		// The activity serves as the context and as both callback listeners. The client is
		// connected in onStart, which then leads to onConnected.
		googleApiClient = new GoogleApiClient.Builder(this, this, this)
		.addApi(LocationServices.API)
		.build();
		
		actionBar = getSupportActionBar();
		actionBar.setLogo(android.R.color.transparent);
		manager = getSupportFragmentManager();
		
		menuPanel = (LinearLayout)findViewById(R.id.menuPanel);
		ImageView imgLogo = (ImageView)findViewById(R.id.logo);
		
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		int width = display.getWidth();  // deprecated
		int height = display.getHeight();  // deprecated
		
		Log.d("Width: ", String.valueOf(width));
		Log.d("height: ", String.valueOf(height));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			                                                             LinearLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = 3;
		params.bottomMargin = 15;

		// The logo gets match-parent params with a 3 px top and 15 px bottom margin only on a 240
		// by 320 display. Any failure while setting them is printed and ignored.
		if (width == 240 && height == 320){
			try {
				imgLogo.setLayoutParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null) {
			// Bundle.getInt returns 0 when the key is absent. The logo image is replaced only when
			// the value differs from DEFAULT_LOGO.
			int logo = bundle.getInt("logo");
			if(logo != ModuleDictionary.DEFAULT_LOGO)
				imgLogo.setImageResource(logo);
			// A nonzero resource id turns analytics on. FailsSectionFragment later reads it
			// through isGoogleAnalyticsEnable and getPathGaConfiguration.
			fileGaConfiguration = bundle.getInt("EXTRA_ANALYTICS_TRACKER");
			if(fileGaConfiguration != 0) {
				isGoogleAnalyticsEnable = true;
			}
			// setContentView has already run, so setCustomActionBar can find txtTitle in this
			// layout.
			if(bundle.getBoolean("customActionbar"))
				setCustomActionBar();
			Parcelable [] p = bundle.getParcelableArray("sections");
			
			if(p != null) {
				// Copies element by element into a Section array because the extra comes back
				// typed as Parcelable[].
				sections = new Section[p.length];
				System.arraycopy(p, 0, sections, 0, p.length);
			}
			
			versionCode = bundle.getInt("VersionCode");
			versionName = bundle.getString("VersionName");
			// Each row gets its position, and only the final row gets last set to true. With three
			// sections: position 0 is styled as top, 1 as middle gray, 2 as bottom white.
			int index = 0;
			if(sections != null) {
				for(Section section : sections) {
					generateMenu(section, index, index == sections.length - 1);
					index++;
				}
			}
			countryCode = bundle.getString("countryId");
			packageId = bundle.getString("package");
		}
		
		// Runs even with no extras, in which case packageId is null. It is called before the Util
		// lookups below.
		Util.init(getApplicationContext(), packageId);
		// With no countryId, country stays null here, and onConnected tries the location lookup
		// instead.
		if(countryCode != null)
			country = Util.getCountryByCode(countryCode);
		email = Util.getEmail();
		userAgent = Util.getUserAgent();
		androidId = Util.getUniqueDeviceId();
	}
	
	public boolean isGoogleAnalyticsEnable() {
		return isGoogleAnalyticsEnable;
	}
	
	public int getPathGaConfiguration() {
		return fileGaConfiguration;
	}

	@Override
	protected void onStop() {
		googleApiClient.disconnect();
		super.onStop();
	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back pops one fragment. If that empties the stack, the title resets to "Ayuda". If the
	    // stack was already empty, the activity finishes. The method returns false for every key.
	    if(keyCode == KeyEvent.KEYCODE_BACK) {
	    	if(manager.getBackStackEntryCount() > 0) {
				manager.popBackStackImmediate();
				if(manager.getBackStackEntryCount() == 0)
					setTitle("Ayuda");
			} else
				finish();
	    }
	    return false;
	}
	
	/**
	 * Hides the support action bar and uses the layout's own title view, which later title updates
	 * write to.
	 */
	private void setCustomActionBar() {
		actionBar.hide();
		txtTitle = (TextView)findViewById(R.id.txtTitle);
	}
	
	/**
	 * Inflates a row without attaching it and styles it by position. The first row gets the top
	 * selector and background. The last row gets the bottom selector, white on even positions and
	 * gray on odd. Other rows alternate the middle white and gray backgrounds. For example, the
	 * last of four rows, at position 3, is bottom gray.
	 */
	private void generateMenu(final Section section, int position, boolean last) {
		View menu = getLayoutInflater().inflate(R.layout.menu_item, menuPanel, false);
		
		if(position == 0) {
			((FrameLayout)menu).setForeground(getResources().getDrawable(R.drawable.selector_menu_top));
			menu.setBackgroundResource(R.drawable.menu_item_background_top);
		}
		else if(last) {
			((FrameLayout)menu).setForeground(getResources().getDrawable(R.drawable.selector_menu_bottom));
			if(position % 2 == 0)
				menu.setBackgroundResource(R.drawable.menu_item_background_bottom_white);
			else
				menu.setBackgroundResource(R.drawable.menu_item_background_bottom_gray);
		}
		else {
			if(position % 2 == 0)
				menu.setBackgroundResource(R.drawable.menu_item_background_middle_white);
			else
				menu.setBackgroundResource(R.drawable.menu_item_background_middle_gray);
		}
		
		TextView title = (TextView)menu.findViewById(R.id.title);
		TextView description = (TextView)menu.findViewById(R.id.description);
		
		title.setText(section.getName());
		
		// Only a null description hides the second line. An empty string keeps it visible.
		if(section.getDescription() == null)
			description.setVisibility(View.GONE);
		else {
			description.setVisibility(View.VISIBLE);
			description.setText(section.getDescription());
		}
		
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The section type picks the fragment. A type matching none of the three branches
				// makes the row do nothing on tap. Each branch replaces the container and adds to
				// the back stack, so the back key returns to the menu.
				if(section.getType() == ModuleDictionary.WEB_SECTION) {
					WebSectionFragment webSectionFragment = new WebSectionFragment();
					setTitleCustomActionBar(section.getName());
					webSectionFragment.init(section.getUrl(), section.getUrl2(), section.getName());
					FragmentTransaction ft = manager.beginTransaction();
					ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
											android.R.anim.fade_in, android.R.anim.fade_out);
					ft.replace(R.id.container, webSectionFragment);
					ft.addToBackStack(null);
					ft.commit();
				} else if(section.getType() == ModuleDictionary.FAIL_SECTION) {
					FailsSectionFragment failsSectionFragment = new FailsSectionFragment();
					failsSectionFragment.init(section.getName());
					setTitleCustomActionBar(section.getName());
					FragmentTransaction ft = manager.beginTransaction();
					ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
											android.R.anim.fade_in, android.R.anim.fade_out);
					ft.replace(R.id.container, failsSectionFragment);
					ft.addToBackStack(null);
					ft.commit();
				} else if(section.getType() == ModuleDictionary.SUGGESTIONS_SECTION) {
					SuggestionsSectionFragment suggestionsSectionFragment = new SuggestionsSectionFragment();
					suggestionsSectionFragment.init(section.getName());
					setTitleCustomActionBar(section.getName());
					FragmentTransaction ft = manager.beginTransaction();
					ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
											android.R.anim.fade_in, android.R.anim.fade_out);
					ft.replace(R.id.container, suggestionsSectionFragment);
					ft.addToBackStack(null);
					ft.commit();
				}
			}
		});
		
		menuPanel.addView(menu);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		googleApiClient.connect();
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.d("com.cm.claro.helpmodule", "Connected");
		// The last location can be null. It is passed to AsyncCall as it is.
		location = LocationServices.FusedLocationApi
				   .getLastLocation(googleApiClient);
		// Resolves the code again. The background lookup starts only when there is no code or the
		// code resolves to no country.
		if(countryCode != null) {
			country = Util.getCountryByCode(countryCode);
			if(country == null) {
				AsyncCall asyncCall = new AsyncCall();
				asyncCall.execute(location);
			}
		} else {
			AsyncCall asyncCall = new AsyncCall();
			asyncCall.execute(location);
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.d("com.cm.claro.helpmodule", "Suspended connection");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d("com.cm.claro.helpmodule", connectionResult.toString());
	}
	
	/**
	 * Started from onConnected with the last location, to fill in country when no code resolved
	 * it.
	 */
	class AsyncCall extends AsyncTask<Location, Void, Void> {

		@Override
		protected Void doInBackground(Location... params) {
			// Runs only when no country was resolved from a code. Reads the field location, not
			// params, which hold the same value.
			if(country == null)
				country = Util.getCountry(location);
			return null;
		}
		
	}
}
