package com.belvitia.claroperuvoz.Exceptions;

/**
 * The type Claro voz exception.
 * Clase Principal de Excepcion
 */
public class ClaroVozException extends Exception {
  private String message;
  private Exception exception;
  private String code;

  /**
   * Instantiates a new Claro voz exception.
   */
  public ClaroVozException() {
  }

  /**
   * Instantiates a new Claro voz exception.
   *
   * @param message the message
   */
  public ClaroVozException(String message) {
    this.message = message;
  }

  /**
   * Instantiates a new Claro voz exception.
   *
   * @param e       the e
   * @param message the message
   */
  public ClaroVozException(Exception e, String message) {
    this.exception = e;
    this.message = message;
  }

  /**
   * Instantiates a new Claro voz exception.
   *
   * @param e       the e
   * @param code    the code
   * @param message the message
   */
  public ClaroVozException(Exception e, String code, String message) {
    this.exception = e;
    this.code = code;
    this.message = message;
  }

  /**
   * Obtiene el mensaje
   *
   * @return the message
   */
  @Override
  public String getMessage() {
    return message;
  }

  /**
   * Obtiene la excepcion
   *
   * @return the exception
   */
  public Exception getException() {
    return exception;
  }

  /**
   * Obtiene el codigo
   *
   * @return the code
   */
  public String getCode() {
    return code;
  }
}
