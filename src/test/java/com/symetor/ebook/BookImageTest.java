/*
 * Opens book_image on a 360x640 mdpi screen with the img_path extra naming a 400x200 PNG. It then
 * reads back the HTML page the screen writes as img_page in the app's data folder and checks that
 * the WebView loads that page with file access allowed. The close button must finish the screen,
 * and a path to a file that is no picture must still open it.
 */
package com.symetor.ebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BookImageTest {

    @Test
    public void writesThePageWithThePictureSizeAndLoadsIt() throws Exception {
        // The screen writes its page into this folder, which has to exist first.
        File dir = new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName());
        dir.mkdirs(); // as a device has it
        File pic = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The extra is a file URL, and the page's img tag carries it unchanged.
        String path = "file://" + pic.getAbsolutePath();
        book_image screen = Robolectric.buildActivity(book_image.class,
                new Intent().putExtra("img_path", path)).setup().get();

        // a wide picture (2:1) is fitted to the 360x640 screen's width less 20, scrolling the height less 100
        String page = new String(Files.readAllBytes(new File(dir, "img_page").toPath()), "UTF-8");
        // 340 is 360 less 20, and the 2:1 picture keeps its shape, so its height is 340 / 2 = 170.
        // At mdpi one dp is one pixel.
        assertTrue(page, page.contains("<img src=\"" + path + "\" width=\"340.0\" height=\"170.0\""));
        // 640 less 100 gives the 540 height of the scrolling area.
        assertTrue(page, page.contains("height=\"540.0\""));
        WebView web = screen.findViewById(R.id.webPanel);
        // The page is loaded from the data folder through a file URL, which is why file access
        // must be on.
        assertEquals("file://" + dir + "/img_page", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getAllowFileAccess());

        screen.findViewById(R.id.closeBtn).performClick();
        assertTrue(screen.isFinishing());

        // a file that is no picture still opens the screen
        Intent noPicture = new Intent().putExtra("img_path", File.createTempFile("pic", ".txt").getPath());
        assertFalse(Robolectric.buildActivity(book_image.class, noPicture).setup().get().isFinishing());
    }
}
