/*
 * Keeps the inflated root view across view re-creation, so onCreateView hands back the same tree
 * and runs setup only once per fragment instance. The mIsFirstCreated flag is set in onCreateView
 * and read later in onViewCreated and onActivityCreated, so initLayout and onFirstCreated run only
 * on the pass that inflated. Child fragments can add themselves to a parent BaseFragment's list
 * through registerToParent. The list is created on first use and dropped in onDestroy. Toast, view
 * lookup and soft-keyboard helpers go through the host activity and do nothing when the fragment
 * is detached.
 */
package com.lansavik.baseui.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.LinkedList;

/**
 * 类说明：基础Fragment
 * 使用注意
 * 1)必须实现抽象函数 getLayoutRes()和initLayout()
 *
 * 特别注意
 * 如果是viewpager+tab的方式实现，并且子Fragment又是tab的形式的话
 * 必须在子Fragment的fragment的onActivityCreated中调用registerToParent
 */
public abstract class BaseFragment extends Fragment {

    /***
     * 跟布局
     */
    private View mRoot;
    private boolean mIsShowActionBar = true;
    private boolean mIsFirstCreated = false;

    /**
     * Created on the first registerChildFragment call and set back to null in onDestroy, so every
     * reader must handle null.
     */
    private LinkedList<Fragment> mChildFragments;

    protected void setRootView(View rootView) {
        mRoot = rootView;
    }

    /**
     * @return 根布局
     */
    public View getRootView() {
        return mRoot;
    }

    /**
     * 加载布局以构建View
     * mIsFirstCreated 在第一次加载view时候是true,此时才走初始化布局函数
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // The cached tree is still attached to the container of the previous view creation, and a
        // View can have only one parent. Without removeView, adding it to the new container throws
        // IllegalStateException.
        if (mRoot != null) {
            mIsFirstCreated = false;
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
            view = mRoot;
        } else {
            final int layoutRes = getLayoutRes();
            // A zero or negative resource id skips inflation, leaving mRoot null, so a null view
            // is returned.
            if (layoutRes > 0)
                mRoot = inflater.inflate(layoutRes, container, false);
            mIsFirstCreated = true;
            view = mRoot;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // beforeInitLayout runs on every view creation, including reuse of the cached root.
        // initLayout runs only after a fresh inflation, so work done there stays on the reused
        // views.
        beforeInitLayout();
        if (mIsFirstCreated)
            initLayout();
    }

    protected void beforeInitLayout() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChildFragments != null) {
            mChildFragments.clear();
            mChildFragments = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onInternalActivityCreated(savedInstanceState);
        // onCreateView always runs before this callback, so mIsFirstCreated reflects the current
        // view creation.
        if (mIsFirstCreated)
            onFirstCreated(savedInstanceState);
    }

    /***
     * 只是内部调用
     */
    protected void onInternalActivityCreated(@Nullable Bundle savedInstanceState) {

    }

    public void onFirstCreated(@Nullable Bundle savedInstanceState) {

    }


    protected abstract int getLayoutRes();
    protected abstract void initLayout();

    protected void setAutoShowActionBar(boolean autoShowActionBar) {
        mIsShowActionBar = autoShowActionBar;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called only for show and hide transactions, not for add or remove, and forwarded as
        // onHidden or onShow.
        if (hidden) onHidden();
        else onShow();

    }

    public void onShow() {

    }

    public void onHidden() {

    }


    /**
     * Searches only the cached root, so it returns null before onCreateView or when nothing was
     * inflated.
     */
    public View findViewById(@IdRes int id) {
        return mRoot == null ? null : mRoot.findViewById(id);
    }


    public <T extends View> T findView(@IdRes int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException at
        // the caller's assignment, not here.
        return (T) (mRoot == null ? null : mRoot.findViewById(id));
    }

