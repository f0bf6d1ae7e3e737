/*
 * Runs one version check off the main thread. doInBackground serializes a single UpdateRequest
 * with Gson, posts it through WSClient and parses the reply into an UpdateResponse. onPostExecute
 * then runs on the main thread and reports through the optional OnUpdateExecute listener, which
 * must be set before execute() for onPreExecute to reach it. Network and parse failures are logged
 * and become a null result, which the listener receives as onError.
 */
package com.belvitia.claroperuvoz.ws.model;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.belvitia.claroperuvoz.util.ClaroVozUtils;
import com.belvitia.claroperuvoz.ws.WSClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class UpdateServiceClient extends AsyncTask<UpdateRequest, Void, UpdateResponse> {

    private OnUpdateExecute onUpdateExecute;
    private WSClient wsClient = new WSClient();

    /**
     * Package-private, so only classes in this package can create the task.
     */
    UpdateServiceClient() {

    }

    @Override
    protected UpdateResponse doInBackground(UpdateRequest... updateRequests) {
        UpdateResponse updateResponse= null;
        try {
            // execute(...) must be given exactly one request; extra requests are not queued or
            // merged.
            if (updateRequests.length != 1) {
                throw new IllegalArgumentException("The TransactionClient need only ONE TransactionRequest to execute");
            }

            Gson gson = new Gson();
            String json = gson.toJson(updateRequests[0]);
            Log.d("ClaroVoz", json);
            String response = wsClient.makeWSPostRequest(json, "http://apps.example/appVoz/consultaLastAppInfo");
            Log.d("ClaroVoz", "http://apps.example/appVoz/ejecutarTransaccion");
            Log.d("ClaroVoz", response);

            updateResponse = gson.fromJson(response, UpdateResponse.class);

        } catch (IOException | JsonSyntaxException e) {
            Log.e("ClaroVoz", e.getMessage(), e );
        }
        return updateResponse;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (onUpdateExecute != null) {
            onUpdateExecute.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(UpdateResponse updateResponse) {
        super.onPostExecute(updateResponse);

        // Runs for every outcome, before the null check, so on failure the listener sees
        // onPostExecute first and then onError.
        if (onUpdateExecute != null) {
            onUpdateExecute.onPostExecute();
        }

        if (updateResponse != null) {
            Log.d("ClaroVoz", updateResponse.toString());
            if (!TextUtils.equals(updateResponse.getVersionApp(), ClaroVozUtils.getVersionName())) {
                //TODO: Inform to user yuor version is old
            }
        } else {
            // Also reached when the reply parses to null, not only after a caught exception.
            if (onUpdateExecute != null) {
                onUpdateExecute.onError("Ha ocurrido un error desconocido");
            }
        }
    }

    public void setOnUpdateExecute(OnUpdateExecute onUpdateExecute) {
        this.onUpdateExecute = onUpdateExecute;
    }

    public interface OnUpdateExecute {
        void onSuccess();
        void onError(String message);

        void onPreExecute();
        void onPostExecute();
    }
}
