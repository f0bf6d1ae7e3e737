package com.belvitia.claroperuvoz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvitia.claroperuvoz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.1";
  public static final String TEST_NUMBER = "";
  public static final String TRANSACTION_URL = "http://voice-services.example/voz/ejecutarTransaccion";
  public static final boolean EMULATE_SMS = false;
  public static final boolean NEED_LOGIN = true;
}
