/*
 * Turns the raw response body into a String with the handler's encoding and forwards it to
 * abstract String callbacks for success and failure. The byte callbacks do only this decoding, so
 * subclasses implement the String versions.
 */
package com.lansavik.general.base.http.line;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * A {@link LineResponseHandler} that hands the body on as text, decoded with its encoding
 * (the line charset unless given).
 */
public abstract class LineStringResponseHandler extends LineResponseHandler {

    private final String mEncoding;

    public LineStringResponseHandler() {
        // With no encoding given, LineHttpHelper.getCharset() supplies it.
        this(LineHttpHelper.getCharset());
    }

    public LineStringResponseHandler(String encoding) {
        mEncoding = encoding;
    }

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        onSuccess(statusCode, headers, toString(responseBytes));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        onFailure(statusCode, headers, toString(responseBytes), throwable);
    }

    /**
     * A null body or an encoding the platform does not support both give null, so the String
     * callbacks must accept a null text.
     */
    private String toString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, mEncoding);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
