/*
 * Shows a failure-report form with an email field prefilled from MenuActivity.email, a comment
 * field and a radio group of failure kinds. Sending validates the input and builds a coded message
 * from the checked button and the comment. It wraps that message with device info in a
 * SpeedyMovilBean, serializes it with Gson and posts it through SpeedyConnection under "failure"
 * with a country code. A success response clears the back stack and shows ThanksFragment. An
 * error, an unexpected response or unparseable JSON shows a dialog whose retry calls send again
 * with the same arguments. init must be called before the view is created, because onCreateView
 * sets the title from it.
 */
package com.cm.claro.helpmodule.sections;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.cm.claro.helpmodule.MenuActivity;
import com.cm.claro.helpmodule.R;
import com.cm.claro.helpmodule.beans.InfoBean;
import com.cm.claro.helpmodule.beans.SpeedyMovilBean;
import com.cm.claro.helpmodule.util.ISpeedy;
import com.cm.claro.helpmodule.util.ModuleHelpApplication;
import com.cm.claro.helpmodule.util.SpeedyConnection;
import com.cm.claro.helpmodule.util.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FailsSectionFragment extends Fragment {
	/**
	 * The values sent as the analytics custom dimension, one per radio button in send.
	 */
	private static final String TYPE_CLOSE = "4";
	private static final String TYPE_FAILURE = "3";
	private static final String TYPE_NOT_WORKING = "2";
	private static final String TYPE_NOT_UPDATE = "1";
	private static final String TYPE_NOT_ENTER = "0";
	
	/**
	 * Custom dimension index used for every failure-type hit.
	 */
	private static final int INDEX_TYPE = 2;

	private static final String CLASSNAME = "FailsSectionFragment";

	private static final String OS_AND = "android";
	
	private String title;
	private MenuActivity menuActivity;
	
	public FailsSectionFragment() {}
	
	public void init(@NonNull String title) {
		this.title = title;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title set through init lives only in a field. Retaining the instance keeps it across
		// configuration changes.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fails_section_fragment, container, false);
		// Requires the host to be a MenuActivity. Its email and device fields are read here and in
		// send.
		menuActivity = (MenuActivity)getActivity();
		MenuActivity.setTitle(title);
		view.findViewById(R.id.panel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideKeyboard(v);
			}
		});
		final EditText emailEditText = (EditText)view.findViewById(R.id.email);
		final EditText commentEditText = (EditText)view.findViewById(R.id.comment);
		final RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.fails_block);
		final Button sendButton = (Button)view.findViewById(R.id.send);
		
		// A one-element array lets the anonymous listener update the email while the variable
		// stays final. send and its retries receive this same array.
		final String [] email = new String[1];
		email[0] = menuActivity.email;
		
		emailEditText.setText(email[0]);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideKeyboard(v);
				
				String comment = commentEditText.getText().toString();
				email[0] = emailEditText.getText().toString();

				// Each missing piece appends a message to the base text, and sending happens only
				// when the text is still unchanged. With no radio checked and a blank comment, the
				// base text plus the section and comment messages is shown as an error.
				String joker = getString(R.string.msg_joker);
				
				if(radioGroup.getCheckedRadioButtonId() == -1)
					joker += getString(R.string.msg_section);

				// A blank email and an invalid email each add their own message, and only one of
				// the two can be added.
				if(email[0].trim().equalsIgnoreCase(""))
					joker += getString(R.string.msg_email);
				else if(!Util.validMail(email[0]))
					joker += getString(R.string.email_validation);

				if(comment.trim().equalsIgnoreCase(""))
					joker += getString(R.string.msg_comment);
	        
				if(joker.equalsIgnoreCase(getString(R.string.msg_joker)))
					send(radioGroup, comment, email);
				else
					Util.showErrorDialog(menuActivity, joker);
			}
		});
		
		return view;
	}
	
	public boolean isMail(String email) {
			/*
			 * Busco el arroba y me separo para pedir el contenido
			 * despues de éste
			 */
			int inicio = email.indexOf("@");

			/*
			 * Me separo nuevamente para luego saber si contiene el .com
			 */
			String[] palabras = email.substring(inicio + 1).split("\\.");
			boolean findCom = false;

			for (int i = 0; i < palabras.length; i++) {

				if (palabras[i].equals("com")) {
					/*
					 * Si encontramos el .com en la segunda vuelta,
					 * entonces retornamos falso
					 */
					if (findCom)
						return false;
					else {
						/* De lo contrario, lo encontramos por primera vez */
						findCom = true;
					}
				}
			}
			return true;
		}
	
	/**
	 * True only when the whole string is one or more ASCII digits. An empty string gives false.
	 */
	public static boolean isNumber(String s) {
		Pattern pat = java.util.regex.Pattern.compile("^[0-9]+$");
		java.util.regex.Matcher mat = pat.matcher(s);
		
		return mat.find();
	}
	
	/**
	 * Sends a screen view carrying the custom dimension, then a comment event labelled "android".
	 * Both go to the app tracker built from the given configuration resource.
	 */
	private void sendAnalyticsInformation(int type, String action, int fileGaConfiguration) {
		ModuleHelpApplication application = (ModuleHelpApplication)(getActivity().getApplication());
		Tracker tracker = application.getTracker(ModuleHelpApplication.TrackerName.APP_TRACKER, fileGaConfiguration);
		tracker.setScreenName(CLASSNAME);
		tracker.send(new HitBuilders.AppViewBuilder()
								    .setCustomDimension(type, action)
								    .build());
        tracker.send(new HitBuilders.EventBuilder()
								    .setCategory(getString(R.string.analytics_category_comment))
								    .setAction(getString(R.string.analytics_action_comment))
								    .setLabel(OS_AND)
								    .build());
	}
	
	/**
	 * Looks up the activity each time, so nothing is sent when the fragment is detached or
	 * analytics is off.
	 */
	private void checkGoogleAnalyticConfiguration(int type, String action) {
		MenuActivity menuActivity = (MenuActivity)getActivity();
		if(menuActivity != null)  {
			if(menuActivity.isGoogleAnalyticsEnable()) {
				sendAnalyticsInformation(type, action, menuActivity.getPathGaConfiguration());
			}
		}
	}
	
	private void send(@NonNull final RadioGroup radioGroup, @NonNull final String comment, @NonNull final String [] email) {
		// The message is "C0", then the checked button's code string, then "*" and the comment.
		// For RadioButton3 this is "C0" + code_3 + "*" + comment.
		String message = "C0";
		int radio = radioGroup.getCheckedRadioButtonId();
		
		// The section check is repeated here because retries call send directly, without the
		// button's validation.
		if(radio == -1) {
			String joker = menuActivity.getString(R.string.msg_joker);
			joker += menuActivity.getString(R.string.msg_section);
            Util.showErrorDialog(menuActivity, joker);
        } else {
        	if(radio == R.id.RadioButton1) {
        		message += menuActivity.getString(R.string.code_1);
        		checkGoogleAnalyticConfiguration(INDEX_TYPE, TYPE_NOT_ENTER);
        	}
        	else if(radio == R.id.RadioButton2) {
        		message += menuActivity.getString(R.string.code_2);
        		checkGoogleAnalyticConfiguration(INDEX_TYPE, TYPE_NOT_UPDATE);
        	}
        	else if(radio == R.id.RadioButton3) {
        		message += menuActivity.getString(R.string.code_3);
        		checkGoogleAnalyticConfiguration(INDEX_TYPE, TYPE_NOT_WORKING);
        	}
        	else if(radio == R.id.RadioButton4) {
        		message += menuActivity.getString(R.string.code_4);
        		checkGoogleAnalyticConfiguration(INDEX_TYPE, TYPE_FAILURE);
        	}
        	else if(radio == R.id.RadioButton5) {
        		message += menuActivity.getString(R.string.code_5);
        		checkGoogleAnalyticConfiguration(INDEX_TYPE, TYPE_CLOSE);
        	}
        	
        	message += "*" + comment;
        	
        	// Concatenation turns versionCode into a string. The OS field reads, for example,
        	// "Android.19" when SDK_INT is 19.
        	InfoBean infoBean = new InfoBean(menuActivity.userAgent, "" + menuActivity.versionCode, menuActivity.versionName,
        									 "Android." + Build.VERSION.SDK_INT, menuActivity.androidId);
        	SpeedyMovilBean speedyMovilBean = new SpeedyMovilBean(email[0], message, infoBean);
        	
        	Gson json = new Gson();
        	String jsonString = json.toJson(speedyMovilBean);
        	
        	Log.d("com.cm.claro.helpmodule", jsonString);
        	
        	// Uses the lower-cased country code, or "pr" while MenuActivity has not resolved a
        	// country.
        	SpeedyConnection speedyConnection = new SpeedyConnection("failure", menuActivity.country != null ?
        															 menuActivity.country.code.toLowerCase() :
        															 "pr", menuActivity.packageId);
        	speedyConnection.setISpeedy(new ISpeedy() {
				
				// Created in onStartConnection and dismissed in onFinishConnection, so start must
				// run before finish.
				ProgressDialog progressDialog;
				
				@Override
				public void onStartConnection() {
					progressDialog = new ProgressDialog(menuActivity);
					progressDialog.setMessage(menuActivity.getString(R.string.wait));
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
				
				@Override
				public void onFinishConnection(String response, Exception ex) {
					progressDialog.dismiss();
					if(ex == null) {
						Log.d("com.cm.claro.helpmodule", "Response: " + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Success means the value under the key named by R.string.response
							// equals R.string.success, ignoring case. A missing key throws
							// JSONException and reaches the catch below.
							if(jsonObject.getString(getString(R.string.response)).equalsIgnoreCase(getString(R.string.success))) {
								FragmentTransaction ft = menuActivity.manager.beginTransaction();
								
								// Pops the whole back stack, including this form, so the
								// ThanksFragment added next sits directly above the menu.
								menuActivity.manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
								
								ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
														android.R.anim.fade_in, android.R.anim.fade_out);
								
								ThanksFragment thanksFragment = new ThanksFragment();
								thanksFragment.init(menuActivity.getString(R.string.thanks_title), menuActivity.getString(R.string.thanks));
								ft.replace(R.id.container, thanksFragment);
								
								ft.addToBackStack(null);
								ft.commit();
							} else  {
								AlertDialog.Builder builder = new AlertDialog.Builder(menuActivity);
								builder.setCancelable(false);
								builder.setTitle(getString(R.string.dialog_title));
								builder.setMessage(getString(R.string.dialog_message));
								// Retry calls send again with the same radio group, comment and
								// email array, so the analytics hit is sent again on each attempt.
								builder.setPositiveButton(getString(R.string.again), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										send(radioGroup, comment, email);
									}
								});
								builder.setNegativeButton(getString(R.string.cancel), null);
								builder.show();
							}
						} catch (JSONException e) {
							// Unparseable or incomplete JSON gets the same retry dialog as a
							// failed response.
							Log.e("com.cm.claro.helpmodule", e.getMessage());
							AlertDialog.Builder builder = new AlertDialog.Builder(menuActivity);
							builder.setCancelable(false);
							builder.setTitle(getString(R.string.dialog_title));
							builder.setMessage(getString(R.string.dialog_message));
							builder.setPositiveButton(getString(R.string.again), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									send(radioGroup, comment, email);
								}
							});
							builder.setNegativeButton(getString(R.string.cancel), null);
							builder.show();
						}
					} else {
						// String.valueOf turns a null exception message into "null" before
						// logging.
						Log.e("com.cm.claro.helpmodule", String.valueOf(ex.getMessage()));
						AlertDialog.Builder builder = new AlertDialog.Builder(menuActivity);
						builder.setCancelable(false);
						builder.setTitle(getString(R.string.dialog_title));
						builder.setMessage(getString(R.string.dialog_message));
						builder.setPositiveButton(getString(R.string.again), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								send(radioGroup, comment, email);
							}
						});
						builder.setNegativeButton(getString(R.string.cancel), null);
						builder.show();
					}
				}
			});
        	// Posts the serialized bean. The result comes back through the ISpeedy callbacks set
        	// above.
        	speedyConnection.execute(jsonString);
        }
	}
}
