/*
 * Stand-in for the crop screen of the android-crop fork: crops the largest centred square of the
 * source (a circle when asked), writes it as PNG to the output and returns RESULT_OK.
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            InputStream in = getContentResolver().openInputStream(intent.getData());
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            // The crop is always the largest centred square and is taken without showing anything.
            // Android-crop's crop screen, by contrast, lets the user move and resize the crop area
            // before it saves.
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            Bitmap result = square;
            if (intent.getBooleanExtra(Crop.EXTRA_CIRCLE, false)) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
                new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            }
            OutputStream out = getContentResolver().openOutputStream(output);
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
