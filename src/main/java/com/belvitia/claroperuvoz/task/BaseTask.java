package com.belvitia.claroperuvoz.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belvitia.claroperuvoz.R;
import com.belvitia.claroperuvoz.util.CallBackInterface;

/**
 * Clase Base.
 * <p>
 * Tarea asincrona que mostrara el cuadro de dialogo, mientras realiza la tarea.
 */
public class BaseTask extends AsyncTask<Object, Object, Object> {
  protected Context context;
  protected int operation;
  protected CallBackInterface callBack;
  private String titleDialog;
  private String messageDialog;
  protected ProgressDialog progress;
  protected String tag = "BASETASK";
  protected boolean showDialog = true;
  long tiempoInicio = 0, totalTiempo = 0;

  protected BaseTask(Context paramContext, int paramOperation) {
    this.context = paramContext;
    this.operation = paramOperation;
    init();
  }

  /**
   * BaseTask.
   *
   * @param paramContext
   * @param paramCallBack
   * @param operation
   */
  public BaseTask(Context paramContext, Activity paramCallBack, int operation) {
    this.context = paramContext;
    this.operation = operation;
    callBack = (CallBackInterface) paramCallBack;
    init();
  }

  public BaseTask(Context paramContext, CallBackInterface callBack, int operation) {
    this.context = paramContext;
    this.callBack = callBack;
    this.operation = operation;
    init();
  }

  /**
   * Iniciar el tiempo.
   */
  public void start() {
    tiempoInicio = System.currentTimeMillis();
  }

  /**
   * Detener el tiempo.
   */
  public long stop() {
    totalTiempo = System.currentTimeMillis() - tiempoInicio;
    return totalTiempo;
  }


  private void init() {
    this.titleDialog = context.getString(R.string.str_dialog_cargando);
    this.messageDialog = context.getString(R.string.str_dialog_espera);

  }

  /**
   * Obtener contexto.
   *
   * @return the context
   */
  protected Context getContext() {
    return context;
  }

  /**
   * Establecer contexto.
   *
   * @param context the context to set
   */
  protected void setContext(Context context) {
    this.context = context;
  }

  /**
   * Obtener titulo.
   *
   * @return the titleDialog
   */
  public String getTitleDialog() {
    return titleDialog;
  }

  /**
   * Establecer titulo.
   *
   * @param titleDialog the titleDialog to set
   */
  public void setTitleDialog(String titleDialog) {
    this.titleDialog = titleDialog;
  }

  /**
   * Obtener mensaje.
   *
   * @return the messageDialog
   */
  public String getMessageDialog() {
    return messageDialog;
  }

  /**
   * Establecer dialogo.
   *
   * @param messageDialog the messageDialog to set
   */
  public void setMessageDialog(String messageDialog) {
    this.messageDialog = messageDialog;
  }

  /**
   * Obtener etiqueta.
   *
   * @return the tag
   */
  public String getTag() {
    return tag;
  }

  /**
   * Establecer etiqueta.
   *
   * @param tag the tag to set
   */
  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  final protected void onPreExecute() {
    super.onPreExecute();
    Log.i(tag, "Inicia onPreExecute");
    if (showDialog) {
      progress = new ProgressDialog(context);
      progress.setTitle(titleDialog);
      progress.setMessage(messageDialog);
      progress.show();
      progress.setCancelable(false);
      Log.i(tag, "Se muestra el cuadro de dialogo (Cargando)");
    }
  }

  @Override
  protected Object doInBackground(Object... params) {
    start();
    return null;
  }

  @Override
  protected void onPostExecute(Object result) {
    Log.i(tag, "Inicia onPostExecute");
    if (showDialog) {
      progress.cancel();
      Log.i(tag, "Se cierra el cuadro de dialogo (Cargando)");
    }
    Log.i("SeleccionOfertasTask", "El tiempo del proceso total es :" + stop() / 1000.0 + " seg. [ Operation: = " + this.operation + " ]");

  }

  /**
   * Establecer mensaje en el dialogo.
   *
   * @param mensajeDialog
   */
  public void updateMessageDialog(String mensajeDialog) {
    progress.setMessage(mensajeDialog);
  }


}
