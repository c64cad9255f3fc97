/*
 * Unit checks for the general utility classes under Robolectric: count and number formatting by
 * locale, date parsing, URL encoding, DES round trips, expiring values, network and storage
 * probes, bitmap scaling and compression, package and signature checks, permissions, repeating
 * alarms and the logger switch. Each test first puts the Android state it needs into place through
 * shadows, such as connectivity, file-system stats, granted permissions and alarms. It then reads
 * that state back through the utility under test. The test that changes the default locale
 * restores it in a finally block.
 */
package com.lansavik.general;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.lansavik.general.alarms.AbsAlarmChecker;
import com.lansavik.general.helper.Logger;
import com.lansavik.general.helper.MultiSdcardHelper;
import com.lansavik.general.permission.PermissionChecker;
import com.lansavik.general.utils.ApkUtils;
import com.lansavik.general.utils.BitmapUtils;
import com.lansavik.general.utils.CountFormatter;
import com.lansavik.general.utils.DateUtils;
import com.lansavik.general.utils.DesWrapper;
import com.lansavik.general.utils.Device;
import com.lansavik.general.utils.IntervalData;
import com.lansavik.general.utils.NetworkUtils;
import com.lansavik.general.utils.NumberFormatUtil;
import com.lansavik.general.utils.PartitionUtils;
import com.lansavik.general.utils.ProcessUtils;
import com.lansavik.general.utils.UrlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GeneralUtilsTest {

    /**
     * The Robolectric application, shared by every test as the context passed to the utilities.
     */
    private static final Context APP = RuntimeEnvironment.getApplication();

    @Test
    public void countsAndNumbersGetTheirUnits() {
        // Out-parameter that formatCount fills with the suffix it chose.
        CountFormatter.FormattedCount parts = new CountFormatter.FormattedCount(0, null, null);
        // Counts below ten thousand come back as plain digits.
        assertEquals("0", CountFormatter.formatCount(0, true, null));
        assertEquals("56", CountFormatter.formatCount(56, true, null));
        // With false the count keeps two decimals: 50000 is 5.00 ten-thousands.
        assertEquals("5.00万", CountFormatter.formatCount(50000, false, parts));
        assertEquals(CountFormatter.CountSuffix.TEN_THOUSAND, parts.getSuffix());
        // With true the count is rounded to a whole number: 12345 gives 1万, 1000000 stays 100万
        // below the next unit, and 150000000, which is 1.5亿, gives 2亿.
        assertEquals("1万", CountFormatter.formatCount(12345, true, null));
        assertEquals("100万", CountFormatter.formatCount(1000000, true, null));
        assertEquals("2亿", CountFormatter.formatCount(150000000L, true, null));

        // NumberFormatUtil reads the default locale, so the test switches it here and restores it
        // in finally.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CHINA);
            // The Chinese locale uses 万 with two decimals, so 12345 gives 1.23万, and 999 passes
            // through unchanged.
            assertEquals("1.23万", NumberFormatUtil.format(12345));
            assertEquals("999", NumberFormatUtil.format(999));
            Locale.setDefault(Locale.US);
            // The US locale uses K and M, so 12345 gives 12.35K; a trailing zero is dropped, so
            // 2500000 gives 2.5M.
            assertEquals("12.35K", NumberFormatUtil.format(12345));
            assertEquals("2.5M", NumberFormatUtil.format(2500000));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void textRulesDatesUrlsAndDes() {
        Calendar day = Calendar.getInstance();
        day.setTime(DateUtils.getDate("2016-05-02", "yyyy-MM-dd"));
        // Calendar months start at 0, so May reads as 4.
        assertEquals(4, day.get(Calendar.MONTH));
        // A string that does not match the pattern gives null, not an exception.
        assertNull(DateUtils.getDate("someday", "yyyy-MM-dd"));

        assertEquals("a+b%26c", UrlHelper.encodeUrl("a b&c"));
        // Already-encoded input is decoded first, so %20 becomes + instead of a double-encoded
        // %2520.
        assertEquals("a+b", UrlHelper.encodeUrl("a%20b"));
        assertEquals("", UrlHelper.encodeUrl(null));
        // An incomplete escape comes back unchanged.
        assertEquals("100%", UrlHelper.decodeUrl("100%"));

        ByteArrayOutputStream secret = new ByteArrayOutputStream();
        DesWrapper.encrypt(new ByteArrayInputStream("法律文书".getBytes(StandardCharsets.UTF_8)), secret);
        // This only checks that the plaintext does not appear in the ciphertext; the decrypt below
        // checks the full round trip.
        assertFalse(new String(secret.toByteArray(), StandardCharsets.UTF_8).contains("法律"));
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        DesWrapper.decrypt(new ByteArrayInputStream(secret.toByteArray()), plain);
        assertEquals("法律文书", new String(plain.toByteArray(), StandardCharsets.UTF_8));
    }

    @Test
    public void intervalDataExpires() throws Exception {
        // The interval is in milliseconds, so a value expires 50 ms after setData.
        IntervalData<String> data = new IntervalData<>(50);
        assertNull(data.getData());
        data.setData("新闻");
        assertEquals("新闻", data.getData());
        assertTrue(data.remain() > 0);
        Thread.sleep(80);
        // After 80 ms, past the 50 ms interval, getData gives null again.
        assertNull(data.getData());
        // An interval of 0 is replaced by 1000.
        assertEquals(1000, new IntervalData<String>(0).getInterval());
    }

    @Test
    public void deviceNetworkAndStorage() {
        // The test expects the runtime SDK level to be at least 21, so both checks hold.
        assertTrue(Device.hasTargetApi(21) && Device.hasLollipopApi());
        ConnectivityManager cm = (ConnectivityManager) APP.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected wifi network the active one.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkUtils.TYPE_WIFI, NetworkUtils.getNetworkType(APP));
        assertTrue(NetworkUtils.isNetworkConnected(APP));
        // With no active network, isNetworkConnected is false and the mobile type falls back to
        // NETWORK_TYPE_NO.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnected(APP));
        assertEquals(NetworkUtils.NETWORK_TYPE_NO, NetworkUtils.getMobileNetType(APP));
        // Expected to return true when given a resumed activity.
        assertTrue(NetworkUtils.showNetworkSettings(Robolectric.buildActivity(android.app.Activity.class).setup().get()));

        String sdcard = Environment.getExternalStorageDirectory().getPath();
        // Registers 100 blocks in total, 50 free and 40 available, with the shadow's 4096-byte
        // block size.
        ShadowStatFs.registerStats(sdcard, 100, 50, 40);
        // The result is {available, total}: 40 × 4096 = 163840 and 100 × 4096 = 409600, so the 50
        // free blocks play no part.
        assertArrayEquals(new long[]{40 * 4096L, 100 * 4096L}, PartitionUtils.getPartitionSize(sdcard));
        // Looks up the JVM running this test by its own pid; its process name contains "java",
        // while a pid of Integer.MAX_VALUE gives null.
        String name = ProcessUtils.getProcessNameByPid((int) ProcessHandle.current().pid());
        assertTrue(name, name.contains("java"));
        assertNull(ProcessUtils.getProcessNameByPid(Integer.MAX_VALUE));
        MultiSdcardHelper sdcards = MultiSdcardHelper.getInstance();
        sdcards.init(APP);
        assertFalse(sdcards.hasMultiSdcard()); // one volume: no second card
        assertNull(sdcards.getExternalSdcard());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels
    public void lowBitmapScalesALargerSourceToTheTarget() {
        // An 8×4 bitmap, red in columns 0 to 3 and blue in columns 4 to 7.
        Bitmap halves = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        for (int x = 4; x < 8; x++) {
            for (int y = 0; y < 4; y++) {
                halves.setPixel(x, y, Color.BLUE);
            }
        }
        // Scaling 8×4 to 4×2 maps each target pixel onto a 2×2 source block, so column 0 stays red
        // and column 3 turns blue.
        Bitmap low = BitmapUtils.lowBitmap(halves, 4, 2);
        assertEquals(Color.RED, low.getPixel(0, 0));
        assertEquals(Color.BLUE, low.getPixel(3, 1));
    }

    @Test
    public void packagesPermissionsBitmapsAndAlarms() {
        assertTrue(ApkUtils.isPkgInstalled(APP, APP.getPackageName()));
        assertFalse(ApkUtils.isPkgInstalled(APP, "com.example.none"));
        // An absent package gives FLAG_UNINSTALLED; for the app itself, the assertions expect
        // version 2 to be newer than the installed one and version 1 to match it.
        assertEquals(ApkUtils.FLAG_UNINSTALLED, ApkUtils.isApkNeedInstall(APP, "com.example.none", 1, true));
        assertEquals(ApkUtils.FLAG_LOW_VERSION_INSTALLED, ApkUtils.isApkNeedInstall(APP, APP.getPackageName(), 2, true));
        assertEquals(ApkUtils.FLAG_SAME_INSTALLED, ApkUtils.isApkNeedInstall(APP, APP.getPackageName(), 1, true));
        PackageInfo installed = new PackageInfo();
        installed.signatures = new Signature[]{new Signature(new byte[]{0, 31})};
        PackageInfo archive = new PackageInfo();
        archive.signatures = new Signature[]{new Signature(new byte[]{1, 0})}; // another signer, same hash
        // Under the usual 31-based array hash both byte pairs give 992 (31·31+31 and 32·31), so
        // false shows that a matching hash alone does not count as the same signer.
        assertFalse(ApkUtils.compareSignature(installed, archive));
        archive.signatures = new Signature[]{new Signature(new byte[]{0, 31})};
        assertTrue(ApkUtils.compareSignature(installed, archive));

        // Only INTERNET is granted, so CAMERA stays denied.
        Shadows.shadowOf((android.app.Application) APP).grantPermissions("android.permission.INTERNET");
        assertTrue(PermissionChecker.checkPermission(APP, "android.permission.INTERNET"));
        assertFalse(PermissionChecker.checkPermission(APP, "android.permission.CAMERA"));

        Bitmap red = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // By default compressBitmap halves the 8-pixel width to 4, and a factor of 1 keeps it at
        // 8.
        byte[] flat = BitmapUtils.flattenBitmap(red);
        assertEquals(4, BitmapUtils.compressBitmap(flat).getWidth()); // half size
        assertEquals(8, BitmapUtils.compressBitmap(flat, 1).getWidth());
        assertEquals(4, BitmapUtils.lowBitmap(red, 4, 2).getWidth());

        final PendingIntent tick = PendingIntent.getBroadcast(APP, 0, new Intent("tick"), 0);
        AbsAlarmChecker checker = new AbsAlarmChecker(APP) {
            protected PendingIntent getPendingIntent() {
                return tick;
            }
        };
        checker.setRepeatInterval(AbsAlarmChecker.HOUR);
        // The second start must not add another alarm: exactly one is scheduled, repeating every
        // HOUR.
        checker.start();
        checker.start();
        AlarmManager alarms = (AlarmManager) APP.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, Shadows.shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(AbsAlarmChecker.HOUR, Shadows.shadowOf(alarms).getNextScheduledAlarm().interval);
        // cancel removes the scheduled alarm and clears the started flag.
        checker.cancel();
        assertFalse(checker.isStarted());
        assertEquals(0, Shadows.shadowOf(alarms).getScheduledAlarms().size());

        // init with true switches debug on, and logging an error then must not throw; init with
        // false switches it off.
        Logger.init(true, "smartlaw");
        assertTrue(Logger.isDebug());
        Logger.getLogger("tag").e("logged");
        Logger.init(false, "smartlaw");
        assertFalse(Logger.isDebug());
    }
}
