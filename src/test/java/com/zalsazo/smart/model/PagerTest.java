/*
 * Checks the page counter: it advances from the current page until marked as having no more pages.
 * reset returns it to page 0, flagged as rested, until the next valid page is taken.
 */
package com.zalsazo.smart.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PagerTest {

    @Test
    public void pagesUntilNoMoreAndResetStartsOver() {
        Pager pager = new Pager();
        pager.setCurrent(1);
        assertTrue(pager.hasNext());
        // nextPage gives current + 1, so current 1 yields 2.
        assertEquals(2, pager.nextPage());
        pager.setNoMore();
        assertFalse(pager.hasNext());

        // reset clears the no-more mark as well as the page, so hasNext is true again.
        pager.reset();
        assertTrue(pager.isRested());
        assertEquals(0, pager.getCurrent());
        assertTrue(pager.hasNext());
        // nextValid advances to page 1 and clears the rested flag.
        pager.nextValid();
        assertFalse(pager.isRested());
        assertEquals(1, pager.getCurrent());
    }
}
