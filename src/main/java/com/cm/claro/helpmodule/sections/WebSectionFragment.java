/*
 * Builds a WebView in code as the whole fragment view and sets the activity title. It loads url
 * when Util.isOnline() reports a connection, otherwise url2; init must supply all three values
 * before the view is created.
 */
package com.cm.claro.helpmodule.sections;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cm.claro.helpmodule.MenuActivity;
import com.cm.claro.helpmodule.util.Util;

/**
 * Shows a web section: the online page when a network is up, else the local page.
 */
public class WebSectionFragment extends Fragment {

	private String url;
	private String url2;
	private String title;

	public void init(String url, String url2, @NonNull String title) {
		this.url = url;
		this.url2 = url2;
		this.title = title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes so the fields set by init survive.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MenuActivity.setTitle(title);
		WebView webView = new WebView(getActivity());
		// Without a WebViewClient, link clicks would be handed to another app instead of loading
		// here.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Util.isOnline() ? url : url2);
		return webView;
	}
}
