/*
 * Posts the request in params[0] as JSON to a fixed endpoint, parses the reply as an
 * UpdateResponse and opens UpdateWindowActivity when the server's version differs from
 * ClaroVozUtils.getVersionName(). Errors are returned as a ClaroVozException and end silently.
 */
package com.belvitia.claroperuvoz.task;

import android.content.Context;
import android.content.Intent;

import com.belvitia.claroperuvoz.Exceptions.ClaroVozException;
import com.belvitia.claroperuvoz.util.CallBackInterface;
import com.belvitia.claroperuvoz.util.ClaroVozUtils;
import com.belvitia.claroperuvoz.view.UpdateWindowActivity;
import com.belvitia.claroperuvoz.ws.WSClient;
import com.belvitia.claroperuvoz.ws.model.UpdateResponse;
import com.google.gson.Gson;

public class UpdateTask extends BaseTask {

  public static final String SUCCESS = "0";
  public static final int OPTION_UPDATE = 0;


  public UpdateTask(Context context, CallBackInterface callBack, int operation) {
    super(context, callBack, operation);
  }

  @Override
  protected Object doInBackground(Object... params) {
    super.doInBackground(params);
    Object output;
    try {
      String url = "http://voice-services.example/voz/consultaLastAppInfo";
      // The reply is kept in raw form; onPostExecute parses its toString() as JSON.
      output = WSClient.makeWSPostRequestUpdate(url, new Gson().toJson(params[0]), null);
    } catch (Exception ex) {
      output = new ClaroVozException(ex.getMessage());
    }
    return output;
  }

  @Override
  protected void onPostExecute(Object result) {
    super.onPostExecute(result);
    try {
      if (result instanceof ClaroVozException) {
      } else {
        Gson json = new Gson();
        UpdateResponse updateResponse = json.fromJson(result.toString(), UpdateResponse.class);
        // Any difference, older or newer, starts the update screen, and a missing version throws
        // and is ignored.
        if (!updateResponse.getVersionApp().equals(ClaroVozUtils.getVersionName())) {

          final Intent i = new Intent(context, UpdateWindowActivity.class);
          context.startActivity(i);
          return;

        }
      }
    } catch (Exception ex) {

    }
  }


}
