package com.lansavik.general.async;

/**
 * 异步任务工具类
 *
 */
public final class AsyncUtils {

    private AsyncUtils() {
    }

    /**
     * 判断异步任务是否运行中.
     *
     * @param task 任务
     *
     * @return 若task为<code>null</code>或task的状态为{@link AsyncTask.Status#FINISHED}则返回<code>false</code>， 否则返回<code>true</code>.
     */
    public static boolean isAsyncTaskRunning(AsyncTask<?, ?, ?> task) {
        // Both PENDING and RUNNING count as running; only FINISHED or null give false.
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    /**
     * 取消任务.
     *
     * @param task 任务
     *
     * @return 若task为<code>null</code>, task已经是{@link AsyncTask.Status#FINISHED}状态或者无法取消任务则返回<code>false</code>，成功取消任务返回<code>true</code>
     */
    public static boolean cancelTask(AsyncTask<?, ?, ?> task) {
        // Short-circuit order means cancel(true) is only attempted on a non-null, unfinished task,
        // and may interrupt its worker thread.
        return task != null &&
                task.getStatus() != AsyncTask.Status.FINISHED &&
                task.cancel(true);
    }

}
