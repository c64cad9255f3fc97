/*
 * Encrypts and decrypts UTF-8 text with DES in ECB mode with PKCS5 padding, and carries the cipher
 * bytes as unwrapped Base64. Each call builds a fresh Cipher from the one stored key spec, so text
 * encrypted by any instance decrypts with any other instance made from the same key.
 */
package com.zalsazo.smart.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES with the given key (its first 8 bytes); the cipher text is Base64.
 */
public class DesCrypt {

    private final DESKeySpec mKey;

    /**
     * DESKeySpec throws InvalidKeyException when the key's UTF-8 form is shorter than 8 bytes.
     */
    public DesCrypt(String key) throws Exception {
        mKey = new DESKeySpec(key.getBytes("UTF-8"));
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(mKey));
        return cipher;
    }

    public String encrypt(String text) throws Exception {
        // NO_WRAP keeps the Base64 on one line, and decrypt reads it with the same flag.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }
}
