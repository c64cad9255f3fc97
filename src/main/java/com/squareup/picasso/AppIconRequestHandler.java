/*
 * Loads application icons for the image loader from custom app_icon URIs, acting as a request
 * handler. canHandleRequest accepts only the app_icon scheme with a pkg or apk authority and a
 * non-empty path. load then strips the fixed prefix: what remains is either a package name with an
 * optional activity after the first slash, or an archive file path. Both routes end in
 * drawableToBitmap, which turns the drawable the package manager returns into a bitmap. An unknown
 * package is logged and yields a null bitmap instead of an exception.
 */
package com.squareup.picasso;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

/**
 * 支持加载软件ico图标的附加类
 * 
 */
class AppIconRequestHandler extends RequestHandler {

    public static final String SCHEMA_APP_ICON = "app_icon";
    /**
     * 获取软件的ico图标
     */
    public static final String PKG_ICON = "pkg";
    /**
     * 获取apk文件的ico图标
     */
    public static final String APK_ICON = "apk";

    private static final String TAG = "AppIcon";

    private Context mContext;

    private static final int PREFIX_LENGTH = (SCHEMA_APP_ICON + "://" + PKG_ICON + "/")
            .length();

    AppIconRequestHandler(Context context) {
        mContext = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return (SCHEMA_APP_ICON.equals(data.uri.getScheme()) &&
                !data.uri.getPathSegments().isEmpty() && isPathAllow(data.uri));
    }

    private boolean isPathAllow(Uri uri) {
        String key = uri.getAuthority();
        return (PKG_ICON.equals(key) || APK_ICON.equals(key));
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String key = request.uri.getAuthority();
        String data = request.uri.toString().substring(PREFIX_LENGTH);
        Bitmap result = null;
        if (PKG_ICON.equals(key)) {
            // Only the first slash splits, so "a.b/a.b.Main" gives package "a.b" and activity
            // "a.b.Main"; with no slash the activity stays null and the application icon is used.
            int index = data.indexOf('/');
            String activity = null;
            if (index >= 0) {
                activity = data.substring(index + 1);
                data = data.substring(0, index);
            }
            result = loadPkgIcon(data, activity);
        } else if (APK_ICON.equals(key)) {
            result = loadApkIcon(data);
        }
        // The bitmap is wrapped even when it is null, and the result is marked as loaded from
        // disk.
        return new Result(result, Picasso.LoadedFrom.DISK);
    }

    Bitmap loadPkgIcon(final String pkg, final String activity) {
        {

            Bitmap result = null;
            PackageManager pm = mContext.getPackageManager();
            if (pm != null) {
                try {
                    Drawable drawable = null;
                    // An empty or null activity selects the application icon; otherwise the icon
                    // of that one component is requested.
                    if (TextUtils.isEmpty(activity)) {
                        ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
                        if (appInfo != null) {
                            drawable = appInfo.loadIcon(pm);
                        }
                    } else {
                        drawable = pm.getActivityIcon(new ComponentName(pkg, activity));
                    }
                    result = drawableToBitmap(drawable);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                } catch (Error e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            return result;
        }
    }

    Bitmap loadApkIcon(final String apkPath) {
        return drawableToBitmap(getApkIcon(apkPath));
    }

    Drawable getApkIcon(final String apkPath) {
        Drawable icon = null;
        PackageManager pm = mContext.getPackageManager();
        if (pm != null) {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Info parsed from an archive has no install location, so both source paths are
                // pointed at the file; loadIcon can then read the icon from it.
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;

                try {
                    icon = appInfo.loadIcon(pm);
                } catch (OutOfMemoryError e) {
                    Log.e("ApkImageWorker", e.toString());

                }
            }
        }
        return icon;
    }

    static Bitmap drawableToBitmap(final Drawable drawable) {
        Bitmap bitmap = null;
        // A null drawable gives a null bitmap.
        if (drawable == null) {
        } else if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
            // 复制为 ARGB_8888,复制失败时使用原图
            Bitmap temp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (temp != null) {
                bitmap = temp;
            }
        } else {
            // others
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // Drawables that are not fully opaque need an alpha channel, while opaque ones use the
            // smaller 16-bit format.
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, config);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw; otherwise the drawable paints into its current
            // bounds, which start empty.
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
