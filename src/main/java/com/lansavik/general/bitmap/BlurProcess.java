/*
 * One-method contract for producing a blurred bitmap from a source bitmap and a radius.
 */
package com.lansavik.general.bitmap;

import android.graphics.Bitmap;

interface BlurProcess {
	public Bitmap blur(Bitmap bitmap, float radius);
}
