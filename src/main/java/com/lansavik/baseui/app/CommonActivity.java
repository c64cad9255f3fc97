/*
 * Hosts one fragment whose class name arrives in the launch intent. The static helpers put the
 * name under KEY_FRAGMENT_CLASS_NAME and merge the caller's bundle into the extras.
 * beforeSetLayout copies the extras into fields and reports false when the name is empty.
 * initLayout installs the toolbar and adds the fragment under the tag "main" with all extras as
 * its arguments, and onDestroy removes the fragment by that tag. A home-button listener can take
 * over the up action.
 */
package com.lansavik.baseui.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.lansavik.baseui.app.async.http.BaseLineResultActivity;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.module.base.R;

import org.apache.http.Header;

/**
 * <p>阐述: 功能： 用于启动module 内部的fragment 界面<br/></p>
 */
public class CommonActivity extends BaseLineResultActivity implements Toolbar.OnMenuItemClickListener {

    public static final class EventType {
        public static final int MSG_Back = 0xFF1;
    }

    /**
     * 中间标题
     */
    public static final String KEY_FRAGMENT_TITLE = "fragmentTitle";
    /**
     * The value of this extra becomes the window title in initLayout. KEY_FRAGMENT_TITLE is read
     * into a field only.
     */
    public static final String KEY_FRAGMENT_CATEGORY = "fragmentCategory";
    public static final String KEY_FRAGMENT_CLASS_NAME = "fragmentName";

    /**
     * 跳入主fragment
     *
     * @param fragmentName 主fragmnet的类名称
     */
    public static void startCommonActivity(Context context, String fragmentName) {
        startCommonActivity(context, fragmentName, null);
    }

    /**
     * 跳入主fragment
     *
     * @param fragmentName 主fragmnet的类名称
     * @param fragmentInitParams fragmnet的初始化参数
     */
    public static void startCommonActivity(Context context, String fragmentName, Bundle fragmentInitParams) {
        final Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra(KEY_FRAGMENT_CLASS_NAME, fragmentName);
        // putExtras copies every key, so a bundle that carries its own "fragmentName" overrides
        // the class name set just above.
        if (fragmentInitParams != null) intent.putExtras(fragmentInitParams);
        // Starting an activity from a non-Activity context, such as an Application or Service,
        // needs FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent but adds no new-task flag and leaves starting it to the caller, for
     * example through startActivityForResult.
     */
    public static Intent getCommonIntent(Context context, String fragmentName, Bundle fragmentInitParams) {
        final Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra(KEY_FRAGMENT_CLASS_NAME, fragmentName);
        if (fragmentInitParams != null) intent.putExtras(fragmentInitParams);
        return intent;
    }

    private String mMainFragmentClassName;
    private Bundle mFragmentInitBundle;
    private String mFragmentTitle;
    private String mFragmentCategory;

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Toolbar menu items are not consumed here.
        return false;
    }


    public interface OnActionHomeClickListener {
        /**
         * Home的item被点击了
         */
        boolean onActionHomeClicked();
    }

    private OnActionHomeClickListener mHomeClickListener;

    public void setOnActionHomeClickListener(OnActionHomeClickListener homeClickListener) {
        mHomeClickListener = homeClickListener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A listener that handles the home item keeps the activity open; otherwise it goes back.
        if (item.getItemId() == android.R.id.home && mHomeClickListener != null
                && mHomeClickListener.onActionHomeClicked()) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean beforeSetLayout() {
        final Intent intent = getIntent();
        mMainFragmentClassName = intent.getStringExtra(KEY_FRAGMENT_CLASS_NAME);
        mFragmentTitle = intent.getStringExtra(KEY_FRAGMENT_TITLE);
        mFragmentCategory = intent.getStringExtra(KEY_FRAGMENT_CATEGORY);
        // All extras, including the class-name, title and category keys, become the fragment's
        // arguments.
        mFragmentInitBundle = intent.getExtras();
        return !TextUtils.isEmpty(mMainFragmentClassName); //如果没有指定mainfragment 则认为模块化有问题不执行在向下执行
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.base_layout_common);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(this);
        setTitle(mFragmentCategory);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Loads the class by name by reflection, so it needs a public no-argument constructor. An
        // unknown or unbuildable class throws Fragment.InstantiationException.
        final Fragment mainFragment = Fragment.instantiate(this, mMainFragmentClassName, mFragmentInitBundle);
        // The tag "main" is how onDestroy finds this fragment again.
        transaction.replace(R.id.container, mainFragment, "main");
        // Does not throw if the activity state is already saved, but the transaction may then be
        // lost.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // The main fragment is removed before super.onDestroy, and the commit allows state loss
        // because state has been saved by then.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Fragment mainFragment = fragmentManager.findFragmentByTag("main");
        if (mainFragment != null) transaction.remove(mainFragment);
        transaction.commitAllowingStateLoss();
        super.onDestroy();
    }

    /**
     * result
     *
     * @param code      请求code,对应请求时的code
     * @param result    返回信息
     */
    @Override
    public void onRequestSuccess(int code, int statusCode, final Header[] headers, final RespResult result) {
    }


}
