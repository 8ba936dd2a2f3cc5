/*
 * Checks the search dialog, the QR scan screen and launch links, wired as MainActivity wires them
 * but hosted by a plain FragmentActivity. setUp fills BookModel with three books whose folders
 * exist under a temporary save path. Each path is expected to end with the reader being started:
 * opened reads the next started intent's BOOK_PATH and keeps its last name. Scan frames are built
 * here as NV21 bytes with a real QR code drawn into them, then handed to the shadow camera's
 * preview callback.
 */
package com.cydenix.jmbookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.BookBean;
import com.cydenix.jmbookstore.dialogeffect.Effectstype;
import com.cydenix.jmbookstore.dialogeffect.NiftyDialogBuilder;
import com.cydenix.jmbookstore.model.BookModel;
import com.cydenix.jmbookstore.object.CodeAnalysisManager;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.object.SchemeAnalysisManager;
import com.cydenix.jmbookstore.pmtbroadcast.QrCodeBroadcast;
import com.cydenix.jmbookstore.presenterImpl.SearchPresenterImpl;
import com.cydenix.jmbookstore.view.SearchView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.symetor.maestro.ReaderActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, QR scan and launch links, joined as MainActivity joins them. */
@RunWith(RobolectricTestRunner.class)
public class SearchQrLinkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Hosts the dialogs and is the activity whose started intents opened inspects.
     */
    private Activity main;

    /** Three downloaded books, so that opening one starts the reader. */
    @Before
    public void setUp() {
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The save path is the JUnit temporary folder, removed after each test.
        Values.setSavePath(tmp.getRoot().getPath());
        BookModel.getInstance().clear();
        BookModel.getInstance().update(Arrays.asList(book("b1", "The Silent Sea"), book("b2", "Sea Birds"),
                book("b3", "Mountain Walks")));
    }

    private BookBean book(String id, String title) {
        BookBean book = new BookBean();
        book.setId(id);
        book.setTitle(title);
        book.setFile("file_" + id);
        // The folder is created so the book counts as downloaded; the result of mkdirs is not
        // checked.
        new File(tmp.getRoot(), book.getFile()).mkdirs();
        return book;
    }

    /** The file of the book the reader was started with, or null. */
    private String opened() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Returns only the last path element, e.g. file_b2; the intent is removed when read, so a
        // second call returns null.
        return intent == null ? null : new File(intent.getStringExtra(ReaderActivity.BOOK_PATH)).getName();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms each, about five seconds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** MainActivity.showSearch: the dialog with the search view and presenter. */
    private void showSearch() {
        SearchView view = new SearchView();
        NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(main);
        dialog.isCancelableOnTouchOutside(false).withDuration(250).withStartEffect(Effectstype.SlideBottom)
                .withEndEffect(Effectstype.SlideBottomClose)
                .setViewAndPresenterInterface(view, new SearchPresenterImpl()).show();
        // The view gets the dialog's dismiss as its finish listener, so the view can close the
        // dialog it sits in.
        view.setFinishListsenr(dialog::dismiss);
    }

    private void search(String keyword) {
        // Always the latest dialog, which is the one showSearch opened.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.search_keyword)).setText(keyword);
        dialog.findViewById(R.id.search_go).performClick();
    }

    @Test
    public void searchListsTheMatchingTitlesAndATapOpensTheBookAndClosesTheDialog() throws Exception {
        showSearch();
        search("sea");
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.search_list);
        // Case is ignored: sea matches The Silent Sea and Sea Birds but not Mountain Walks, listed
        // in the model's order.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("The Silent Sea", list.getAdapter().getItem(0));
        assertEquals("Sea Birds", list.getAdapter().getItem(1));
        // Tapping row 1 opens b2 at once, while the dialog closes only after its 250 ms end
        // effect, hence the one-second idle.
        shadowOf(list).performItemClick(1);
        assertEquals("file_b2", opened());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchRefusesAnEmptyKeywordAndSaysWhenNothingMatches() throws Exception {
        showSearch();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.search_message);
        // Only spaces counts as empty, and the message is checked at once without waiting.
        search("  ");
        assertEquals(main.getString(R.string.search_keyword_empty), message.getText().toString());
        search("zebra");
        // A keyword with no match gives the formatted no-match message, and the dialog stays open.
        waitFor(() -> message.getText().toString().equals(main.getString(R.string.search_no_match, "zebra")));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The camera's NV21 preview frame (640x480, the shadow camera's size) showing a QR code of the text, or blank. */
    private static byte[] frame(String text) throws Exception {
        // NV21 is a 640*480 luma plane followed by a half-size chroma plane, 460800 bytes in all;
        // every byte starts at 255, so the luma is white.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        if (text == null) return frame;
        // The 480x480 code goes into the luma plane only, offset 80 bytes across ((640 - 480) / 2)
        // to centre it, black where the matrix bit is set.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 480, 480);
        for (int y = 0; y < 480; y++)
            for (int x = 0; x < 480; x++)
                if (matrix.get(x, y)) frame[y * 640 + 80 + x] = 0;
        return frame;
    }

    /** Opens the scan screen (MainActivity's QR button) and hands its camera the frames. */
    private FragmentActivity scan(byte[]... frames) {
        FragmentActivity scan = Robolectric.buildActivity(ScanQrCodeActivity.class,
                IntentExtraManager.startScanQrodeActivity(main)).setup().get();
        return show(scan, frames);
    }

    private static FragmentActivity show(FragmentActivity scan, byte[]... frames) {
        // The fragment sits in android.R.id.content, and its camera field is read directly.
        QRCodeFragment fragment = (QRCodeFragment) scan.getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (byte[] frame : frames) shadowOf(fragment.camera).invokePreviewCallback(frame);
        // Idling delivers the decode result before the caller checks whether the screen is
        // finishing.
        shadowOf(getMainLooper()).idle();
        return scan;
    }

    @Test
    public void aScannedCodeReachesTheRegisteredListenerAndOpensItsBook() throws Exception {
        // MainActivity registers itself; its onQrCodeResult hands the code to CodeAnalysisManager
        QrCodeBroadcast broadcast = new QrCodeBroadcast(main,
                code -> CodeAnalysisManager.getInstance(main).Analysis(main, code));
        broadcast.register();
        FragmentActivity scan = scan(frame(null));
        assertFalse(scan.isFinishing()); // no code in the frame: still scanning
        assertNull(opened());
        // The same scan screen then gets a frame encoding b3, finishes and opens that book.
        show(scan, frame("b3"));
        assertTrue(scan.isFinishing());
        assertEquals("file_b3", opened());

        // An unknown code still ends the scan, shows the code_unknown toast with the code and
        // starts nothing.
        assertTrue(scan(frame("nobody-42")).isFinishing());
        assertEquals(main.getString(R.string.code_unknown, "nobody-42"), ShadowToast.getTextOfLatestToast());
        assertNull(opened());
        broadcast.unRegister();
    }

    private void openWithLink(String uri) {
        // The link is put in a Bundle under the key uri.
        Bundle extras = new Bundle();
        extras.putString("uri", uri);
        SchemeAnalysisManager.getInstance(main).Analysis(extras);
    }

    @Test
    public void aLaunchLinkOpensTheBookItNamesAndAnUnknownOneIsSaidInAToast() {
        // A null Bundle is passed first and must not throw.
        SchemeAnalysisManager.getInstance(main).Analysis(null);
        // Both a books/id path and an id query parameter name the book to open.
        openWithLink("https://example.com/books/b1");
        assertEquals("file_b1", opened());
        openWithLink("https://example.com/book?id=b2");
        assertEquals("file_b2", opened());
        // An unknown id shows code_unknown formatted with the whole link and starts nothing.
        openWithLink("https://example.com/books/b9");
        assertEquals(main.getString(R.string.code_unknown, "https://example.com/books/b9"), ShadowToast.getTextOfLatestToast());
        assertNull(opened());
    }
}
