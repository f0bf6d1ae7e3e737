/*
 * Holds the app's shared constants: dialing and length values, a numeric-key locale table,
 * web-service tags, SharedPreferences file and key names, alert names, request codes and the
 * deactivate-all codes. The class cannot be created; everything is read through static fields and
 * nested classes.
 */
package com.belvitia.claroperuvoz.util;

import android.util.SparseArray;

public class ClaroVozDictionary {
  public static final int PERU_CODE = 51;
  public static final int CODE_LENGTH = 4;
  public static final int NUMBER_DIGITS = 9;
  public static final int VERIFICATION_DIGITS = 4;
  public static final String TAG = "ClaroVoz";

  /**
   * Filled once in the static block when the class loads, so it is never empty when read; a
   * SparseArray maps int keys without boxing them.
   */
  public static final SparseArray<String> languagesLocales = new SparseArray<String>();

  static {
    languagesLocales.put(1, "ES");
    languagesLocales.put(2, "HE");
    languagesLocales.put(3, "LV");
    languagesLocales.put(4, "FI");
    languagesLocales.put(5, "CS");
    languagesLocales.put(6, "AR");
    languagesLocales.put(7, "RO");
    languagesLocales.put(8, "ID");
    languagesLocales.put(9, "NB");
    // Keys 1 and 10 both map to "ES"; any key not in the table gives null from get.
    languagesLocales.put(10, "ES");
  }

  private ClaroVozDictionary() {
  }

  public static final class WebService {
    /**
     * Compared as strings, so a reply value must match it exactly, with no surrounding whitespace.
     */
    public static final String RESULT_OK = "777";
    public static final String RESULT_ERROR = "";

    public static final String URL_TERM_AND_CONDITION = "http://terms-host.example/voz/android/terminos.html";

    public static final String KEY_NUMBER_DIVERT_CALL = "KEY_NUMBER_DIVERT_CALL";
    public static final String TAG_GET_MSG = "get_msg";
    public static final String TAG_PDUS = "pdus";
    public static final String TAG_TEXT_NUMBER = "numero";
    public static final String TAG_DESTINATION_ADDRESS = "779";

  }

  /**
   * All key names for the one preferences file CLARO_VOZ_PREFERENCES; DeactivateAllTask sets the
   * ACTIVATED flags to false and removes the PHONE entries.
   */
  public static final class SharedPreferences {
    public static final String CLARO_VOZ_PREFERENCES = "CLARO_VOZ_PREFERENCES";
    public static final String FIRST_RUN = "FIRST_RUN";
    public static final String MSISDN = "MSISDN";
    public static final String DIVERT_ALL_PHONE = "DIVERT_ALL_PHONE";
    public static final String DIVERT_BUSY_PHONE = "DIVERT_BUSY_PHONE";
    public static final String DIVERT_NO_CONTACTABLE_PHONE = "DIVERT_NO_CONTACTABLE_PHONE";
    public static final String DIVERT_NO_ANSWER_PHONE = "DIVERT_NO_ANSWER_PHONE";
    public static final String BLOCK_CODE = "BLOCK_CODE";
    /**
     * A value, not a key name: the code to use when BLOCK_CODE has no stored value.
     */
    public static final String DEFAULT_CODE = "1234";
    /**
     * These alert names hold the same strings as CustomAlert, so a change here must be matched
     * there or the two sets stop agreeing.
     */
    public static final String DIVERT_ALERT_ALL = "divertAllCalls";
    public static final String DIVERT_ALERT_BUSY = "divertCallsWhenBusy";
    public static final String DIVERT_ALERT_UNAVAILABLE = "divertCallsWhileUnavailable";
    public static final String DIVERT_ALERT_MISS = "divertCallsWhenNoAnswer";
    public static final String BLOCK_ALERT_IN = "blockIncomingCalls";
    public static final String BLOCK_ALERT_OUT = "blockOutgoingCalls";
    public static final String DIVERT_ALL_ACTIVATED = "DIVERT_ALL_ACTIVATED";
    public static final String DIVERT_WHEN_BUSY_ACTIVATED = "DIVERT_WHEN_BUSY_ACTIVATED";
    public static final String DIVERT_WHEN_NO_ANSWER_ACTIVATED = "DIVERT_WHEN_NO_ANSWER_ACTIVATED";
    public static final String DIVERT_WHEN_NO_CONTACTABLE_ACTIVATED = "DIVERT_WHEN_NO_CONTACTABLE_ACTIVATED";
    public static final String BLOCK_INPUT_ACTIVATED = "BLOCK_INPUT_ACTIVATED";
    public static final String BLOCK_OUTPUT_ACTIVATED = "BLOCK_OUTPUT_ACTIVATED";
    public static final String WAIT_ACTIVATED = "WAIT_ACTIVATED";

  }

  public static final class CustomAlert {
    public static final String DIVERT_ALL = "divertAllCalls";
    public static final String DIVERT_BUSY = "divertCallsWhenBusy";
    public static final String DIVERT_UNAVAILABLE = "divertCallsWhileUnavailable";
    public static final String DIVERT_MISS = "divertCallsWhenNoAnswer";
    public static final String BLOCK_IN = "blockIncomingCalls";
    public static final String BLOCK_OUT = "blockOutgoingCalls";
  }

  public static final class Navigation {
    /**
     * Request codes for starting activities for a result, and they must stay different so each
     * result can be told apart.
     */
    public static final int TERMS_REQUEST_CODE = 202;
    public static final int CONTACTS_REQUEST_CODE = 222;
    public static final String DIALOG_TAG = "DIALOG_TAG";
    public static final String CONTACT_PHONE = "CONTACT_PHONE";
  }

  /**
   * Integer codes for the two deactivate-all requests, kept apart from ClaroVozUtils's operation
   * constants, which DeactivateAllTask switches on.
   */
  public static final class deactivateAll {
    public static final int DEACTIVATE_ALL_DEFLECTION = 15;
    public static final int DEACTIVATE_ALL_BLOCKS = 19;
  }
}
