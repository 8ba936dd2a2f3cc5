/*
 * Tests one category's cover screen against a StoreServer catalogue and the zip helpers. show()
 * syncs the catalogue into BookModel, fills the sort data, sets the save path and attaches a
 * ChildFragment with a CoverFlowView and a CoverFlowPresenterImpl for category "1". Broadcast
 * listeners are dynamic proxies from record() that log each call, and await() pumps the main
 * looper while background downloads and unzips run. The tests cover seek-bar syncing and the
 * switch to a grid in landscape, tap to download and unzip and then open in ReaderActivity,
 * download errors shown on the cover, ZipUtil progress messages, and cancelling a PMTZip unzip.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.ChildFragment;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.BookBean;
import com.cydenix.jmbookstore.http.SyncData;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.UpdateDataListener;
import com.cydenix.jmbookstore.model.BookModel;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;
import com.cydenix.jmbookstore.pmtbroadcast.ChildCoverBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.ChildCoverBroadcast.ChildCoverAction;
import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.UpdateDataBroadcast;
import com.cydenix.jmbookstore.presenterImpl.CoverFlowPresenterImpl;
import com.cydenix.jmbookstore.sort.SortManager;
import com.cydenix.jmbookstore.zip.PMTZip;
import com.cydenix.jmbookstore.zip4j_util.ZipUtil;
import com.symetor.maestro.ReaderActivity;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import server.StoreServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The covers of a category: cover flow and grid, seek bar, tap to download, unzip and open. */
@RunWith(RobolectricTestRunner.class)
public class CoverFlowTest {
    /**
     * Holds the zips built by book() and the unzip targets, and is deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StoreServer server;
    private FragmentActivity activity;
    private CoverFlowView view;
    private CoverFlowPresenterImpl presenter;

    @After
    public void tearDown() {
        // Only tests that call show() start a server, so it may be null here.
        if (server != null) server.stop();
    }

    /** Runs the main looper until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds, each advancing looper time by 20 ms and sleeping 20 ms of real
        // time, so delayed posts fire while worker threads make progress; the final assert fails
        // if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A listener that writes each call as "method firstArgument" (plus the extra's text). */
    @SuppressWarnings("unchecked")
    static <T> T record(Class<T> type, List<String> calls, java.util.function.Function<Object, String> extra) {
        // The proxy implements the listener interface and logs every call with its first argument,
        // plus extra applied to that argument; it returns null, so it suits only methods returning
        // void or a reference type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String call = method.getName() + (args == null ? "" : " " + args[0]);
            calls.add(extra == null ? call : call + " " + extra.apply(args[0]));
            return null;
        });
    }

    /** The server's catalogue synced, and category 1 in a ChildFragment, as the main screen shows it. */
    void show() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        server = new StoreServer(new File("stubs/server/data"), 0);
        PMTSharedPreferences.getInstance(app).setServerAddress(server.getAddress());
        BookModel.getInstance().clear();
        // The sync callbacks are recorded into a list that is thrown away; readiness is judged by
        // BookModel having data.
        new SyncData(app, record(HttpInterface.class, new ArrayList<>(), null)).execute();
        await(() -> BookModel.getInstance().hasData());
        SortManager.getInstance().fillSortData();
        Values.setSavePath(Values.getCacheDir(app, Values.getZipFilePath(), true)); // as the splash does
        DeviceInfo.reSet();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        view = new CoverFlowView();
        view.bindRootTextView(new TextView(activity));
        // The presenter is created for category "1"; commitNow attaches the fragment
        // synchronously, and idling then runs the work it posts.
        presenter = new CoverFlowPresenterImpl("1");
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ChildFragment.newInstance("1", view, presenter)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Covers are tagged with their file name; the result joins the status and progress texts, so
     * "Ready " means status Ready with empty progress.
     */
    String status(Object file) {
        View cover = view.coverContainer.findViewWithTag(file);
        return ((TextView) cover.findViewById(R.id.txt_status)).getText() + " " + ((TextView) cover.findViewById(R.id.txt_progress)).getText();
    }

    /**
     * Imitates the seek bar: the bundle key is the action's name and its value the position, and 2
     * s of looper time lets delayed handling run.
     */
    void seekBar(ChildCoverAction action, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(action.toString(), value);
        new ChildCoverBroadcast(activity, null).send(bundle);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Selects the position first, then clicks the selected view, like a tap on the centred cover.
     */
    void tap(int position) {
        view.mGallery.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        view.mGallery.performItemClick(view.mGallery.getSelectedView(), position, position);
    }

    @Test
    public void portraitShowsTheCoverFlowFollowingTheSeekBarAndLandscapeTheGrid() throws Exception {
        List<String> seekBar = new ArrayList<>();
        new UpdateDataBroadcast(RuntimeEnvironment.getApplication(), record(UpdateDataListener.class, seekBar, null)).register();
        show();
        assertEquals("Novels", view.txtTitle.getText().toString());
        assertEquals(View.VISIBLE, view.txtTitle.getVisibility());
        // Category 1 has two books, b2 first; the seek-bar listener registered before show()
        // receives max 2 and then position 0.
        assertEquals(2, view.mGallery.getCount());
        View cover = view.mGallery.findViewWithTag("book_b2"); // newest first
        await(() -> cover.getBackground() instanceof android.graphics.drawable.BitmapDrawable); // its cover picture
        assertEquals("[setSeekBarMax 2, setSeekBarPosition 0]", seekBar.toString());

        seekBar.clear();
        view.mGallery.setAnimationDuration(0); // Robolectric's clock stands still while a scroll runs
        // After TOUCHDOWN, SETPOSITION moves the gallery to 1 without echoing a position back;
        // after TOUCHUP, moving the gallery to 0 reports position 0 and shows the bottom bar.
        seekBar(ChildCoverAction.TOUCHDOWN, 1);
        seekBar(ChildCoverAction.SETPOSITION, 1);
        assertEquals(1, view.mGallery.getSelectedItemPosition());
        assertEquals("[]", seekBar.toString()); // not echoed while the seek bar is held
        seekBar(ChildCoverAction.TOUCHUP, 1);
        view.mGallery.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seekBar.toString(), seekBar.containsAll(List.of("setSeekBarPosition 0", "seekBarBottomShow")));

        // The landscape qualifier plus onConfigurationChanged rebuilds the view: the gallery is
        // dropped and a RecyclerView grid with both books becomes the first child of the
        // container.
        RuntimeEnvironment.setQualifiers("+land");
        DeviceInfo.reSet();
        presenter.onConfigurationChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.mGallery);
        RecyclerView grid = (RecyclerView) view.coverContainer.getChildAt(0);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertNotNull(grid.findViewWithTag("book_b1"));
    }

    @Test
    public void aTapDownloadsAndUnzipsWithProgressOnTheCoverThenASecondTapOpensTheBook() throws Exception {
        show();
        List<String> events = new ArrayList<>();
        // Passing status as extra logs the cover's text at the moment of each event.
        new DownloadBookBroadcast(activity, record(DownloadBookBroadcast.DonwloadListener.class, events, this::status)).register();
        tap(0);
        // The matched event reads "onDonwloadProcess book_b2 <status> <n>%" or the Zip form,
        // proving progress was written onto the cover while the download or unzip ran.
        await(() -> !events.isEmpty() && events.get(events.size() - 1).startsWith("onZipFinish"));
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.matches("on(Donwload|Zip)Process book_b2 \\S+ \\d+%")));
        assertEquals("Ready ", status("book_b2"));
        // The book unzips into the save path, in a folder named after its file.
        File book = new File(Values.getSavePath(), "book_b2");
        assertTrue(new File(book, "page2.png").exists());

        new File("/storage/emulated/0").mkdirs(); // as a device has it: the book opens through that root
        // The second tap on a downloaded book starts ReaderActivity; paths are compared
        // canonically because the extra may reach the same folder through another root.
        tap(0);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(book.getCanonicalFile(), new File(reader.getStringExtra(ReaderActivity.BOOK_PATH)).getCanonicalFile());
        // The reader built from that intent shows pages in a RecyclerView starting at page 0, with
        // the first page's image already loaded.
        ViewGroup content = Robolectric.buildActivity(ReaderActivity.class, reader).setup().get().findViewById(android.R.id.content);
        RecyclerView pages = (RecyclerView) content.getChildAt(0);
        assertEquals(0, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
        assertNotNull(((ImageView) ((ViewGroup) pages.getChildAt(0)).getChildAt(0)).getDrawable());
    }

    @Test
    public void aDownloadErrorShowsOnTheCoverAndTheBookStaysNotDownloaded() throws Exception {
        show();
        List<String> events = new ArrayList<>();
        new DownloadBookBroadcast(activity, record(DownloadBookBroadcast.DonwloadListener.class, events, null)).register();
        ((BookBean) view.mGallery.getAdapter().getItem(1)).setZip(server.getAddress() + "/books/missing.zip");
        // Book b1's zip now points to a path the server does not have, so the download fails with
        // HTTP 404 and the cover text says so.
        tap(1);
        await(() -> events.contains("onDonwloadError book_b1"));
        assertTrue(status("book_b1"), status("book_b1").startsWith("Download failed: HTTP 404"));

        // With the server stopped the connection itself fails, so only the "Download failed:"
        // prefix is checked.
        server.stop();
        tap(0);
        await(() -> events.contains("onDonwloadError book_b2"));
        assertTrue(status("book_b2").startsWith("Download failed:"));
        // Neither failed book counts as downloaded or leaves a zip in the book cache, and no unzip
        // event was sent.
        for (String file : new String[]{"book_b1", "book_b2"}) {
            assertFalse(CoverFlowPresenterImpl.isDownloaded(file));
            assertFalse(new File(Values.getCacheDir(activity, Values.bookFile, false), file + ".zip").exists());
        }
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("onZip")));
    }

    /** A zip holding folder/ with data.txt and count pictures of size bytes each. */
    File book(String folder, int count, int size) throws Exception {
        // The nested folder makes the zip hold folder/ as its top entry; Random(i) gives fixed
        // bytes that barely compress, so the archive stays about count × size bytes.
        File dir = tmp.newFolder(folder + "-src", folder);
        Files.write(new File(dir, "data.txt").toPath(), "p1\n".getBytes());
        for (int i = 1; i <= count; i++) {
            byte[] bytes = new byte[size];
            new Random(i).nextBytes(bytes);
            Files.write(new File(dir, "p" + i + ".png").toPath(), bytes);
        }
        File zip = new File(tmp.getRoot(), folder + ".zip");
        new ZipFile(zip).addFolder(dir);
        return zip;
    }

    @Test
    public void unzipTellsStartPercentsAndEndAndErrorForABrokenZip() throws Exception {
        List<String> messages = new ArrayList<>();
        // PROGRESS messages are logged as "<percent>%" and every other message by its what number.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what == ZipUtil.PROGRESS ? msg.getData().getInt(ZipUtil.PERCENT) + "%" : "" + msg.what);
            }
        };
        File zip = book("b1", 3, 200_000), out = tmp.newFolder("out");
        // Run with true, the unzip is followed by a check that the source zip is gone and p3.png
        // keeps all 200,000 bytes.
        ZipUtil.unZipFileWithProgress(zip, out.getPath(), handler, true);
        await(() -> messages.contains("" + ZipUtil.END) || messages.contains("" + ZipUtil.ERROR));
        assertEquals("" + ZipUtil.START, messages.get(0));
        // START comes first, 100% is next to last, and END is last.
        assertEquals("100%", messages.get(messages.size() - 2));
        assertEquals("" + ZipUtil.END, messages.get(messages.size() - 1));
        assertTrue(new File(out, "b1/p3.png").length() == 200_000 && !zip.exists());

        messages.clear();
        Files.write(zip.toPath(), "not a zip".getBytes());
        // A file that is not a zip throws ZipException at once and still posts ERROR, but never
        // END.
        assertThrows(ZipException.class, () -> ZipUtil.unZipFileWithProgress(zip, out.getPath(), handler, false));
        await(() -> messages.contains("" + ZipUtil.ERROR));
        assertFalse(messages.contains("" + ZipUtil.END));
    }

    @Test
    public void cancelStopsTheUnzipAndTellsCancel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        new DownloadBookBroadcast(context, record(DownloadBookBroadcast.DonwloadListener.class, events, null)).register();
        // Twenty 500 KB pictures keep the unzip running long enough for the immediate cancel to
        // take effect; afterwards there is no finish event, no output folder, and getPercent
        // reports -1.
        File zip = book("b2", 20, 500_000), out = tmp.newFolder("out");
        PMTZip.getInstance().addZip(context, "b2", zip, out.getPath());
        PMTZip.getInstance().cancel();
        await(() -> events.contains("onZipCancel b2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.toString(), events.contains("onZipFinish b2"));
        assertFalse(new File(out, "b2").exists());
        assertEquals(-1, PMTZip.getInstance().getPercent("b2"));
    }
}
