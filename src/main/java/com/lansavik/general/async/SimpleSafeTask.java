package com.lansavik.general.async;

/**
 * Base exception-catching class that you should use if you want to
 * create a {@code Task} that doesn't need any input
 * parameters.
 *
 */
public abstract class SimpleSafeTask<T> extends SafeTask<Object, Object, T> {

    /**
     * Final so subclasses implement only the no-argument variant; any params passed in are
     * dropped.
     */
    @Override
    protected final T doInBackgroundSafely(Object... params) throws Exception {
        return doInBackgroundSafely();
    }

    protected abstract T doInBackgroundSafely() throws Exception;
}
