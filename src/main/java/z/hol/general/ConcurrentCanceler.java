/*
 * An AtomicBoolean gives the same cancel flag cross-thread visibility without a lock; it starts
 * false, matching restore.
 */
package z.hol.general;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConcurrentCanceler {
    private AtomicBoolean mCanceler = new AtomicBoolean(false);

    /**
     * 停用操作
     */
    public void cancel() {
        mCanceler.set(true);
    }

    /**
     * 恢复默认
     */
    public void restore() {
        mCanceler.set(false);
    }

    /**
     * 判断是否停止操作
     */
    public boolean isCanceled() {
        return mCanceler.get();
    }

}
