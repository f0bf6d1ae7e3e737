/*
 * Describes the running app for web service calls. Gson writes its four fields under the JSON keys
 * os, versionApp, versionOs and skuApp. Each field's default is filled in when the object is
 * built, so a new instance reports the current device and app without any setter calls.
 */
package com.belvitia.claroperuvoz.ws.model;

import android.os.Build;

import com.belvitia.claroperuvoz.util.ClaroVozUtils;
import com.google.gson.annotations.SerializedName;

public class AppInfo {

    public static final String OS = "AND";
    public static final String SKU = "CLRVOZA";

    @SerializedName("os")
    private String os = OS;

    /**
     * Read from ClaroVozUtils once, at construction; an existing instance keeps that value even if
     * the source changes later.
     */
    @SerializedName("versionApp")
    private String versionApp = ClaroVozUtils.getVersionName();

    /**
     * Captured from Build.VERSION.RELEASE at construction; the JSON key is versionOs while the
     * Java field is versionOS.
     */
    @SerializedName("versionOs")
    private String versionOS = Build.VERSION.RELEASE;

    @SerializedName("skuApp")
    private String skuApp = SKU;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

    public String getVersionOS() {
        return versionOS;
    }

    public void setVersionOS(String versionOS) {
        this.versionOS = versionOS;
    }

    public String getSkuApp() {
        return skuApp;
    }

    public void setSkuApp(String skuApp) {
        this.skuApp = skuApp;
    }


    /**
     * Meant for logging only; the JSON form comes from the SerializedName keys, not from this
     * string.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "os='" + os + '\'' +
                ", versionApp='" + versionApp + '\'' +
                ", versionOS='" + versionOS + '\'' +
                ", skuApp='" + skuApp + '\'' +
                '}';
    }
}
