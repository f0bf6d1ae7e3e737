/*
 * Holds the carrier service's reply as Gson reads it: the JSON fields responseCode and
 * responseMessage map onto the two fields, which stay null when absent, and toString prints both
 * quoted.
 */
package com.belvitia.claroperuvoz.ws.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the carrier service to a {@link TransactionRequest}; code "0" means success.
 */
public class TransactionResponse {

    @SerializedName("responseCode")
    private String responseCode = null;

    @SerializedName("responseMessage")
    private String responseMessage = null;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    @Override
    public String toString() {
        return "TransactionResponse{" +
                "responseCode='" + responseCode + '\'' +
                ", responseMessage='" + responseMessage + '\'' +
                '}';
    }
}
