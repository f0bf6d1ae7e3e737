/*
 * Sends one JSON transaction to BuildConfig.TRANSACTION_URL on a background thread and, on the UI
 * thread, clears the locally stored call-forwarding or call-blocking state when the reply's code
 * is "0". The caller passes, in this order, the body to serialize, a TransactionClient and the
 * TransactionRequest for it. The follow-up request runs only after the preferences are committed.
 * Failures in the request are returned as a ClaroVozException rather than thrown, so onPostExecute
 * tells success from failure with instanceof.
 */
package com.belvitia.claroperuvoz.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.belvitia.claroperuvoz.BuildConfig;
import com.belvitia.claroperuvoz.Exceptions.ClaroVozException;
import com.belvitia.claroperuvoz.R;
import com.belvitia.claroperuvoz.util.CallBackInterface;
import com.belvitia.claroperuvoz.util.ClaroVozDictionary;
import com.belvitia.claroperuvoz.util.ClaroVozUtils;
import com.belvitia.claroperuvoz.ws.TransactionClient;
import com.belvitia.claroperuvoz.ws.WSClient;
import com.belvitia.claroperuvoz.ws.model.TransactionRequest;
import com.belvitia.claroperuvoz.ws.model.TransactionResponse;
import com.google.gson.Gson;

public class DeactivateAllTask extends BaseTask {

  public DeactivateAllTask(Context context, CallBackInterface callBackInterface, int operation) {
    super(context, callBackInterface, operation);
  }

  public static final String SUCCESS = "0";
  private TransactionRequest transactionRequest;
  private TransactionClient transactionClient;
  private SharedPreferences preferences;

  @Override
  protected Object doInBackground(Object... params) {
    // Starts BaseTask's timer, which BaseTask.onPostExecute reads to log how long the task took.
    super.doInBackground(params);
    Object output;
    Gson gson = new Gson();
    // params[0] is serialized as it is, so it can be any object Gson can map; params[1] and
    // params[2] are only stored here and used after a successful reply.
    String jsonRequest = gson.toJson(params[0]);
    transactionClient = (TransactionClient) params[1];
    transactionRequest = (TransactionRequest) params[2];
    WSClient wsClient = new WSClient();

    try {
      Log.d(ClaroVozDictionary.TAG, jsonRequest);
      String jsonResponse = wsClient.makeWSPostRequest(jsonRequest, BuildConfig.TRANSACTION_URL);
      Log.d(ClaroVozDictionary.TAG, BuildConfig.TRANSACTION_URL);
      Log.d(ClaroVozDictionary.TAG, jsonResponse);
      output = gson.fromJson(jsonResponse, TransactionResponse.class);
    } catch (Exception ex) {
      // Catches network and JSON parse errors alike and keeps only the message, so onPostExecute
      // shows the same generic error toast for both.
      output = new ClaroVozException(ex.getMessage());
    }

    return output;
  }

  @Override
  protected void onPostExecute(Object result) {
    // Runs first so the loading dialog is closed before any toast appears.
    super.onPostExecute(result);
    try {
      if (result instanceof ClaroVozException) {
        Toast.makeText(context, context.getString(R.string.str_error_ws), Toast.LENGTH_SHORT).show();
      } else {
        // A null result or a null response code throws here and falls through to the catch below,
        // which shows the generic error toast.
        if (((TransactionResponse) result).getResponseCode().equals(SUCCESS)) {
          // The context is cast to Activity, so this task must be built with an Activity context
          // or the cast fails and the generic error is shown.
          preferences = ((Activity) context).getSharedPreferences(ClaroVozDictionary.SharedPreferences.CLARO_VOZ_PREFERENCES, Context.MODE_PRIVATE);
          SharedPreferences.Editor editor = preferences.edit();
          // Any other operation value leaves the preferences untouched but still shows the reply's
          // message and runs the follow-up request.
          switch (operation) {
            case ClaroVozUtils.DISABLE_ALL_CALL_FORWARDING:
              editor.putBoolean(ClaroVozDictionary.SharedPreferences.DIVERT_ALL_ACTIVATED, false);
              editor.putBoolean(ClaroVozDictionary.SharedPreferences.DIVERT_WHEN_BUSY_ACTIVATED, false);
              editor.putBoolean(ClaroVozDictionary.SharedPreferences.DIVERT_WHEN_NO_ANSWER_ACTIVATED, false);
              editor.putBoolean(ClaroVozDictionary.SharedPreferences.DIVERT_WHEN_NO_CONTACTABLE_ACTIVATED, false);
              // The forwarding numbers are removed rather than blanked, so later reads fall back
              // to their default values.
              editor.remove(ClaroVozDictionary.SharedPreferences.DIVERT_ALL_PHONE);
              editor.remove(ClaroVozDictionary.SharedPreferences.DIVERT_BUSY_PHONE);
              editor.remove(ClaroVozDictionary.SharedPreferences.DIVERT_NO_ANSWER_PHONE);
              editor.remove(ClaroVozDictionary.SharedPreferences.DIVERT_NO_CONTACTABLE_PHONE);
              editor.commit();
              break;
            case ClaroVozUtils.DISABLE_ALL_CALL_BLOCKS:
              editor.putBoolean(ClaroVozDictionary.SharedPreferences.BLOCK_OUTPUT_ACTIVATED, false);
              editor.putBoolean(ClaroVozDictionary.SharedPreferences.BLOCK_INPUT_ACTIVATED, false);
              editor.commit();
              break;
          }
          Toast.makeText(context, ((TransactionResponse) result).getResponseMessage(), Toast.LENGTH_SHORT).show();
          // Runs the follow-up request only on success and only after the commit, so it runs
          // against the cleared flags.
          transactionClient.execute(transactionRequest);
        } else {
          Toast.makeText(context, ((TransactionResponse) result).getResponseMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    } catch (Exception ex) {
      Toast.makeText(context, context.getString(R.string.str_error_ws), Toast.LENGTH_SHORT).show();
    }
  }
}