    /***
     * 关闭
     */
    public void finishActivity() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /***
     * sdcard是挂载好的
     */
    public boolean isSdcardReady() {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /***
     * 显示提示信息
     */
    public void tip(final String msg) {
        final Activity activity = getActivity();
        // Skipped without a message when the fragment has no activity.
        if (activity != null)
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void tip(@StringRes int stringId) {
        final Activity activity = getActivity();
        if (activity != null)
            Toast.makeText(activity, stringId, Toast.LENGTH_SHORT).show();
    }

    public void registerChildFragment(Fragment fragment) {
        if (mChildFragments == null) {
            mChildFragments = new LinkedList<>();
        }
        // No duplicate check, so registering the same fragment twice stores it twice.
        mChildFragments.add(fragment);
    }

    public void registerChildFragment(Fragment fragment, int index) {
        if (mChildFragments == null) {
            mChildFragments = new LinkedList<>();
        }
        // Number of null slots needed so the list is long enough to hold index.
        // Example: size 2, index 4 gives 4 + 1 - 2 = 3 nulls, size 5, then the fragment fills
        // slot 4.
        final int i = index + 1 - mChildFragments.size();
        if (i > 0) {
            for (int j = 0; j < i; j++) {
                mChildFragments.add(null);
            }
        }
        // Replaces the slot, so other entries keep their index; a negative index throws
        // IndexOutOfBoundsException.
        mChildFragments.set(index, fragment);
    }

    public void unregisterChildFragment(Fragment fragment) {
        if (mChildFragments == null) {
            return;
        }
        // Removes the first equal entry, which shifts later entries down. With [A, B, C], removing
        // B leaves C at index 1.
        mChildFragments.remove(fragment);
    }

    public Fragment getChildFragment(int index) {
        if (mChildFragments != null) {
            // Throws IndexOutOfBoundsException for an index outside the list. Slots padded by the
            // indexed register return null.
            return mChildFragments.get(index);
        }
        return null;
    }

    public LinkedList<Fragment> getChildFragments() {
        // Hands out the live list, not a copy, and it is null before any registration or after
        // onDestroy.
        return mChildFragments;
    }

    protected void registerToParent() {
        final Fragment parent = getParentFragment();
        // Does nothing when there is no parent fragment or when the parent is not a BaseFragment.
        if (parent != null && parent instanceof BaseFragment) {
            BaseFragment baseParent = (BaseFragment) parent;
            baseParent.registerChildFragment(this);
        }
    }

    protected void registerToParent(int index) {
        final Fragment parent = getParentFragment();
        if (parent != null && parent instanceof BaseFragment) {
            BaseFragment baseParent = (BaseFragment) parent;
            baseParent.registerChildFragment(this, index);
        }
    }

    protected void unregisterFromParent() {
        final Fragment parent = getParentFragment();
        if (parent != null && parent instanceof BaseFragment) {
            BaseFragment baseParent = (BaseFragment) parent;
            baseParent.unregisterChildFragment(this);
        }
    }

    //控制软键盘的输入隐藏，打开
    public void openKeyborad(Handler handler) {
        FragmentActivity fa = getActivity();
        // Does nothing unless the host activity is a BaseActivity.
        if (fa instanceof BaseActivity) {
            ((BaseActivity) fa).openKeyboard(handler);
        }
    }

    private void closeKeyboard(View searchText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard of the window that the given view is attached to.
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }

    public void closeKeyborad(View searchText) {
        FragmentActivity fa = getActivity();
        // Prefers the activity's own handling and falls back to the InputMethodManager here
        // otherwise.
        if (fa instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) fa;
            activity.closeKeyboard(searchText);
        } else {
            closeKeyboard(searchText);
        }
    }

    private boolean isSecondAction;

    private View.OnKeyListener onKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER && isSecondAction == false) {
                return true;
            }
            return false;
        }
    };

    private void delaySomeTimes() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isSecondAction = false;
            }
        }, 500);
    }


}
