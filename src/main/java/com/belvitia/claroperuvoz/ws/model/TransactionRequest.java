/*
 * Body of a transaction call, which Gson turns into JSON with the keys appInfo, msisdn, numero and
 * transaccion; transaccion carries one of the integer codes declared here. The default constructor
 * leaves msisdn and number null and transaction at 0, so callers either use the three-argument
 * constructor or call the setters before sending. Each instance builds its own AppInfo at
 * construction.
 */
package com.belvitia.claroperuvoz.ws.model;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TransactionRequest {

    /**
     * Source-retention IntDef lets lint flag int arguments outside the ten listed codes; it leaves
     * nothing at runtime, and setTransaction takes a plain Integer without it, so values passed
     * there are not checked.
     */
    @IntDef({DIVERT_ALL_CALLS, DIVERT_WHEN_BUSY_LINE, DIVERT_WHEN_NO_ANSWER, DIVERT_WHEN_NO_CONTACTABLE, DIVERT_OFF,
            BLOCK_OUTPUT_CALLS, BLOCK_INPUT_CALLS, BLOCK_OFF, WAIT_ON, WAIT_OFF})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TransactionType {}

    /* Transaction code mapping */
    public static final int DIVERT_ALL_CALLS = 11;
    public static final int DIVERT_WHEN_BUSY_LINE = 12;
    public static final int DIVERT_WHEN_NO_ANSWER = 13;
    public static final int DIVERT_WHEN_NO_CONTACTABLE = 14;
    public static final int DIVERT_OFF = 15;
    public static final int BLOCK_OUTPUT_CALLS = 16;
    public static final int BLOCK_INPUT_CALLS = 17;
    public static final int BLOCK_OFF = 19;
    public static final int WAIT_ON = 21;
    public static final int WAIT_OFF = 22;


    @SerializedName("appInfo")
    private AppInfo appInfo = new AppInfo();

    @SerializedName("msisdn")
    private String msisdn = null;

    @SerializedName("numero")
    private String number = null;

    /**
     * 0 is not one of the listed codes, so an instance left at its default sends transaccion 0.
     */
    @SerializedName("transaccion")
    private Integer transaction = 0;

    public TransactionRequest() {

    }

    /**
     * number may be null; a Gson with default settings leaves null fields out, so the numero key
     * would then be absent from the JSON.
     */
    public TransactionRequest(@NonNull String msisdn, @Nullable String number, @TransactionType int transaction) {
        this.msisdn = msisdn;
        this.number = number;
        this.transaction = transaction;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getTransaction() {
        return transaction;
    }

    public void setTransaction(Integer transaction) {
        this.transaction = transaction;
    }
}
