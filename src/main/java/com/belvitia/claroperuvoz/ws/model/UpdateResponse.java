/*
 * Gson parses UpdateServiceClient's reply into this class. Its four keys match the ones AppInfo
 * writes, and any key missing from the reply leaves its field null.
 */
package com.belvitia.claroperuvoz.ws.model;

import com.google.gson.annotations.SerializedName;

public class UpdateResponse {

    @SerializedName("os")
    private String os = null;

    @SerializedName("versionOs")
    private String versionOs = null;

    @SerializedName("versionApp")
    private String versionApp = null;

    @SerializedName("skuApp")
    private String skuApp = null;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVersionOs() {
        return versionOs;
    }

    public void setVersionOs(String versionOs) {
        this.versionOs = versionOs;
    }

    /**
     * UpdateServiceClient compares this value with the running app's version name using
     * TextUtils.equals, where null counts as different from any non-null name.
     */
    public String getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

    public String getSkuApp() {
        return skuApp;
    }

    public void setSkuApp(String skuApp) {
        this.skuApp = skuApp;
    }

    @Override
    public String toString() {
        return "UpdateResponse{" +
                "os='" + os + '\'' +
                ", versionOs='" + versionOs + '\'' +
                ", versionApp='" + versionApp + '\'' +
                ", skuApp='" + skuApp + '\'' +
                '}';
    }
}
