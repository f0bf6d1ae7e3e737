/*
 * Runs one server transaction as an AsyncTask. On a background thread it serializes a single
 * TransactionRequest to JSON with Gson, posts it through WSClient to the transaction endpoint and
 * parses the reply into a TransactionResponse. On the UI thread, the optional OnTransactionExecute
 * listener receives onPreExecute before the work and onPostExecute afterward. It then receives
 * either onSuccess for response code "0" or onError with the server's message, or a generic
 * message when no response was parsed.
 */
package com.belvitia.claroperuvoz.ws;

import android.os.AsyncTask;
import android.util.Log;

import com.belvitia.claroperuvoz.ws.model.TransactionRequest;
import com.belvitia.claroperuvoz.ws.model.TransactionResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

/**
 * Execute the request made the server an wait for a response
 */
public class TransactionClient extends AsyncTask<TransactionRequest, Void, TransactionResponse> {

    /**
     * Each task builds its own WSClient, so no HTTP state is shared between tasks.
     */
    private WSClient wsClient = new WSClient();
    private OnTransactionExecute onTransactionExecute;

    @Override
    protected TransactionResponse doInBackground(TransactionRequest... transactionRequests) {
        try {

            // For example, execute(a, b) throws here, and the catch below does not handle
            // IllegalArgumentException, so it escapes the background thread instead of producing a
            // null result.
            if (transactionRequests.length != 1) {
                throw new IllegalArgumentException("The TransactionClient need only ONE TransactionRequest to execute");
            }

            Gson gson = new Gson();
            String data = gson.toJson(transactionRequests[0]);

            Log.d("ClaroVoz", data);

            // The request JSON is replaced by the response body, which WSClient returns as null
            // when the reply has no entity.
            data = wsClient.makeWSPostRequest(data, "http://apps.example/voz/ejecutarTransaccion");

            Log.d("ClaroVoz", "http://apps.example/voz/ejecutarTransaccion");

            Log.d("ClaroVoz", data);
            return gson.fromJson(data, TransactionResponse.class);

        } catch (IOException | JsonSyntaxException e) {
            Log.e("ClaroVoz", e.getMessage(), e);
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (onTransactionExecute != null) {
            onTransactionExecute.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(TransactionResponse transactionResponse) {
        super.onPostExecute(transactionResponse);

        // Called before the outcome callbacks on every path, so a listener can end its progress
        // state whatever the result.
        if (onTransactionExecute != null) {
            onTransactionExecute.onPostExecute();
        }
        if (transactionResponse != null) {
            Log.d("ClaroVoz", transactionResponse.toString());
            // Only "0" counts as success, compared ignoring case; any other code goes to onError
            // with the server's message.
            if (transactionResponse.getResponseCode().equalsIgnoreCase("0")) {
                if (onTransactionExecute != null) {
                    onTransactionExecute.onSuccess();
                }
            } else {
                if (onTransactionExecute != null) {
                    onTransactionExecute.onError(transactionResponse.getResponseMessage());
                }
            }
        } else {
            if (onTransactionExecute != null) {
                onTransactionExecute.onError("Ha ocurrido un error desconocido");
            }
        }
    }

    /**
     * Must be called before execute(), or the onPreExecute callback is missed.
     */
    public void setOnTransactionExecute(OnTransactionExecute onTransactionExecute) {
        this.onTransactionExecute = onTransactionExecute;
    }

    public interface OnTransactionExecute {
        void onPreExecute();

        void onPostExecute();

        void onSuccess();

        void onError(String errorMessage);
    }
}
