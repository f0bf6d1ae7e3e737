/*
 * Background task that POSTs one JSON string to a URL built from comment type, country code and
 * app id. It reports the response text, or the caught exception, to an ISpeedy listener on the UI
 * thread. Set the listener before execute so onStartConnection fires from onPreExecute;
 * onPostExecute then passes the result together with any exception. As with any AsyncTask, each
 * instance runs only once.
 */
package com.cm.claro.helpmodule.util;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts a JSON feedback body to the feedback service and returns the response text.
 */
public class SpeedyConnection extends AsyncTask<String, Void, String> {

    private static final String BASE_URL = "http://feedback.example:8090/appFeedback/service/feedback/application/";
    public static final String MESSAGE_FAILS = "failure";
    public static final String MESSAGE_SUGGESTION = "improvement";

    private Exception exception;
    private ISpeedy iSpeedy;
    private String url;

    public SpeedyConnection(@NonNull String commentType, @NonNull String countryCode, @NonNull String appId) {
        // E.g. MESSAGE_SUGGESTION, "pr" and app id "x" give BASE_URL followed by
        // "improvement/pr/x".
        url = BASE_URL + commentType + "/" + countryCode + "/" + appId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (iSpeedy != null) iSpeedy.onStartConnection();
    }

    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        try {
            Log.d(ModuleDictionary.TAG, url);
            HttpPost httpPost = new HttpPost(url);
            // Only the first argument is sent as the body.
            httpPost.setEntity(new StringEntity(strings[0]));
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpPost);

            HttpEntity httpEntity = httpResponse.getEntity();

            // getContentLength returns -1 when the length is unknown, so only a body declared
            // empty leaves result null.
            if (httpEntity.getContentLength() != 0) {
                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpEntity.getContent()), 65728);
                String line;
                // readLine drops line breaks, so a multi-line reply is joined into one line.
                while ((line = reader.readLine()) != null) {
                    sb.append( line );
                }
                reader.close();
                result = sb.toString();
            }
            httpClient.getConnectionManager().shutdown();

        } catch (Exception exp) {
            // Any failure leaves result null and is reported through this field, which AsyncTask
            // makes visible in onPostExecute.
            exception = exp;
        }

        return result;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (iSpeedy != null) iSpeedy.onFinishConnection(response, exception);
    }

    public ISpeedy getISpeedy() {
        return iSpeedy;
    }

    public void setISpeedy(ISpeedy iSpeedy) {
        this.iSpeedy = iSpeedy;
    }
}
