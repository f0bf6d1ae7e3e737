/*
 * Supplies the terms text as a WebView built in code instead of an inflated layout. When a network
 * is connected it loads the remote terms page; otherwise it loads the copy bundled in the app's
 * assets. Both branches enable JavaScript and zoom controls, and install a WebViewClient that
 * stops links inside the page from opening. The static isNetworkAvailable check decides which
 * source is used.
 */
package com.belvitia.claroperuvoz.view.terms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TermsFragment extends Fragment {
    Context thisContext;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taken from getActivity(), which is null when the fragment is detached;
        // isNetworkAvailable then returns false and the asset branch runs.
        thisContext = getActivity();
        View v;
        // The check runs once per view creation, so a connection that appears later does not
        // switch an already shown asset page to the remote one.
        if (isNetworkAvailable(thisContext)){
            WebView myWebView = new WebView(getActivity());
            myWebView.loadUrl("http://terms.example/voz/android/terminos.html");
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setBuiltInZoomControls(true);
            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
            v = myWebView;
        }else{
            WebView myWebView = new WebView(getActivity());
            myWebView.loadUrl("file:///android_asset/terminos.html");
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setBuiltInZoomControls(true);
            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
            v = myWebView;
        }
        return v;
    }


    /**
     * Returns true only when the context is non-null, an active network exists and it reports
     * connected. A null context, no active network or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if(context != null){
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean stateConnection = false;
            try {
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                if(networkInfo != null && networkInfo.isConnected()){
                    stateConnection = true;
                }
            }catch (Exception e){
                // For example, a null ConnectivityManager makes the call above throw, and this
                // branch turns that into "no network".
                return false;
            }

            return stateConnection;
        }
        return false;
    }
}
