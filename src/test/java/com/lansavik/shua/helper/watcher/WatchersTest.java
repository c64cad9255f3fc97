/*
 * Checks the package, network and storage watchers, which listen for broadcasts, and the call-log,
 * contacts and SMS watchers, which observe content URIs. Each watcher's listener appends a short
 * line to the shared heard list. After a broadcast or change notification, the main looper is
 * idled so that callbacks run before the assertion. Each list is then compared, as a string, with
 * the exact events expected. Watchers are stopped before each assertion, and an event sent after
 * stopping must not appear.
 */
package com.lansavik.shua.helper.watcher;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchersTest {

    /**
     * The Robolectric application supplies the receivers, the content resolver and the system
     * services for both tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every listener and cleared between sections, so each assertion sees only its own
     * watcher's events, in arrival order.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Receivers run on the main looper, so the looper is idled to deliver the broadcast before the
     * caller checks heard.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void receiversReportInstallsNetworkAndSdcard() {
        // Only install and remove are selected, so the PACKAGE_CHANGED broadcast below is expected
        // to be dropped.
        InstallWatcher installs = new InstallWatcher(app, InstallWatcher.MODE_INSTALL | InstallWatcher.MODE_REMOVE);
        // substring(22) cuts the 22 characters of "android.intent.action.", so
        // "android.intent.action.PACKAGE_ADDED" is logged as "PACKAGE_ADDED com.example.law".
        installs.setApkChangedLisntener((pkg, intent) -> heard.add(intent.getAction().substring(22) + " " + pkg));
        installs.startWatching();
        // Starting twice must not register twice: the expected list has a single PACKAGE_ADDED
        // entry.
        installs.startWatching();
        broadcast(new Intent("android.intent.action.PACKAGE_ADDED", Uri.parse("package:com.example.law")));
        broadcast(new Intent("android.intent.action.PACKAGE_CHANGED", Uri.parse("package:com.example.law")));
        broadcast(new Intent("android.intent.action.PACKAGE_REMOVED", Uri.parse("package:com.example.law")));
        installs.stopWatching();
        // Sent after stopWatching, so com.example.late must not appear.
        broadcast(new Intent("android.intent.action.PACKAGE_ADDED", Uri.parse("package:com.example.late")));
        assertEquals("[PACKAGE_ADDED com.example.law, PACKAGE_REMOVED com.example.law]", heard.toString());

        heard.clear();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // A connected mobile network is made active before the watcher exists, so the listener's
        // info resolves to mobile.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        NetworkWatcher network = new NetworkWatcher(app);
        network.setNetworkListener((none, info) -> heard.add("none=" + none + " " + (info == null ? "-" : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other")));
        network.startWatching();
        // Only one broadcast is sent, yet two entries are expected. Both carry the active mobile
        // network, even the one where EXTRA_NO_CONNECTIVITY makes none true.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        network.stopWatching();
        assertEquals("[none=false mobile, none=true mobile]", heard.toString());

        heard.clear();
        SdcardWatcher sdcard = new SdcardWatcher(app);
        sdcard.setExternalListener(new SdcardWatcher.ExternalListener() {
            public void onSdcardMounted() {
                heard.add("mounted");
            }

            public void onSdcardRemoved() {
                heard.add("removed");
            }

            public void onExternalStorageStateUpdated(boolean available, boolean writeable) {
                heard.add(available + "/" + writeable);
            }
        });
        sdcard.startWatching();
        // The storage state is set before each broadcast because the watcher reports
        // available/writeable from the current state, not from the intent. Mounted gives
        // true/true, removed gives false/false and read-only gives true/false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        broadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        // Unmount produces only the state update, with no mounted or removed callback, as the last
        // expected entry shows.
        broadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        sdcard.stopWatching();
        assertEquals("[mounted, true/true, removed, false/false, true/false]", heard.toString());
    }

    @Test
    public void observersReportCallsContactsAndSmsChanges() {
        // The observers need a Handler on the main looper, so their onChange calls run when that
        // looper is idled.
        Handler main = new Handler(Looper.getMainLooper());
        CallBackDatabaseWatcher[] watchers = {new CallsDataWatcher(main, app), new ContactDataWatcher(main, app), new SmsDataWatcher(main, app)};
        for (final CallBackDatabaseWatcher watcher : watchers) {
            // The watcher is captured so that each entry names the authority of the URI that
            // watcher observes: call_log, com.android.contacts or sms.
            watcher.setDataChangedListener(() -> heard.add(watcher.getUri().getAuthority()));
            watcher.startWatching();
        }
        // A child URI (row 7) of the call log still reaches the calls watcher, which shows it
        // observes descendants.
        app.getContentResolver().notifyChange(Uri.withAppendedPath(CallLog.Calls.CONTENT_URI, "7"), null);
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        ShadowLooper.idleMainLooper();
        for (CallBackDatabaseWatcher watcher : watchers) {
            watcher.stopWatching();
        }
        // Notified after every watcher stopped, so the expected list keeps one sms entry.
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        ShadowLooper.idleMainLooper();
        assertEquals("[call_log, com.android.contacts, sms]", heard.toString());
    }
}
