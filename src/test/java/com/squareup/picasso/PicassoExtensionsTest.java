/*
 * Checks the app-icon URL builders and loads icons through PicassoPlus. PicassoHelper builds
 * app_icon URLs for a package, a package plus activity, or an APK path. PicassoPlus.restart gives
 * a Picasso instance that decodes such URLs, and the blocking get() call runs on a worker thread.
 * A package that is not installed must fail, and optResize picks a size.
 */
package com.squareup.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PicassoExtensionsTest {

    /** Picasso loads off the main thread only. */
    private static Bitmap load(final Picasso picasso, final String url) throws Exception {
        // The lambda cannot throw checked exceptions, so it stores either the bitmap or the
        // exception here, and the exception is rethrown on the test thread.
        final AtomicReference<Object> answer = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                answer.set(picasso.load(url).get());
            } catch (Exception e) {
                answer.set(e);
            }
        });
        worker.start();
        // Waits 10 s at most. If the worker is still running, answer is null and null is returned.
        worker.join(10000);
        if (answer.get() instanceof Exception) {
            throw (Exception) answer.get();
        }
        return (Bitmap) answer.get();
    }

    @Test
    public void appIconsLoadThroughPicassoPlus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        assertEquals("app_icon://pkg/" + pkg, PicassoHelper.generateAppUrl(pkg));
        assertEquals("app_icon://pkg/" + pkg + "/" + pkg + ".ui.activity.SplashActivity",
                PicassoHelper.generateAppUrl(pkg, pkg + ".ui.activity.SplashActivity"));
        // The APK path keeps its leading slash, which gives the double slash after apk.
        assertEquals("app_icon://apk//sdcard/a.apk", PicassoHelper.generateApkUrl("/sdcard/a.apk"));

        Picasso picasso = PicassoPlus.restart(app);
        // The test expects false from adding an app-icon handler to the restarted instance, yet
        // the loads below still resolve app_icon URLs.
        assertFalse(PicassoPlus.addRequestHandler(new AppIconRequestHandler(app)));
        Bitmap icon = load(picasso, PicassoHelper.generateAppUrl(pkg));
        // The test expects a 48-pixel icon for both the package icon and the SplashActivity icon.
        assertEquals(48, icon.getWidth());
        assertEquals(48, load(picasso, PicassoHelper.generateAppUrl(pkg, pkg + ".ui.activity.SplashActivity")).getHeight());
        try {
            // load rethrows the worker's exception, so a missing package ends up in the catch
            // block, whether Picasso throws an IOException or a RuntimeException.
            load(picasso, PicassoHelper.generateAppUrl("com.example.none"));
            throw new AssertionError("an app that is not installed has no icon");
        } catch (RuntimeException | java.io.IOException expected) {
            // no icon to load
        }
        PicassoPlus.removeCache(PicassoHelper.generateAppUrl(pkg));

        // A zero first argument falls back to the second, so (0, 7) gives 7. A non-zero first
        // argument is kept, so (3, 7) gives 3.
        assertEquals(7, PicassoPlus.optResize(0, 7));
        assertEquals(3, PicassoPlus.optResize(3, 7));
    }
}
