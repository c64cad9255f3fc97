/*
 * Plain JUnit checks, run without Robolectric, of three Util helpers: mobile number validation,
 * formatting of server dates, and making relative links in HTML absolute.
 */
package com.zalsazo.smart.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilTest {

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(Util.isMobileNO("13800000001"));
        // Ten digits, a leading 2 and a trailing letter each fail; null gives false rather than an
        // exception.
        assertFalse(Util.isMobileNO("1380000000"));
        assertFalse(Util.isMobileNO("23800000001"));
        assertFalse(Util.isMobileNO("1380000000a"));
        assertFalse(Util.isMobileNO(null));
    }

    @Test
    public void formatDateReadsServerDatesAndNeverThrows() {
        // Both date-time and date-only input parse; null, blank and unparseable input give an
        // empty string.
        assertEquals("2016-05-02", Util.formatDate("2016-05-02 09:30:00", "yyyy-MM-dd"));
        assertEquals("2016-05-02", Util.formatDate("2016-05-02", "yyyy-MM-dd"));
        assertEquals("", Util.formatDate(null, "yyyy-MM-dd"));
        assertEquals("", Util.formatDate("  ", "yyyy-MM-dd"));
        assertEquals("", Util.formatDate("yesterday", "yyyy-MM-dd"));
    }

    @Test
    public void repairContentMakesOnlyRelativeLinksAbsolute() {
        String html = "<img src=\"/files/a.png\"><a href='doc/b.doc'>b</a><a href=\"http://x.org/c\">c</a>"
                + "<a href=\"#top\">t</a><img src=\"data:image/png;base64,AA\">";
        // Root-relative and relative src and href values get the host prefixed with either quote
        // style; absolute http links, fragments and data URIs stay unchanged.
        assertEquals("<img src=\"http://h:1/files/a.png\"><a href='http://h:1/doc/b.doc'>b</a><a href=\"http://x.org/c\">c</a>"
                + "<a href=\"#top\">t</a><img src=\"data:image/png;base64,AA\">", Util.repairContent(html, "http://h:1"));
    }
}
