/*
 * Decides the first screen from the "first_in" preference. On a first launch it shows a three-page
 * ViewPager of welcome images, and tapping the last image clears the flag and opens MainActivity.
 * Otherwise it shows one splash image, writes the flag as false and opens MainActivity after 2
 * seconds. Both paths end in GoToMainActivity, which also finishes this screen.
 */
package com.zalsazo.smart.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lansavik.baseui.app.MajorActivity;
import com.zalsazo.smart.R;
import com.squareup.picasso.Picasso;

public class SplashActivity extends MajorActivity {

    private ViewPager mViewPager;
    private GestureDetector mGestureDetector;
    private int mScreenWidth;
    private int mFlaggingWidth;

    private int[] imgs = new int[]{R.drawable.bg_welcome_a, R.drawable.bg_welcome_b, R.drawable.bg_welcome_c};
    private int mCurrentIndex = 0;

    private PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Guards against a null array, which would report zero pages.
            return imgs == null ? 0 : imgs.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated without a parent; its layout params are supplied later in
            // addView.
            View root = getLayoutInflater().inflate(R.layout.item_splash_img, null);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = root.findViewById(R.id.image);
            // Picasso scales each image to the screen width, and a height of 0 keeps its aspect
            // ratio.
            Picasso.with(SplashActivity.this).load(imgs[position]).resize(mScreenWidth, 0).into(imageView);
            // Only the last page gets a click listener, so earlier pages must be swiped past.
            if (position == imgs.length - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFirstIn();
                        GoToMainActivity();
                    }
                });
            }
            container.addView(root, param);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned, matching the identity test in
            // isViewFromObject.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Java's remainder keeps the sign, so POSITION_UNCHANGED (-1) % 3 is still -1 and the
            // pages are not rebuilt.
            return super.getItemPosition(object) % imgs.length;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The Back key is not passed on to super.onKeyDown, so the default Back handling does
            // not run on this screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initLayout() {
        if (isFirstIn()) {
            initView();
        } else {
            setContentView(R.layout.item_splash_img);
            setFirstIn();
            // The Handler posts to the main thread, so the switch to MainActivity happens there
            // after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    GoToMainActivity();
                }
            }, 2000);
        }
    }

    public boolean isFirstIn() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as true, so a fresh install counts as a first launch.
        return preferences.getBoolean("first_in", true);
    }

    private void initView() {
        // The translucent status bar flag is only set on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_splash);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                mCurrentIndex = position;
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mFlaggingWidth = dm.widthPixels / 5;
    }

    public void setFirstIn() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_in", false);
        // commit writes synchronously, so the flag is saved before MainActivity starts.
        editor.commit();
    }

    void GoToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
