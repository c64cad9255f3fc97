/*
 * Turns bitmaps into PNG bytes or files and makes smaller copies, either by sampling while
 * decoding or by redrawing into a two-byte-per-pixel config. Each method works only on the bitmap
 * or bytes it is given.
 */
package com.lansavik.general.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	public static byte[] flattenBitmap(Bitmap bitmap) {
		// Width times height times four is only the starting buffer size for 32-bit pixels; the
		// stream grows as needed. PNG is lossless, so quality 100 has no effect, and an
		// IOException yields null.
		int length = bitmap.getWidth() * bitmap.getHeight() * 4;
		ByteArrayOutputStream os = new ByteArrayOutputStream(length);
		byte[] b = null;
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.flush();
			os.close();
			b = os.toByteArray();
		} catch (IOException e) {
		}
		return b;
	}

	public static Bitmap compressBitmap(byte[] iconData) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;// scale to 50%
		// inSampleSize 2 keeps every second pixel each way: 200×100 decodes to 100×50, a quarter
		// of the memory. Undecodable data gives null.
		return BitmapFactory.decodeByteArray(iconData, 0, iconData.length, options);
	}

	/**
	 * 压缩bitmap
	 * 
	 * @param iconData
	 * @param inSampleSize
	 *            采样比例
	 * @return
	 */
	public static Bitmap compressBitmap(byte[] iconData, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeByteArray(iconData, 0, iconData.length, options);
	}

	/**
	 * 降低bitmap图片的质量(用于优化图片显示，目前是用于优化低内存环境下的bitmap drawable的问题)
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap lowBitmap(Bitmap bitmap) {
		// ARGB_4444 uses two bytes per pixel instead of four, halving memory at the cost of colour
		// depth; a null source rect draws the whole bitmap.
		Bitmap dstBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(dstBitmap);
		canvas.drawBitmap(bitmap, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
		return dstBitmap;
	}

	/**
	 * 降低bitmap图片的质量(用于优化图片显示，目前是用于优化低内存环境下的bitmap drawable的问题)
	 * 
	 * @param bitmap
	 * @param width 目标宽
	 * @param height 目标高
	 * @return
	 */
	public static Bitmap lowBitmap(Bitmap bitmap, int width, int height) {
		Bitmap dstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(dstBitmap);
		// The whole source is scaled to width × height, so a different aspect ratio stretches it.
		canvas.drawBitmap(bitmap, null, new RectF(0, 0, width, height), null);
		return dstBitmap;
	}

	/**
	 * bitmap输出到文件
	 * 
	 * @param bitmap
	 * @param filename
	 */
	public static void bitmapToFile(Bitmap bitmap, String filename) {
		FileOutputStream fos = null;
		try {
			File file = new File(filename);
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
