/*
 * Loads page lists into ReaderValues' static state with setDataList, then reads names, single-page
 * flags, two-page spreads and page numbers from it. Each entry is "name:" followed by three fields
 * joined by "#&~", and the last field is the single-page flag. Every test sets the list first, as
 * the state persists between calls.
 */
package com.symetor.maestro.data;

import org.junit.Test;

import static org.junit.Assert.*;

public class ReaderValuesTest {

    @Test
    public void pagesFlagsPairsAndNumbers() {
        // A is a single page (a cover), so B and C make the first spread
        ReaderValues.setDataList(new String[]{"A:a.jpg#&~ta.jpg#&~1", "B:b.jpg#&~tb.jpg#&~0",
                "C:c.jpg#&~tc.jpg#&~0", "D:d.jpg#&~td.jpg#&~0"});
        // The names are the parts before the colon, kept in list order.
        assertArrayEquals(new String[]{"A", "B", "C", "D"}, ReaderValues.getDataNameList());
        assertEquals("A", ReaderValues.getFirstPage());
        assertEquals("B", ReaderValues.getPageName(1));
        assertEquals("1", ReaderValues.isSinglePage("A"));
        assertEquals("0", ReaderValues.isSinglePage("B"));
        // A single page makes a spread by itself, with "" for the empty side.
        assertArrayEquals(new String[]{"A", ""}, ReaderValues.getFirstPageForTwoPage());
        assertArrayEquals(new String[]{"A", ""}, ReaderValues.getTwoPage("A"));
        assertArrayEquals(new String[]{"B", "C"}, ReaderValues.getTwoPage("B"));
        assertArrayEquals(new String[]{"B", "C"}, ReaderValues.getTwoPage("C"));
        // D is left over after the B, C pair, so it stands alone.
        assertArrayEquals(new String[]{"D", ""}, ReaderValues.getTwoPage("D"));
        // C is the third of four pages.
        assertArrayEquals(new int[]{4, 3}, ReaderValues.getPageNum("C"));
        ReaderValues.setScreenSize(1000, 600);
        assertEquals(750, ReaderValues.getPageNum_old_version("C"));
    }

    @Test
    public void edgesOfTheList() {
        // The trailing \r on E's flag is dropped, so the flag reads "2".
        ReaderValues.setDataList(new String[]{"AB:x#&~t#&~1", "A:y#&~t#&~0", "E:e#&~t#&~2\r"});
        assertEquals("0", ReaderValues.isSinglePage("A")); // only an exact name counts
        assertEquals("2", ReaderValues.isSinglePage("E"));
        // An unknown name has no spread, and its number defaults to position 1 of the 3 pages.
        assertNull(ReaderValues.getTwoPage("X"));
        assertArrayEquals(new int[]{3, 1}, ReaderValues.getPageNum("X"));
        // Index 3 is past the end of the three names and gives "".
        assertEquals("", ReaderValues.getPageName(3));

        ReaderValues.setDataList(new String[]{"A:a#&~t#&~0"});
        // With one page that is not flagged single, no spread can be formed.
        assertNull(ReaderValues.getFirstPageForTwoPage());
        assertNull(ReaderValues.getTwoPage("A"));

        ReaderValues.setDataList(null);
        // A null list behaves as one empty name, so the first page is "" and the count is 1.
        assertArrayEquals(new String[]{""}, ReaderValues.getDataNameList());
        assertEquals("", ReaderValues.getFirstPage());
        assertArrayEquals(new int[]{1, 1}, ReaderValues.getPageNum("A"));
    }
}
