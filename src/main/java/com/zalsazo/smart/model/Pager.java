/*
 * Tracks paging through a current page index, an upper bound on the page count, and a flag that
 * marks a fresh reset.
 */
package com.zalsazo.smart.model;

/**
 * 分页
 */
public class Pager {
    public static final int FLAG_NORMAL = 0;
    public static final int FLAG_RESET = 1;
    public static final int DEFAULT_START_PAGER = 0;

    private int mCurrent;
    private int mTotal;
    private int mResetFlag = FLAG_NORMAL;

    public Pager() {
        mCurrent = DEFAULT_START_PAGER;
        mTotal = mCurrent + 1;
        // The total starts at a large value, so hasNext stays true until setNoMore caps it.
        resetTotal();
    }

    public Pager(int start) {
        mCurrent = start;
        resetTotal();
    }

    public int getCurrent() {
        return mCurrent;
    }

    public int getTotal() {
        return mTotal;
    }

    public int nextPage() {
        mCurrent++;

        return mCurrent;
    }

    public void setCurrent(int index) {
        this.mCurrent = index;
    }

    public void nextValid() {
        mCurrent++;
        // Advancing past a page clears the reset flag, while nextPage leaves the flag as it is.
        if (mResetFlag == FLAG_RESET) {
            mResetFlag = FLAG_NORMAL;
        }
    }

    public boolean hasNext() {
        // After setNoMore the total equals the current index, so hasNext becomes false.
        return mTotal > mCurrent;
    }

    public void setNoMore() {
        mTotal = mCurrent;
    }

    public void reset() {
        mResetFlag = FLAG_RESET;
        // The index always goes back to 0, even when the Pager(int) constructor was given another
        // start.
        mCurrent = 0;
        resetTotal();
    }

    private void resetTotal() {
        // Integer.MAX_VALUE >> 2 is 536870911, far above any real page index.
        mTotal = Integer.MAX_VALUE >> 2;
    }

    public void cleanResetFlag() {
        mResetFlag = FLAG_NORMAL;
    }

    public boolean isRested() {
        return mResetFlag == FLAG_RESET;
    }
}
