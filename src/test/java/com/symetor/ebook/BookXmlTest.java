/*
 * Feeds small XML documents to book_xml's static parsers through temporary files. index_xml reads
 * the page list and its link rectangles, files_xml a file list, book_xml the four layout values of
 * a plist dict, and encrypt_book_xml the encryption flag. index_xml also leaves results in static
 * fields (flowname, indexname, url_str) that the test reads after the call.
 */
package com.symetor.ebook;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class BookXmlTest {

    /**
     * The parsers take a location, so the text is written to a temp file as UTF-8 and its file:
     * URI is passed.
     */
    private static String xml(String text) throws Exception {
        File f = File.createTempFile("book", ".xml");
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.toURI().toString();
    }

    @Test
    public void indexGivesLinkRectanglesPerFileAndMarksUnusedSlots() throws Exception {
        float[][][] rects = book_xml.index_xml(xml("<book><flow>left</flow><index><file>p1.jpg</file><file>p2.jpg</file>"
                + "<map1><link left=\"10\" top=\"20\" width=\"30\" height=\"40\" url=\"http://a\"/></map1><map2/></index></book>"));
        assertEquals("left", book_xml.flowname);
        assertArrayEquals(new String[]{"p1.jpg", "p2.jpg"}, book_xml.indexname);
        // Width and height become right and bottom edges: 10 + 30 = 40 and 20 + 40 = 60.
        assertArrayEquals(new float[]{10, 20, 40, 60}, rects[0][0], 0);
        assertEquals("http://a", book_xml.url_str[0][0]);
        // Slots with no link are filled with -1: the second slot of the first file, and the first
        // slot of the second file, whose map2 is empty.
        assertEquals(-1, rects[0][1][0], 0);
        assertEquals(-1, rects[1][0][0], 0);
    }

    @Test
    public void filesAndDictAreRead() throws Exception {
        assertArrayEquals(new String[]{"a.html", "b.html"},
                book_xml.files_xml(xml("<r><files><file>a.html</file><file>b.html</file></files></r>")));
        // the dict's values come back ordered x, y, width, height whatever the keys' order
        assertArrayEquals(new String[]{"1", "2", "3", "4"}, book_xml.book_xml(xml("<plist><dict><key>wv_height</key><integer>4</integer>"
                + "<key>wv_x</key><integer>1</integer><key>wv_width</key><integer>3</integer><key>wv_y</key><integer>2</integer></dict></plist>")));
    }

    @Test
    public void encryptedOnlyWhenTheDictHasTheKey() throws Exception {
        assertTrue(book_xml.encrypt_book_xml(xml("<plist><dict><key>wv_x</key><key>isEncrypt</key></dict></plist>")));
        assertFalse(book_xml.encrypt_book_xml(xml("<plist><dict><key>wv_x</key></dict></plist>")));
        // A document cut off before its closing tags gives false even though the key is present.
        assertFalse(book_xml.encrypt_book_xml(xml("<plist><dict><key>isEncrypt</key>")));
    }
}
