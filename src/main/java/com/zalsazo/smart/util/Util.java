/*
 * Static helpers for views and data: a mobile-number check, date reformatting that accepts epoch
 * milliseconds or one of three text layouts, rewriting of relative src and href links onto a host,
 * and launching the package installer for an apk through a FileProvider URI.
 */
package com.zalsazo.smart.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    private static final Pattern LINK = Pattern.compile("(src|href)(\\s*=\\s*[\"'])(?![a-zA-Z][a-zA-Z0-9+.-]*:|//|#)/?");

    /**
     * 手机号码：1开头的11位数字
     */
    public static boolean isMobileNO(String tel) {
        return tel != null && tel.matches("1[3-9]\\d{9}");
    }

    /**
     * Formats a server date (milliseconds, or "yyyy-MM-dd[ HH:mm[:ss]]") with the pattern; an
     * empty or unreadable date gives "".
     */
    public static String formatDate(String date, String pattern) {
        if (date == null || date.trim().isEmpty()) {
            return "";
        }
        date = date.trim();
        Date parsed = null;
        // A value made only of digits is taken as epoch milliseconds rather than as text.
        if (date.matches("\\d+")) {
            parsed = new Date(Long.parseLong(date));
        } else {
            // The longest pattern comes first because parse reads only a leading part of the text.
            // With the date-only pattern tried first, a value that has a time would be accepted
            // and its time dropped.
            for (String p : DATE_PATTERNS) {
                try {
                    parsed = new SimpleDateFormat(p, Locale.CHINA).parse(date);
                    break;
                } catch (ParseException e) {
                    // try the next pattern
                }
            }
        }
        return parsed == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(parsed);
    }

    /**
     * Makes the relative src and href links of an article's HTML absolute on the host.
     */
    public static String repairContent(String html, String host) {
        if (html == null) {
            return null;
        }
        Matcher m = LINK.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement stops any "$" or "\" in the host from being read as a group
            // reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + m.group(2) + host + "/"));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Opens the package installer for the apk, from any context.
     */
    public static void installApk(Context context, String apkPath) {
        // FileProvider throws IllegalArgumentException unless a provider with the authority of the
        // package name plus ".fileprovider" is declared.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
