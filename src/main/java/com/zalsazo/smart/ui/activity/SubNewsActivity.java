package com.zalsazo.smart.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lansavik.baseui.app.MajorActivity;
import com.zalsazo.smart.R;
import com.zalsazo.smart.model.CmsCatalog;

/**
 * 通用Activity
 *
 */
public class SubNewsActivity extends MajorActivity {
    /**
     * The extras key for the class name of the Fragment to host. The Fragment also receives it,
     * because all extras become its arguments.
     */
    public static final String KEY_FRAGMENT_CLASS_NAME = "fragmentName";
    public static final String KEY_ARTICLE = "cmsarticle";
    private String mMainFragmentClassName;
    private Bundle mFragmentInitBundle;
    private CmsCatalog mCmsCatalog;
    TextView toolbarTitle;

    /**
     * 开启通用Activity
     *
     * @param context   上下文
     * @param className fragment完整类名
     * @param bundle    Fragment的init数据
     */
    public static void startCommonActivity(Context context, String className, Bundle bundle) {
        Intent intent = new Intent(context, SubNewsActivity.class);
        intent.putExtra(KEY_FRAGMENT_CLASS_NAME, className);
        // The caller's bundle entries are merged into the same extras as the class name.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A context that is not an Activity has no task of its own, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start one from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean beforeSetLayout() {
        // Returns false when there is no intent or the class name is empty, and true otherwise.
        boolean isOk = true;

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            isOk =  false;
        } else {
            mMainFragmentClassName = intent.getStringExtra(KEY_FRAGMENT_CLASS_NAME);
            mFragmentInitBundle = intent.getExtras();
            // The catalog under "alias" supplies the toolbar title in initLayout, so callers must
            // include it.
            mCmsCatalog = (CmsCatalog)mFragmentInitBundle.getSerializable("alias");
            isOk = !TextUtils.isEmpty(mMainFragmentClassName);
        }

        return isOk;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_sub_news);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //取消系统的ActionBar的标题
        getSupportActionBar().setTitle("");
        findView(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbarTitle = findView(R.id.toolbar_title);
        toolbarTitle.setText(mCmsCatalog.getName());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Builds the Fragment by reflection from its class name, so the class must be a Fragment
        // subclass with a public no-argument constructor. The whole extras bundle becomes its
        // arguments.
        Fragment mainFragment = Fragment.instantiate(this, mMainFragmentClassName, mFragmentInitBundle);
        // The "main" tag is what onDestroy uses to find this Fragment again.
        ft.replace(R.id.container, mainFragment, "main");
        // commitAllowingStateLoss still commits if the activity state has already been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean hasBackTitle() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Removes the hosted Fragment before the superclass teardown, again allowing state loss,
        // since the state may already have been saved.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment mainFragment = fm.findFragmentByTag("main");
        if (mainFragment != null) {
            ft.remove(mainFragment);
        }
        ft.commitAllowingStateLoss();
        super.onDestroy();
    }
}
