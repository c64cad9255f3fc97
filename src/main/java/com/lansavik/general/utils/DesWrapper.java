/*
 * Encrypts and decrypts streams with DES under one eight-byte key held in KEY. A static block
 * builds an encrypting and a decrypting Cipher once, and every method hands one of them with the
 * caller's stream to SecurityUtils.
 */
package com.lansavik.general.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES编解码器
 * 
 *
 */
public class DesWrapper {

	private static final byte KEY[] = { 'C', 'H', 'A', 'N', 'G', 'E', 'M', 'E' };
	private static Cipher sEncryptCipher;
	private static Cipher sDecryptCipher;

	static {
		// If getInstance or init throws, the trace is printed and loading continues, leaving the
		// ciphers null or uninitialised for later calls.
		SecretKeySpec skey = new SecretKeySpec(KEY, "DES");
		try {
			// The bare name DES leaves mode and padding to the provider's default.
			sEncryptCipher = Cipher.getInstance("DES");
			sDecryptCipher = Cipher.getInstance("DES");
			sEncryptCipher.init(Cipher.ENCRYPT_MODE, skey);
			sDecryptCipher.init(Cipher.DECRYPT_MODE, skey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
	}

	public static void decrypt(InputStream desInput, OutputStream out) {
		SecurityUtils.decryptWithDes(sDecryptCipher, desInput, out);
	}

	public static void encrypt(InputStream in, OutputStream desOut) {
		SecurityUtils.encryptWithDes(sEncryptCipher, in, desOut);
	}

	public static CipherInputStream getDecryptStream(InputStream desInput) {
		return SecurityUtils.wrapperDesInputStream(sDecryptCipher, desInput);
	}

	public static CipherOutputStream getEncryptStream(OutputStream desOut) {
		return SecurityUtils.wrapperDesOutputStream(sEncryptCipher, desOut);
	}

}
