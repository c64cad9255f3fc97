/*
 * Builds the main screen: a six-page ViewPager with equal-width tab buttons, popup catalog menus
 * for three of the pages, and an update check started at launch. When the server reports a newer
 * version a dialog offers it, and accepting binds UpdateService and hands it the version. Otto bus
 * events can switch the page, and the bus is registered in initLayout and unregistered in
 * onDestroy.
 */
package com.zalsazo.smart.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lansavik.baseui.app.MajorActivity;
import com.lansavik.baseui.helper.DoubleExitHelper;
import com.lansavik.general.base.http.line.RespResult;
import com.lansavik.general.utils.BusProvider;
import com.squareup.otto.Subscribe;
import com.zalsazo.smart.R;
import com.zalsazo.smart.http.ApiResponse;
import com.zalsazo.smart.http.HttpHelper;
import com.zalsazo.smart.model.SysVersion;
import com.zalsazo.smart.service.UpdateService;
import com.zalsazo.smart.ui.fragment.ConsultClassifyFragment;
import com.zalsazo.smart.ui.fragment.ConsultListFragment;
import com.zalsazo.smart.ui.fragment.DownloadFragment;
import com.zalsazo.smart.ui.fragment.MyFragment;
import com.zalsazo.smart.ui.fragment.PublicLawFragment;
import com.zalsazo.smart.ui.fragment.VolunteerFragment;
import com.zalsazo.smart.util.BusEvent;
import com.zalsazo.smart.util.PopupWindowHelper;

import org.apache.http.Header;

import z.hol.gq.GsonQuick;

/**
 * 主界面：底部标签切换各页，顶部分类菜单，启动时检查更新，连按两次返回退出
 */
public class MainActivity extends MajorActivity {

    /** 页序：第2页是"我的"（登录/签到） */
    private static final String[] TITLES = {"普法", "下载", "我的", "志愿", "咨询", "律师"};

    private ViewPager mViewPager;
    private DoubleExitHelper mDoubleExitHelper;
    /**
     * Indexed by page position; bindCatalogMenu fills only slots 0, 2 and 3, so slot 1 stays null.
     */
    private PopupWindowHelper[] mCatalogMenus = new PopupWindowHelper[4];
    /**
     * Kept so the service connection, which runs later, can pass the version to UpdateService.
     */
    private SysVersion mNewVersion;
    /**
     * Stays null until the user accepts the update; onDestroy unbinds only when it is set.
     */
    private ServiceConnection mUpdateConnection;

    @Override
    public boolean hasBackTitle() {
        return false;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_main);
        mDoubleExitHelper = new DoubleExitHelper(this);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 6 is more than the other 5 pages, so every fragment stays alive while the
        // user switches tabs.
        mViewPager.setOffscreenPageLimit(TITLES.length);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The cases follow TITLES; any position from 5 up gives the consult-by-category
                // page.
                switch (position) {
                    case 0:
                        return new PublicLawFragment();
                    case 1:
                        return new DownloadFragment();
                    case 2:
                        return new MyFragment();
                    case 3:
                        return new VolunteerFragment();
                    case 4:
                        return new ConsultListFragment();
                    default:
                        return new ConsultClassifyFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }
        });

        LinearLayout tabs = (LinearLayout) findViewById(R.id.tabs);
        for (int i = 0; i < TITLES.length; i++) {
            // A final copy of the loop index is needed so each anonymous listener sees its own
            // page.
            final int page = i;
            Button tab = new Button(this);
            tab.setText(TITLES[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(page);
                }
            });
            // Zero width with weight 1 gives the six tabs equal widths across the bar.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        // 分类菜单：0 普法，2 法律常识，3 志愿服务
        bindCatalogMenu(R.id.catalog_public, 0);
        bindCatalogMenu(R.id.catalog_common, 2);
        bindCatalogMenu(R.id.catalog_volunteer, 3);

        BusProvider.register(this);
        checkUpdate();
    }

    private void bindCatalogMenu(int viewId, final int position) {
        mCatalogMenus[position] = new PopupWindowHelper(this);
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is found by the same position, so each button toggles its own popup.
                mCatalogMenus[position].toggleFirstWindow(v, position);
            }
        });
    }

    @Subscribe
    public void onSwitchPage(BusEvent.SwitchPageEvent event) {
        // Lets other screens change the visible tab by posting a SwitchPageEvent on the bus.
        mViewPager.setCurrentItem(event.index);
    }

    @Override
    public void onBackPressed() {
        // When dismissBottomSlideAlert returns false, the back press goes to the double-press exit
        // helper.
        if (!dismissBottomSlideAlert()) {
            mDoubleExitHelper.backPressToExit();
        }
    }

    private void checkUpdate() {
        try {
            // The installed versionCode is sent so the server can decide whether a newer one
            // exists.
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            HttpHelper.getInstance(this).checkUpdate(versionCode, getResultHandler());
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, no check is made and the app goes on.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers, RespResult result) {
        super.onRequestSuccess(requestCode, statusCode, headers, result);
        ApiResponse response = (ApiResponse) result.getResult();
        // Stops quietly on a failed response or missing data; no data here is taken to mean there
        // is no newer version.
        if (response == null || !response.isSuccess() || response.getData() == null || response.getData().isJsonNull()) {
            return;
        }
        // The JSON data becomes a SysVersion, which supplies the dialog's title and message.
        mNewVersion = GsonQuick.toObject(response.getData(), SysVersion.class);
        new AlertDialog.Builder(this)
                .setTitle("发现新版本 " + mNewVersion.getVersionName())
                .setMessage(mNewVersion.getDescription())
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startUpdate();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void startUpdate() {
        mUpdateConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((UpdateService.UpdateBinder) service).update(mNewVersion);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // BIND_AUTO_CREATE starts UpdateService if it is not running; the update begins in
        // onServiceConnected.
        bindService(new Intent(this, UpdateService.class), mUpdateConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        BusProvider.unregister(this);
        if (mUpdateConnection != null) {
            // Without this unbind the activity would leak its binding to UpdateService.
            unbindService(mUpdateConnection);
        }
        super.onDestroy();
    }
}
