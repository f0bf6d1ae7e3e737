/*
 * Body sent by UpdateServiceClient; with no SerializedName annotations, Gson uses the field names
 * appInfo, msisdn and transaction as keys.
 */
package com.belvitia.claroperuvoz.ws.model;

import android.support.annotation.NonNull;

public class UpdateRequest {

    private AppInfo appInfo = new AppInfo();

    private String msisdn = null;

    /**
     * Stays null unless set; the client's default Gson then omits this key, as it does for a null
     * msisdn.
     */
    private Integer transaction;

    public UpdateRequest() {

    }

    public UpdateRequest(@NonNull String msisdn) {
        this.msisdn = msisdn;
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

    public Integer getTransaction() {
        return transaction;
    }

    public void setTransaction(Integer transaction) {
        this.transaction = transaction;
    }
}
