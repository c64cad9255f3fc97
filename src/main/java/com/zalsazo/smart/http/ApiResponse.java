/*
 * Maps the envelope shared by the API replies: a numeric status, a message, and a data element
 * kept as raw JSON so each caller can bind it to its own model type. Paging fields come from
 * AbsPage.
 */
package com.zalsazo.smart.http;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class ApiResponse extends AbsPage {

    @SerializedName("status")
    private int mStatusCode;

    @SerializedName("message")
    private String mMsg;

    @SerializedName("data")
    private JsonElement mData;

    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * Only status 1 counts as success. Any other value fails, including 0, which Gson leaves in
     * the field when the status key is absent.
     */
    public boolean isSuccess() {
        return mStatusCode == 1;
    }

    public String getMsg() {
        return mMsg;
    }

    public JsonElement getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "ApiResponse{" +
                "mStatusCode=" + mStatusCode +
                ", mMsg='" + mMsg + '\'' +
                ", mData=" + mData +
                '}';
    }
}
