/*
 * Stand-in for the fork of android-crop this app calls (new Crop(Uri), setCropType): a small
 * working replacement with only those members; its screen is CropImageActivity.
 */
package com.soundcloud.android.crop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

public class Crop {

    public static final int REQUEST_CROP = 6709;
    static final String EXTRA_CIRCLE = "circle_crop";

    private final Intent mIntent = new Intent();

    public Crop(Uri source) {
        mIntent.setData(source);
    }

    public Crop output(Uri output) {
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    /** True crops to a circle, false to a square. */
    public Crop setCropType(boolean circle) {
        mIntent.putExtra(EXTRA_CIRCLE, circle);
        return this;
    }

    public void start(Context context, Fragment fragment) {
        mIntent.setClass(context, CropImageActivity.class);
        fragment.startActivityForResult(mIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
