/*
 * Shows a two-level drop-down menu of content catalogs over an activity and opens the chosen
 * catalog's article list. toggleFirstWindow builds and shows the first list from getCatalogs.
 * Tapping an entry with sub-catalogs calls toggleSecondWindow, which opens a second list beside
 * the tapped row; a leaf entry starts SubNewsActivity hosting SubNewsFragment, with the catalog
 * under "alias". Dismissing the first window closes the second through its dismiss listener, so
 * the two share one lifetime. The activity is held weakly and dereferenced on each use, so calls
 * need it to still be alive.
 */
package com.zalsazo.smart.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.lansavik.general.utils.BusProvider;
import com.zalsazo.smart.R;
import com.zalsazo.smart.adapter.PopListAdapter;
import com.zalsazo.smart.model.CmsCatalog;
import com.zalsazo.smart.ui.activity.SubNewsActivity;
import com.zalsazo.smart.ui.fragment.SubNewsFragment;
import com.zalsazo.smart.view.WrapLayoutManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PopupWindowHelper {
    /**
     * Held weakly so the helper does not keep a finished activity in memory; each mContext.get()
     * here assumes the activity is still there.
     */
    private WeakReference<Activity> mContext;
    private PopupWindow mFirstWindow;
    /**
     * Replaced by a new window each time toggleSecondWindow receives a catalog list.
     */
    private PopupWindow mSecondWindow;

    public PopupWindowHelper(Activity context) {
        mContext = new WeakReference<>(context);
    }

    public void toggleFirstWindow(View view, int position) {
        // The first window is built only once, from the position of the first call; later
        // positions do not rebuild it.
        if (mFirstWindow == null) {
            List<CmsCatalog> catalogs = getCatalogs(position);
            // Only position 0 yields catalogs with sub-lists, so only that list is told it has
            // sub-menus.
            boolean hasSubMenu = position == 0;
            mFirstWindow = createPopupWindow(catalogs, hasSubMenu, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes any open second window before deciding, so a tap on another row
                    // replaces the open sub-list instead of stacking on it.
                    toggleSecondWindow(null, null);

                    // Both listeners read the tapped CmsCatalog from the clicked view's tag.
                    CmsCatalog catalog = (CmsCatalog) v.getTag();
                    if (catalog != null && catalog.hasSubCatalogList()) {
                        toggleSecondWindow(catalog.getSubCatalogList(), v);
                    } else {
                        Bundle args = new Bundle();
                        args.putSerializable("alias", catalog);
                        SubNewsActivity.startCommonActivity(mContext.get(), SubNewsFragment.class.getName(), args);
                        mFirstWindow.dismiss();
                    }
                }
            });
            // Closing the first window by any means also closes the second.
            mFirstWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    toggleSecondWindow(null, null);
                }
            });
        }
        // A showing window is closed and then shown again below view when view is given, so
        // passing null only hides it.
        if (mFirstWindow.isShowing()) {
            mFirstWindow.dismiss();
        }

        if (view != null) {
            mFirstWindow.showAsDropDown(view);
        }
    }

    private PopupWindow createPopupWindow(List<CmsCatalog> catalogs, boolean hasSubMenu, View.OnClickListener listener) {
        View contentView = LayoutInflater.from(mContext.get()).inflate(R.layout.layout_pop_list, null);

        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapLayoutManager(mContext.get()));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext.get(), 1));

        PopListAdapter adapter = new PopListAdapter(mContext.get(), hasSubMenu);
        adapter.refresh(catalogs);

        adapter.setOnClickListener(listener);

        recyclerView.setAdapter(adapter);

        // Focusable (the last argument is true) and sized to its content.
        PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(mContext.get().getResources().getDrawable(R.drawable.popBackground));

        return window;
    }

    public List<CmsCatalog> getCatalogs(int position) {
        List<CmsCatalog> catalogs = null;
        // Positions 0, 2 and 3 have menus; any other position, including 1, returns null.
        switch (position) {
            case 0:
                catalogs = getPublicCatalog();
                break;
            case 2:
                catalogs = getCommonCatalog();
                break;
            case 3:
                catalogs = getVolunteerCatalog();
                break;
        }
        return catalogs;
    }

    public void toggleSecondWindow(List<CmsCatalog> catalogs, View view) {
        // A non-null list always builds a fresh second window. A null list keeps the existing one,
        // which is why callers pass (null, null) just to close it.
        if (catalogs != null) {
            mSecondWindow = createPopupWindow(catalogs, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing the first window also closes this one through the first window's
                    // dismiss listener.
                    mFirstWindow.dismiss();

                    CmsCatalog catalog = (CmsCatalog) v.getTag();
                    if (catalog != null) {
                        // The "dwqd" entry opens no list; instead it asks bus subscribers to
                        // switch to page 2.
                        if ("dwqd".equals(catalog.getAlias())) {
                            BusProvider.getInstance().post(new BusEvent.SwitchPageEvent(2));
                        } else {
                            Bundle args = new Bundle();
                            args.putSerializable("alias", catalog);
                            SubNewsActivity.startCommonActivity(mContext.get(), SubNewsFragment.class.getName(), args);
                        }
                    }
                }
            });
            // Made not touch-modal, so touches outside the second window can reach the first list
            // beneath it.
            setPopupWindowTouchModal(mSecondWindow, false);
        }
        if (view == null) {
            if (mSecondWindow != null) {
                mSecondWindow.dismiss();
            }
        } else {
            Rect location = new Rect();
            view.getGlobalVisibleRect(location);
            int[] intArray = new int[2];
            view.getLocationOnScreen(intArray);
            // Places the sub-list at the tapped row's right edge, top-aligned. For example, a row
            // at screen position (0, 400) that is 300 wide puts the popup at (300, 400).
            int x = intArray[0] + view.getWidth();
            int y = intArray[1];

            // Anchored to the activity's decor view with TOP|LEFT, so x and y are measured from
            // the top-left of the activity window.
            mSecondWindow.showAtLocation(mContext.get().getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, x, y);
        }
    }

    /**
     * Five top-level entries, each with its own sub-list, so every tap here opens the second
     * window. Repeated titles carry distinct aliases (gzzd1 to gzzd4), so each one opens a
     * different alias.
     */
    private List<CmsCatalog> getPublicCatalog() {
        List<CmsCatalog> catalogs = new ArrayList<>();
        CmsCatalog catalog = new CmsCatalog("法制副主任", "fzfzr");
        List<CmsCatalog> subCatalogs = new ArrayList<>();
        subCatalogs.add(new CmsCatalog("工作指导", "gzzd1"));
        subCatalogs.add(new CmsCatalog("村居资讯", "cjzx"));
        subCatalogs.add(new CmsCatalog("定位签到", "dwqd"));
        catalog.setSubCatalogList(subCatalogs);
        catalogs.add(catalog);
        catalog = new CmsCatalog("法治副厂长", "fzfcz");
        subCatalogs = new ArrayList<>();
        subCatalogs.add(new CmsCatalog("企业资讯", "qyzx"));
        subCatalogs.add(new CmsCatalog("工作指导", "gzzd3"));
        catalog.setSubCatalogList(subCatalogs);
        catalogs.add(catalog);
        catalog = new CmsCatalog("法治校园", "fzxy");
        subCatalogs = new ArrayList<>();
        subCatalogs.add(new CmsCatalog("工作指导", "gzzd2"));
        subCatalogs.add(new CmsCatalog("法制资讯", "fzzx2"));
        catalog.setSubCatalogList(subCatalogs);
        catalogs.add(catalog);
        catalog = new CmsCatalog("县区普法", "xqpf");
        subCatalogs = new ArrayList<>();
        subCatalogs.add(new CmsCatalog("惠城区", "hcq"));
        subCatalogs.add(new CmsCatalog("惠阳区", "hyq"));
        subCatalogs.add(new CmsCatalog("惠东县", "hdq"));
        subCatalogs.add(new CmsCatalog("博罗县", "blx"));
        subCatalogs.add(new CmsCatalog("龙门县", "lmx"));
        subCatalogs.add(new CmsCatalog("大亚湾区", "dywq"));
        subCatalogs.add(new CmsCatalog("仲恺区", "zkq"));
        catalog.setSubCatalogList(subCatalogs);
        catalogs.add(catalog);
        catalog = new CmsCatalog("公务员普法", "gwypf");
        subCatalogs = new ArrayList<>();
        subCatalogs.add(new CmsCatalog("机关资讯", "jgzx"));
        subCatalogs.add(new CmsCatalog("工作指导", "gzzd4"));
        catalog.setSubCatalogList(subCatalogs);
        catalogs.add(catalog);
        return catalogs;
    }

    /**
     * Flat entries; these three aliases are the ones SubNewsFragment shows without images.
     */
    private List<CmsCatalog> getCommonCatalog() {
        List<CmsCatalog> catalogs = new ArrayList<>();
        catalogs.add(new CmsCatalog("行政刑事", "xzxs"));
        catalogs.add(new CmsCatalog("家庭法务", "jtfw"));
        catalogs.add(new CmsCatalog("商事劳动", "ssld"));
        return catalogs;
    }

    /**
     * Flat entries, so each tap goes straight to SubNewsActivity.
     */
    private List<CmsCatalog> getVolunteerCatalog() {
        List<CmsCatalog> catalogs = new ArrayList<>();
        catalogs.add(new CmsCatalog("服务介绍", "fwjs"));
        catalogs.add(new CmsCatalog("我要参与", "wycy"));
        catalogs.add(new CmsCatalog("公益诉讼", "gyss"));
        return catalogs;
    }

    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if (null == popupWindow) {
            return;
        }
        Method method = null;
        // setTouchModal is not public, so it is invoked via reflection
        try {
            // Any failure to find or call the hidden method is only printed, leaving the window's
            // touch-modal setting unchanged.
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", new Class[]{boolean.class});
            method.setAccessible(true);
            method.invoke(popupWindow, new Object[]{touchModal});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
