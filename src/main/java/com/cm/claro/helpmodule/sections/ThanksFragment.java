/*
 * Displays a title and a message that init must supply before the view is created: onCreateView
 * sets the activity title through MenuActivity and puts the message into the layout's message
 * view.
 */
package com.cm.claro.helpmodule.sections;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm.claro.helpmodule.MenuActivity;
import com.cm.claro.helpmodule.R;

/**
 * Shown once a report has been delivered.
 */
public class ThanksFragment extends Fragment {

	private String title;
	private String message;

	public void init(@NonNull String title, @NonNull String message) {
		this.title = title;
		this.message = message;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeping the instance across configuration changes is what preserves the title and
		// message, which init stores only in fields and never in the saved state.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.thanks_fragment, container, false);
		MenuActivity.setTitle(title);
		((TextView) view.findViewById(R.id.message)).setText(message);
		return view;
	}
}
