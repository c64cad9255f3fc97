package com.lansavik.general.async;

/**
 * The tasks' common base: Android's AsyncTask, with its Status, execute and cancel.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
