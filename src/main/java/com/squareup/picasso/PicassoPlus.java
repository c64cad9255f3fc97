/*
 * Holds one shared Picasso instance, built lazily by with(). The build adds the app-icon handler,
 * any handlers registered beforehand through addRequestHandler, and a memory cache sized from the
 * heap limit. Registration only counts before the first with(); restart shuts the instance down
 * and builds a new one with all handlers queued so far. The screen density captured at build time
 * drives resizeWith, which converts dp sizes into pixels.
 */
package com.squareup.picasso;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.lansavik.general.helper.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Picasso 封装类
 * 
 */
public final class PicassoPlus {

    // picasso
    private static volatile Picasso sPicasso;
    /**
     * Handlers queued before the instance exists; they are read only when with() builds it.
     */
    private static List<RequestHandler> sRequestHandlers;
    public static boolean DEBUG = false;

    // resize 相关
    private static float sDensity = 1f;

    /**
     * 支持  {@link AppIconRequestHandler}
     */
    public static Picasso with(Context context) {
        // The first caller wins: density and handlers are only read when the instance is built.
        // The check before the lock is repeated inside it, so only one instance is built.
        if (sPicasso == null) {
            synchronized (Picasso.class) {
                if (sPicasso != null) return sPicasso;
                Context appContext = context.getApplicationContext();
                // Until with() first builds the instance, density stays 1 and resizeWith treats dp
                // as pixels.
                sDensity = appContext.getResources().getDisplayMetrics().density;
                Picasso.Builder builder = new Picasso.Builder(context);
                builder.loggingEnabled(DEBUG);
                // The app-icon handler is added before any registered handlers.
                builder.addRequestHandler(new AppIconRequestHandler(appContext));
                if (sRequestHandlers != null) {
                    for (RequestHandler requestHandler : sRequestHandlers) {
                        builder.addRequestHandler(requestHandler);
                    }
                }
                builder.memoryCache(new LruCache(calculateMemoryCacheSize(appContext)));
                sPicasso = builder.build();
            }
        }
        return sPicasso;
    }

    static int calculateMemoryCacheSize(Context context) {
        ActivityManager am = Utils.getService(context, Context.ACTIVITY_SERVICE);
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        // With a memory class of 64 MB the cache gets 1024 * 1024 * 64 / 4 = 16,777,216 bytes;
        // apps with a large heap use the large memory class from Honeycomb on.
        int memoryClass = am.getMemoryClass();
        if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            memoryClass = am.getLargeMemoryClass();
        }
        // Target 1/4 of the available heap.
        return 1024 * 1024 * memoryClass / 4;
    }
    
    /**
     * 删除缓存
     */
    public static void removeCache(String uri) {
        // Does nothing before the instance is built, since there is no cache yet.
        if (sPicasso != null && sPicasso.cache != null) {
            sPicasso.cache.clearKeyUri(uri);
        }
    }

    /**
     * 注册 {@link RequestHandler}
     * 
     * @return 为false时表示建议情况请使用{@link #restart(Context)}重置,适用于极端情况
     */
    public static boolean addRequestHandler(RequestHandler handler) {
        boolean result = false;
        // Once the instance is built the handler is not added; the false result points callers to
        // restart, which rebuilds with the queued list.
        if (sPicasso != null) {
            Logger.get().d("WpPicasso: 您来的太晚了");
        } else {
            result = true;
            if (sRequestHandlers == null) {
                sRequestHandlers = new ArrayList<RequestHandler>();
            }
            sRequestHandlers.add(handler);
        }
        return result;
    }

    /**
     * 重置
     */
    public static Picasso restart(Context context) {
        if (sPicasso != null) {
            sPicasso.shutdown();
            // Clearing the field makes with() build a fresh instance that includes every handler
            // queued so far.
            sPicasso = null;
        }
        return with(context);
    }

    /**
     * 过滤resize,防止出现0的情况
     */
    public static int optResize(int resize, int defaultValue) {
        // optResize(0, 100) and optResize(-5, 100) return 100; optResize(80, 100) returns 80.
        return resize <= 0 ? defaultValue : resize;
    }

    /**
     * 按 dp 尺寸 resize
     * 
     * @return creator RequestCreator
     */
    public static RequestCreator resizeWith(RequestCreator creator, int width, int height) {
        // At density 1.5, resizeWith(c, 48, 32) asks for 72 by 48 pixels.
        return creator.resize(Math.round(width * sDensity), Math.round(height * sDensity));
    }
}
