/*
 * Runs the app under Robolectric with native graphics, so that drawing a view produces real
 * pixels. It builds SplashActivity, waits with Ui.waitFor until Picasso has set the first welcome
 * image, and saves the screen. It then jumps to the last page and clicks its image. The intent
 * SplashActivity recorded is used to build MainActivity, which is shown once its texts and slider
 * image have loaded.
 */
package com.zalsazo.smart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zalsazo.smart.ui.activity.MainActivity;
import com.zalsazo.smart.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host (README: the start command): the API server stand-in, then
 * SplashActivity, through the welcome pages to MainActivity. Each screen's texts are printed and
 * its picture saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // TestApi.server() creates the server on its first call, so this line also starts it
        // before any activity issues requests.
        System.out.println("API server stand-in at http://127.0.0.1:" + TestApi.server().getPort());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.viewPager);
        // Only the first page's image is awaited, because the splash picture is taken while that
        // page is showing.
        final ImageView first = (ImageView) pager.getChildAt(0).findViewById(R.id.image);
        Ui.waitFor(() -> first.getDrawable() != null);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // Picasso's fade-in
        show("splash", splash);
        // Jumps to the last welcome page (index 2) without animation, so that its page view exists
        // and carries the click listener.
        pager.setCurrentItem(2, false);
        Ui.waitFor(() -> true);
        // Clicks every page image that has a listener, without assuming which child index the
        // pager gave the last page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = pager.getChildAt(i).findViewById(R.id.image);
            if (image.hasOnClickListeners()) {
                image.performClick();
            }
        }
        // Robolectric records the started intent instead of launching it, so MainActivity is built
        // here from that intent, extras included.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // More than 12 visible texts means MainActivity's content from the server has been bound,
        // not just the static layout.
        Ui.waitFor(() -> Ui.texts(main.getWindow().getDecorView()).size() > 12);
        Ui.waitFor(() -> ((ImageView) main.findViewById(R.id.daimajia_slider_image)).getDrawable() != null);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        show("main", main);
    }

    /**
     * Prints the visible texts of the activity's window, then draws its decor view into a bitmap
     * of the same size and writes it to target/screens/<name>.png. The path is relative to the
     * working directory, and mkdirs leaves an existing folder alone.
     */
    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ") ==");
        for (String text : Ui.texts(root)) {
            System.out.println("  " + text);
        }
        // Bitmap.createBitmap throws if the width or height is zero, so the activity must already
        // be laid out, which setup() does.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
