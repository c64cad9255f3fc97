/*
 * Runs a Runnable on a new thread and waits for it, throwing TimeoutException if the thread is
 * still alive when the wait ends.
 */
package com.lansavik.general.async;

public final class Timeout {

    private Timeout() {
    }

    /**
     * 执行给定的任务
     *
     * @param runnable 任务
     * @param timeout  超时时间，小于0时视为0处理；为0时不限制超时时间
     * @throws TimeoutException 任务在超时时间内未完成.
     */
    public static void timeout(Runnable runnable, long timeout) throws TimeoutException {
        // Negative values fall back to 0, which means waiting without limit.
        if (timeout < 0) {
            timeout = 0;
        }
        Thread thread = new Thread(runnable);
        thread.start();
        try {
            if (timeout > 0L) {
                // For example, a timeout of 500 waits at most 500 ms before the liveness check.
                thread.join(timeout);
            } else {
                thread.join();
            }
        } catch (InterruptedException ignore) {
            // The caller's interrupt flag is set again for it to see.
            Thread.currentThread().interrupt();
        }
        // Also reached when the caller is interrupted while waiting, so an interrupt can surface
        // as a timeout; interrupt() only sets the worker's flag, and a runnable that ignores it
        // keeps running.
        if (thread.isAlive()) {
            thread.interrupt();
            throw new TimeoutException();
        }
    }

    public static class TimeoutException extends Exception {

        public TimeoutException() {
            super();
        }

        public TimeoutException(String detailMessage) {
            super(detailMessage);
        }

        public TimeoutException(String detailMessage, Throwable cause) {
            super(detailMessage, cause);
        }

        public TimeoutException(Throwable cause) {
            super(cause);
        }
    }
}
