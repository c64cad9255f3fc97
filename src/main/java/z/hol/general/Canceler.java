/*
 * A cancel flag that is set, cleared and read from any thread; every access holds one private
 * lock, so a read sees the latest write.
 */
package z.hol.general;

public class Canceler {
    /**
     * This empty array serves only as the monitor.
     */
    private byte[] lock = new byte[0];

    private boolean mCancel = false;

    /**
     * 停用操作
     */
    public void cancel() {
        synchronized (lock) {
            mCancel = true;
        }
    }

    /**
     * 恢复默认
     */
    public void restore() {
        synchronized (lock) {
            mCancel = false;
        }
    }

    /**
     * 判断是否停止操作
     */
    public boolean isCanceled() {
        synchronized (lock) {
            return mCancel;
        }
    }
}
