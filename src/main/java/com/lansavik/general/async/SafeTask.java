package com.lansavik.general.async;

/**
 * A task whose steps may throw: an exception in the background is handed to
 * {@link #onPostExecuteSafely(Object, Exception)} instead of crashing, and one in the UI steps is
 * only printed.
 */
public abstract class SafeTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Set only on the background thread and read in onPostExecute, which runs after it.
     */
    private Exception mException;

    /**
     * The framework steps are final; subclasses override the Safely versions instead.
     */
    @Override
    protected final void onPreExecute() {
        try {
            onPreExecuteSafely();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doInBackgroundSafely(params);
        } catch (Exception e) {
            mException = e;
            // A null result is told apart from a failure only by the exception passed to
            // onPostExecuteSafely.
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        try {
            onPostExecuteSafely(result, mException);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPreExecuteSafely() throws Exception {
    }

    protected abstract Result doInBackgroundSafely(Params... params) throws Exception;

    /**
     * @param e the exception thrown in the background, or null
     */
    protected void onPostExecuteSafely(Result result, Exception e) throws Exception {
    }
}
