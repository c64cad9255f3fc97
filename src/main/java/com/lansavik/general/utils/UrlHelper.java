/*
 * Encodes and decodes URLs with the platform default charset, turning null into an empty string.
 */
package com.lansavik.general.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlHelper {
    public static String encodeUrl(String value) {
        if (value == null) {
            value = "";
        } else {
            try {
                // Decoding first keeps already-encoded input from being encoded twice: "a%20b"
                // decodes to "a b" and then encodes to "a+b".
                value = URLEncoder.encode(decodeUrl(value));
            } catch (IllegalArgumentException ex) {
            }
        }
        return value;
    }

    public static String decodeUrl(String value) {
        if (value == null) {
            value = "";
        } else {
            try {
                value = URLDecoder.decode(value);
            } catch (IllegalArgumentException ex) {
            }
        }
        return value;
    }
}
