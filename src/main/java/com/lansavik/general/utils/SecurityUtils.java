/*
 * Streams data through a Cipher the caller supplies, either by returning a wrapping cipher stream
 * or by copying a whole stream through one. The cipher must already be initialised for the right
 * mode, because these methods never call init on it. The copy methods take over every stream
 * passed to them and close each one when they finish.
 */
package com.lansavik.general.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class SecurityUtils {

	public static CipherOutputStream wrapperDesOutputStream(Cipher encryptCipher, OutputStream desOut){
		return new CipherOutputStream(desOut, encryptCipher);
	}

	
	/**
	 * Copies the input through the cipher in 512-byte chunks. Closing cout runs the cipher's final
	 * step, so the last padded block reaches desOut. Read and write errors are printed but not
	 * rethrown, so the method returns normally either way.
	 */
	public static void encryptWithDes(Cipher encryptCipher, InputStream in, OutputStream desOut){
		CipherOutputStream cout = new CipherOutputStream(desOut, encryptCipher);
		int readed = -1;
		byte buff[] = new byte[512];
		try {
			while((readed = in.read(buff)) != -1){
				cout.write(buff, 0, readed);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				cout.close();
				desOut.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public static CipherInputStream wrapperDesInputStream(Cipher decryptCipher, InputStream desIn){
		return new CipherInputStream(desIn, decryptCipher);
	}
	
	
	public static void decryptWithDes(Cipher decryptCipher, InputStream desIn, OutputStream out){
		CipherInputStream cin = new CipherInputStream(desIn, decryptCipher);
		int readed = -1;
		byte buff[] = new byte[512];
		try {
			while((readed = cin.read(buff)) != -1){
				out.write(buff, 0, readed);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				out.close();
				cin.close();
				desIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
