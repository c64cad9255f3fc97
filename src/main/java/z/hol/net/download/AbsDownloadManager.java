package z.hol.net.download;

/**
 * What the downloaders share: the error codes and the callbacks they report on the UI thread.
 */
public abstract class AbsDownloadManager {

    /** The server could not be reached or did not answer 200. */
    public static final int ERROR_NETWORK = 1;
    /** The file could not be written. */
    public static final int ERROR_FILE = 2;

    /**
     * Callbacks of one task, in order: add, prepare, start, progress..., then complete, cancel or
     * error.
     */
    public interface DownloadUIHandler {
        void onAdd(long taskId);

        void onWait(long taskId);

        void onPrepare(long taskId);

        /**
         * In SimpleFileDownloader, firstByteMillis is the time until the response headers, and
         * remainBytes is -1 when the length is unknown.
         */
        void onStart(long taskId, long firstByteMillis, long remainBytes);

        /**
         * totalBytes may be -1; downloadedBytes only grows.
         */
        void onProgress(long taskId, long totalBytes, long downloadedBytes);

        void onCancel(long taskId);

        /**
         * e is ERROR_NETWORK or ERROR_FILE.
         */
        void onError(long taskId, int e);

        void onRemove(long taskId);

        void onComplete(long taskId);
    }
}
