/*
 * Restores encoded text held in public static String fields of a given class. decodeClass walks
 * those fields and passes each value to decode, which Base64-decodes the text, XORs each byte,
 * reads the result as UTF-8 and writes it back into the same field. Static Boolean fields are set
 * to true in the same pass.
 */
package com.lansavik.shua.strmix;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

public class Decoder {
    public static final byte KEY = 115;
    public static final int V = 251;

    public static void decodeClass(Class<?> clss) {
        // getFields returns only public fields, inherited ones included, so private and package
        // fields are never touched.
        Field[] fields = clss.getFields();
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                int modifiers = field.getModifiers();
                boolean isStatic = (modifiers & Modifier.STATIC) != 0;
                // Only static fields match either branch, and only the Boolean wrapper type
                // matches the second; primitive boolean fields are skipped.
                if ((field.getType() == String.class) && isStatic) {
                    field.setAccessible(true);
                    try {
                        String fieldStr = (String) field.get(null);
                        String decodeStr = Decoder.decode(fieldStr);
                        // When decoding fails, decode returns null and null is written into the
                        // field.
                        field.set(null, decodeStr);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else if (field.getType() == Boolean.class && isStatic) {
                    field.setAccessible(true);
                    try {
                        field.set(null, true);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static String decode(String coded) {
        byte[] bytes = decodeBase64(coded);
        if (bytes != null) {
            // each byte is xored with a position-dependent key and KEY
            for (int i = 0; i < bytes.length; i++) {
                // The position key is the low 8 bits of i * V. At i = 0 it is 0, so the first byte
                // is XORed with KEY alone. At i = 2, 2 * 251 = 502 = 0x1F6, which keeps 0xF6.
                byte k = (byte) (i * V);
                bytes[i] = (byte) (bytes[i] ^ k ^ KEY);
            }
            try {
                return new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static byte[] decodeBase64(String coded) {
        try {
            Base64 base64 = new Base64();
            byte[] bytes = StringUtils.getBytesUtf8(coded);
            return base64.decode(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
