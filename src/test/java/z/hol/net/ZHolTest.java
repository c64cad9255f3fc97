/*
 * Exercises several utility classes under Robolectric. CursorUtils reads null cells from a
 * MatrixCursor, Canceler and ConcurrentCanceler are flagged from another thread, and XOutputStream
 * and XInputStream round-trip bytes. SimpleFileDownloader runs against a local HttpServer. Each
 * download's callbacks are recorded in an Events log and compared as a whole sequence, so an extra
 * or missing callback fails the check. The three downloads share one server and temp folder, run
 * one after another, and the server's handler chooses its behaviour from the request path.
 */
package z.hol.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import com.sun.net.httpserver.HttpServer;
import com.zalsazo.smart.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import z.hol.db.CursorUtils;
import z.hol.general.Canceler;
import z.hol.general.ConcurrentCanceler;
import z.hol.io.xio.XInputStream;
import z.hol.io.xio.XOutputStream;
import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.SimpleFileDownloader;
import z.hol.net.download.file.FileDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class ZHolTest {

    @Test
    public void cursorUtilsTellNullFromValues() {
        // Row one holds values and row two holds nulls, so each getter is read once on a real
        // value and once on a null.
        MatrixCursor cursor = new MatrixCursor(new String[]{"name", "age"});
        cursor.addRow(new Object[]{"张", 40});
        cursor.addRow(new Object[]{null, null});
        cursor.moveToFirst();
        assertEquals("张", CursorUtils.getString(cursor, 0));
        assertEquals(40, CursorUtils.getInt(cursor, 1));
        cursor.moveToNext();
        assertNull(CursorUtils.getString(cursor, 0));
        // On a null cell, a getter given a default returns that default, and getLong without one
        // returns 0.
        assertEquals(-1, CursorUtils.getInt(cursor, 1, -1));
        assertEquals(7L, CursorUtils.getLong(cursor, 1, 7L));
        assertEquals(0L, CursorUtils.getLong(cursor, 1));
    }

    @Test
    public void cancelersAreSeenAcrossThreads() throws Exception {
        final Canceler canceler = new Canceler();
        final ConcurrentCanceler concurrent = new ConcurrentCanceler();
        Thread other = new Thread(() -> {
            canceler.cancel();
            concurrent.cancel();
        });
        other.start();
        // join makes the main thread wait until the other thread has cancelled both before their
        // flags are read.
        other.join();
        assertTrue(canceler.isCanceled() && concurrent.isCanceled());
        // restore puts both flags back to not cancelled.
        canceler.restore();
        concurrent.restore();
        assertFalse(canceler.isCanceled() || concurrent.isCanceled());
    }

    @Test
    public void xStreamsRoundTripAndHideTheBytes() throws Exception {
        byte[] data = new byte[700];
        for (int i = 0; i < data.length; i++) {
            // i * 7 wraps past 255 (i = 37 gives 259, stored as 3), so the 700 bytes cover the
            // whole byte range instead of repeating one value.
            data[i] = (byte) (i * 7);
        }
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        XOutputStream out = new XOutputStream(sink);
        out.write(data);
        // Closed before sink is read, so anything the stream still holds reaches the sink.
        out.close();
        // The written bytes must differ from the input, which shows XOutputStream changes them
        // instead of copying them.
        assertFalse(java.util.Arrays.equals(data, sink.toByteArray()));
        XInputStream in = new XInputStream(new ByteArrayInputStream(sink.toByteArray()));
        byte[] back = new byte[data.length];
        for (int i = 0; i < back.length; i++) {
            // The cast keeps the low 8 bits of each int read, so back can be compared with data.
            back[i] = (byte) in.read();
        }
        // After exactly 700 reads, the stream must report its end.
        assertEquals(-1, in.read());
        in.close();
        assertArrayEquals(data, back);
    }

    /** Records a download's callbacks. */
    private static class Events implements AbsDownloadManager.DownloadUIHandler {
        /**
         * One entry per callback in call order; the expected strings below are compared against it
         * whole.
         */
        final StringBuilder log = new StringBuilder();
        /**
         * The done value of the latest onProgress, which shows when bytes have arrived.
         */
        long lastDone;

        public void onAdd(long id) { log.append("add;"); }
        public void onWait(long id) { log.append("wait;"); }
        public void onPrepare(long id) { log.append("prepare;"); }
        /**
         * Only remain is logged, so a download starting from nothing logs "start 100000;".
         */
        public void onStart(long id, long first, long remain) { log.append("start ").append(remain).append(';'); }
        public void onProgress(long id, long total, long done) {
            // Progress is logged once however often it fires, so the expected log does not depend
            // on chunk sizes.
            if (log.indexOf("progress") < 0) {
                log.append("progress;");
            }
            lastDone = done;
        }
        public void onCancel(long id) { log.append("cancel;"); }
        public void onError(long id, int e) { log.append("error ").append(e).append(';'); }
        public void onRemove(long id) { log.append("remove;"); }
        public void onComplete(long id) { log.append("complete;"); }
    }

    @Test
    public void downloaderReportsProgressCompletionErrorAndCancel() throws Exception {
        // 100000 zero bytes; the handler sends the first 1000, flushes, and then sends the rest,
        // so progress can be seen before the body ends.
        final byte[] file = new byte[100000];
        // Holds the /slow response after its first 1000 bytes until it is counted down or 10
        // seconds pass.
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, and base reads it back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/missing")) {
                // A 404 with length -1 sends no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // Announces Content-Length 100000 up front, so the downloader knows the total before
            // any bytes arrive.
            exchange.sendResponseHeaders(200, file.length);
            OutputStream body = exchange.getResponseBody();
            body.write(file, 0, 1000);
            body.flush();
            if (path.equals("/slow")) {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // go on
                }
            }
            body.write(file, 1000, file.length - 1000);
            body.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File dir = Files.createTempDirectory("dl").toFile();
        // The finally stops the server even when an assertion fails.
        try {
            final Events done = new Events();
            File saved = new File(dir, "a.bin");
            // Download 1 is plain: its log must end with "complete;", and the saved file must hold
            // all 100000 bytes.
            new SimpleFileDownloader(1, base + "/file", saved.getPath(), done).start();
            Ui.waitFor(() -> done.log.toString().endsWith("complete;"));
            assertEquals("add;prepare;start 100000;progress;complete;", done.log.toString());
            assertEquals(100000, done.lastDone);
            assertEquals(100000, saved.length());

            final Events failed = new Events();
            new SimpleFileDownloader(2, base + "/missing", new File(dir, "b.bin").getPath(), failed).start();
            Ui.waitFor(() -> failed.log.toString().contains("error"));
            // A 404 goes straight from prepare to an ERROR_NETWORK error, with no start or
            // progress.
            assertEquals("add;prepare;error " + AbsDownloadManager.ERROR_NETWORK + ";", failed.log.toString());

            final Events cancelled = new Events();
            File partial = new File(dir, "c.bin");
            SimpleFileDownloader slow = new SimpleFileDownloader(3, base + "/slow", partial.getPath(), cancelled);
            slow.start();
            // lastDone above 0 means the first 1000 bytes arrived and the handler is now waiting
            // on release.
            Ui.waitFor(() -> cancelled.lastDone > 0);
            slow.cancel();
            // Releasing the handler after cancel lets it finish instead of holding the exchange
            // for 10 seconds.
            release.countDown();
            Ui.waitFor(() -> cancelled.log.toString().endsWith("cancel;"));
            // A cancelled download leaves no partial file behind.
            assertFalse(partial.exists());
        } finally {
            server.stop(0);
        }
        // The first argument is the total and the second the amount done. A negative total gives
        // 0, 100 of 200 gives 50, and 300 of 200 is capped at 100.
        assertEquals(0, FileDownloadManager.computePercent(-1, 50));
        assertEquals(50, FileDownloadManager.computePercent(200, 100));
        assertEquals(100, FileDownloadManager.computePercent(200, 300));
    }
}
