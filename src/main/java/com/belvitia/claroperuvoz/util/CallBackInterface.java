package com.belvitia.claroperuvoz.util;

/**
 * The interface Call back interface.
 * Interfaz para los callback despues de una tarea asincrona.
 */
public interface CallBackInterface {
  /**
   * On call back.
   *
   * @param data the data
   */
  void onCallBack(String data);
}
