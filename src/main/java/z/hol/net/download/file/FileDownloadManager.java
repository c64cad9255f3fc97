package z.hol.net.download.file;

/**
 * Download figures.
 */
public class FileDownloadManager {

    /**
     * Percent done, 0 to 100; 0 while the total is unknown.
     */
    public static int computePercent(long totalBytes, long downloadedBytes) {
        if (totalBytes <= 0) {
            return 0;
        }
        // Capped at 100 when more bytes arrive than announced; 250 of 1000 gives 25.
        return (int) Math.min(100, downloadedBytes * 100 / totalBytes);
    }
}
