/*
 * Caches one value for a fixed time after it is set: setData stamps the wall-clock time, remain
 * counts down from it, and getData returns the value only while time remains, clearing it
 * afterwards.
 */
package com.lansavik.general.utils;

/**
 * 限定刷新时间间隔
 *
 */
public class IntervalData<T> {

    /**
     * 刷新时间间隔
     */
    private final long mInterval;

    /**
     * 最后一次刷新数据的时间
     */
    private long mLastDataRefreshTime = 0;

    private T mData;

    public IntervalData(long interval) {
        if (interval <= 0) {
            interval = 1000;
        }
        mInterval = interval;
    }

    public long getInterval() {
        return mInterval;
    }

    public long remain() {
        long current = System.currentTimeMillis();
        // Example: set at 10,000 ms with interval 3,000, remain is 1,000 at 12,000 and 0 from
        // 13,000 on; before any setData the stamp is 0, so remain is 0.
        long ret = mLastDataRefreshTime + mInterval - current;
        return ret < 0 ? 0 : ret;
    }

    public void setData(T data) {
        mData = data;
        mLastDataRefreshTime = System.currentTimeMillis();
    }

    /**
     * 在刷新时间间隔内，返回缓存的数据，否则，返回null
     *
     * @return 返回缓存的数据
     */
    public T getData() {
        T ret = null;
        long remain = remain();
        if (remain > 0) {
            ret = mData;
        } else {
            if (mData != null) {
                // 超过刷新时间间隔后，就变成无效数据，将其清空
                mData = null;
            }
        }
        return ret;
    }
}
