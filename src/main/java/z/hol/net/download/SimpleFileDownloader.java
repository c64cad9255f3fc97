/*
 * Streams one HTTP GET into a file on a new thread and posts each callback through a main-looper
 * Handler. onAdd is the exception: start() calls it directly on the caller's thread. Callbacks
 * come in the order onAdd, onPrepare, then either onError, or onStart followed by onProgress on
 * each change of whole percent and ending with onComplete, onCancel or onError. The volatile
 * mCancelled flag is the only state written by one thread and read by the other.
 */
package z.hol.net.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import z.hol.net.download.file.FileDownloadManager;

/**
 * Downloads one URL to a file on its own thread and reports to a
 * {@link AbsDownloadManager.DownloadUIHandler} on the main thread.
 */
public class SimpleFileDownloader {

    private final long mTaskId;
    private final String mUrl;
    private final String mSavePath;
    private final AbsDownloadManager.DownloadUIHandler mHandler;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Checked before each read, and volatile, so a cancel() from the UI thread is seen by the
     * download thread.
     */
    private volatile boolean mCancelled;

    public SimpleFileDownloader(long taskId, String url, String savePath, AbsDownloadManager.DownloadUIHandler handler) {
        mTaskId = taskId;
        mUrl = url;
        mSavePath = savePath;
        mHandler = handler;
    }

    public void start() {
        // Called synchronously, so onAdd always runs before any posted callback.
        mHandler.onAdd(mTaskId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "download-" + mTaskId).start();
    }

    /**
     * Stops the download; the partial file is deleted and onCancel reported.
     */
    public void cancel() {
        mCancelled = true;
    }

    private void download() {
        post(new Runnable() {
            public void run() {
                mHandler.onPrepare(mTaskId);
            }
        });
        // uptimeMillis does not count deep sleep. firstByte spans from before the connection opens
        // until the response code arrives.
        long begin = SystemClock.uptimeMillis();
        HttpURLConnection conn = null;
        File file = new File(mSavePath);
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            // Any status other than 200 ends with ERROR_NETWORK before the file is opened, so no
            // file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                postError(AbsDownloadManager.ERROR_NETWORK);
                return;
            }
            // getContentLength gives -1 when the length is unknown. computePercent then stays at
            // 0, so onProgress is posted only for the first chunk.
            final long total = conn.getContentLength();
            final long firstByte = SystemClock.uptimeMillis() - begin;
            post(new Runnable() {
                public void run() {
                    mHandler.onStart(mTaskId, firstByte, total);
                }
            });
            InputStream in = conn.getInputStream();
            OutputStream out;
            try {
                // FileOutputStream throws FileNotFoundException, a subclass of IOException, for a
                // path it cannot open. It is caught here so it is reported as ERROR_FILE rather
                // than by the outer catch.
                out = new FileOutputStream(file);
            } catch (IOException e) {
                in.close();
                postError(AbsDownloadManager.ERROR_FILE);
                return;
            }
            long done = 0;
            // Starting at -1 makes the first chunk always post progress. For example, with a total
            // of 100000 bytes, reads of 8192 give 8 and then 16 percent, and both are posted; a
            // read too small to change the percent is not posted.
            int lastPercent = -1;
            byte[] buf = new byte[8192];
            int n;
            try {
                // A cancel takes effect only after the read in progress returns, and read returns
                // -1 at the end of the stream.
                while (!mCancelled && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = FileDownloadManager.computePercent(total, done);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // done keeps changing after the post, so the Runnable gets a snapshot of
                        // the byte count at this moment.
                        final long now = done;
                        post(new Runnable() {
                            public void run() {
                                mHandler.onProgress(mTaskId, total, now);
                            }
                        });
                    }
                }
            } finally {
                // Both streams close whether the loop ends or throws. A failed write goes on to
                // the outer catch, which deletes the file and reports ERROR_NETWORK.
                out.close();
                in.close();
            }
            // A cancel that lands after the last read still deletes the finished file and reports
            // onCancel instead of onComplete.
            if (mCancelled) {
                file.delete();
                post(new Runnable() {
                    public void run() {
                        mHandler.onCancel(mTaskId);
                    }
                });
                return;
            }
            post(new Runnable() {
                public void run() {
                    mHandler.onComplete(mTaskId);
                }
            });
        } catch (IOException e) {
            // A partial file is deleted on any I/O failure; if the file was never created, delete
            // just returns false.
            file.delete();
            postError(AbsDownloadManager.ERROR_NETWORK);
        } finally {
            if (conn != null) {
                // This finally also runs on the early returns, so the connection is released on
                // every path.
                conn.disconnect();
            }
        }
    }

    private void postError(final int error) {
        post(new Runnable() {
            public void run() {
                mHandler.onError(mTaskId, error);
            }
        });
    }

    private void post(Runnable r) {
        mUiHandler.post(r);
    }
}
