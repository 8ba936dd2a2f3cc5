/*
 * Runs ReaderActivity under Robolectric the way a host app does. A plain activity calls
 * BookSetting.openBook with an OpenBook built from a language and a book id, and reader builds
 * ReaderActivity from the intent that call started. book writes a book folder with a data file and
 * solid-colour pictures, shown reads what the screen shows, and Start.swipe turns pages. Book ids
 * resolve under /storage/emulated/0, so tests reach temporary folders through a ../../.. prefix,
 * and ReaderValues' static state reflects the book opened last.
 */
package com.symetor.maestro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.OpenBook;
import com.symetor.maestro.data.ReaderValues;
import com.symetor.maestro.demo.ChooseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import start.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chooseActivityExtractsTheBundledBooksAndOpensEachButtonsBook() throws Exception {
        // Extracted folders and .dpa files from earlier runs are removed, so each run starts
        // without them.
        File storage = new File("/storage/emulated/0");
        storage.mkdirs(); // as a device has it
        for (String book : new String[] {"pmt_yiu000318data", "deluxehome2_665", "maestro_showcase"}) {
            delete(new File(storage, book));
            new File(storage, book + ".dpa").delete();
        }
        Activity choose = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        // Button texts in list order, each paired with the first page name its book should open
        // on, or null where the book is absent and a "Book not found" message is expected instead.
        String[][] buttons = {{"deluxehome2_665", "lobby"}, {"mbook", null}, {"hohcs_632", null},
                {"pmt_yiu000318data", "p1"}, {"maestro_showcase", "cover"}};
        // The content view's first child is the list that holds the buttons.
        ViewGroup list = (ViewGroup) ((ViewGroup) choose.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.length; i++) {
            TextView button = (TextView) list.getChildAt(i);
            assertEquals(buttons[i][0], button.getText().toString());
            button.performClick();
            // Each click starts a reader, and reader(choose) takes that started intent, so the
            // buttons are checked one at a time.
            String shown = shown(reader(choose));
            if (buttons[i][1] == null) {
                assertEquals("Book not found: /storage/emulated/0/" + buttons[i][0], shown);
            } else {
                assertEquals(buttons[i][1], ReaderValues.getPageName(0));
                // A page shown as a picture reads as a colour such as "#ffcc0000".
                assertTrue(shown, shown.startsWith("#"));
            }
        }
    }

    @Test
    public void openBookShowsThePagesInTheDataFilesOrderTurnedBySwiping() throws Exception {
        // The pages follow the data file's order, so "second" comes before "first". The blank line
        // adds no page, and "missing" has no picture file.
        File book = book("second:x#&~y\nfirst\n\nmissing\n", "second", 0xffcc0000, "first", 0xff00aa00);
        new File("/storage/emulated/0").mkdirs();
        // /storage/emulated/0 followed by ../../.. is the root, so the temporary folder's absolute
        // path follows it.
        Activity reader = open("zh", "../../.." + book.getPath());
        assertEquals("zh", ReaderValues.getLanguage());
        assertEquals("#ffcc0000", shown(reader));
        Start.swipe(reader.getWindow().getDecorView());
        // Two seconds of main-looper time let the page turn settle before the middle page is read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("#ff00aa00", shown(reader));
        Start.swipe(reader.getWindow().getDecorView());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // Two swipes reach "missing", so the blank line between did not become a page.
        assertEquals("Missing picture: missing.png", shown(reader));
    }

    @Test
    public void aMissingBookOrAnEmptyDataFileIsSaidOnScreen() throws Exception {
        File empty = book("\n");
        new File("/storage/emulated/0").mkdirs();
        // A data file holding only a newline gives no pages, and the message names the resolved
        // folder.
        assertEquals("This book has no pages: /storage/emulated/0/../../.." + empty,
                shown(open("en", "../../.." + empty)));
        // A folder that does not exist is reported as not found.
        assertEquals("Book not found: /storage/emulated/0/../../.." + empty + "/none",
                shown(open("en", "../../.." + empty + "/none")));
    }

    /** A book folder with the given data file and pictures (name, colour pairs) of one solid colour. */
    private File book(String data, Object... pictures) throws Exception {
        // The arguments come in name, colour pairs. Each picture is a 40x60 PNG of one colour,
        // saved as name.png next to the data file.
        File book = tmp.newFolder();
        Files.write(new File(book, ReaderActivity.DATA_FILE).toPath(), data.getBytes("UTF-8"));
        for (int i = 0; i < pictures.length; i += 2) {
            Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
            picture.eraseColor((Integer) pictures[i + 1]);
            try (FileOutputStream out = new FileOutputStream(new File(book, pictures[i] + ".png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return book;
    }

    private Activity open(String lang, String bookId) {
        // A bare activity stands in for the host, so its next started intent is the reader's.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BookSetting.getInstance().openBook(new OpenBook.Builder().Lang(lang).BookId(bookId).build(from));
        return reader(from);
    }

    private Activity reader(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ReaderActivity.class, next).setup().get();
    }

    /** The message on screen, or else the page in the middle: its note, or its picture's corner colour. */
    private String shown(Activity reader) {
        // The content's first child is a TextView when the screen shows a message, or else the
        // RecyclerView of pages.
        View content = ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
        if (content instanceof TextView) {
            return ((TextView) content).getText().toString();
        }
        // The page under the view's centre is the one in view. Its child 0 is the picture and
        // child 1 the note.
        ViewGroup page = (ViewGroup) ((RecyclerView) content).findChildViewUnder(content.getWidth() / 2f, content.getHeight() / 2f);
        String note = ((TextView) page.getChildAt(1)).getText().toString();
        if (!note.isEmpty()) {
            return note;
        }
        Bitmap picture = ((BitmapDrawable) ((ImageView) page.getChildAt(0)).getDrawable()).getBitmap();
        // The picture has one colour, so pixel 30,30 of the 40x60 bitmap stands for all of it.
        return "#" + Integer.toHexString(picture.getPixel(30, 30));
    }

    private static void delete(File file) {
        // listFiles gives null for a plain or missing file, which ends the recursion there.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
