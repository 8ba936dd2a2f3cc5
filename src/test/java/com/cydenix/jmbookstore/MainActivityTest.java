/*
 * Drives MainActivity under Robolectric against a local StoreServer and checks its main screen:
 * cover counts, both drawers, the seek bar and cover flow, orientation switches, and the search,
 * QR and login buttons. setUp points the shared preferences at the server. It resets the book and
 * member singletons and MainActivity's static flags, then runs a SyncData request to the end, so
 * each test starts from a synced catalogue with nobody logged in. Time moves only through run,
 * which steps the main looper, draws the window and advances the shadow clock. waitFor repeats run
 * while other threads work.
 */
package com.cydenix.jmbookstore;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.bean.BookBean;
import com.cydenix.jmbookstore.dialogeffect.NiftyDialogBuilder;
import com.cydenix.jmbookstore.http.LoginHttp;
import com.cydenix.jmbookstore.http.SyncData;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.model.BookModel;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.model.MenuModel;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StoreServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** What the main screen does: MainActivity started directly (behind the licence gate) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StoreServer server;
    private Application app;
    private PMTSharedPreferences preferences;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The canvas target for run's draws; its single pixel is never read.
     */
    private final Bitmap frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    /** Notes a request's end. */
    static class Done implements HttpInterface {
        /**
         * Set only by onFinish, and the other callbacks ignore their arguments, so a test can wait
         * on it whether the request succeeded or failed.
         */
        boolean done;
        public void onStart() { }
        public void onSuccess(String html) { }
        public void onFailure(ErrorInterface error) { }
        public void onFinish() { done = true; }
    }

    /** As the splash leaves it: the catalogue synced, nobody logged in. */
    @Before
    public void setUp() throws Exception {
        // Port 0 is passed, and the address actually used is read back through getAddress.
        server = new StoreServer(new File("stubs/server/data"), 0);
        app = RuntimeEnvironment.getApplication();
        preferences = PMTSharedPreferences.getInstance(app);
        // The saved server address is changed before any request is made from this test.
        preferences.setServerAddress(server.getAddress());
        // The singletons are static and outlive a test in the same JVM, so without these resets a
        // book list or login from an earlier test would carry over.
        BookModel.getInstance().clear();
        MemberModel.getInstance().logout(app);
        // A chained assignment sets all three static flags to false, since static fields keep
        // their values between tests.
        MainActivity.needSynsData = MainActivity.usingDefaultMenu = MainActivity.readingData = false;
        Done sync = new Done();
        // waitFor steps the looper so the request's callbacks can be delivered, and it fails setUp
        // if onFinish has not run within its limit.
        new SyncData(app, sync).execute();
        waitFor(() -> sync.done);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives up after 1000 rounds, each running 10 ms of looper time and sleeping 10 ms of real
     * time; the final assert fails the test if the condition never became true.
     */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            run(10);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs the main looper for the given time in 10 ms frames, drawing the screen in each as a display
     * would (the gallery's fling posts itself until its time is up; a menu slides as it is drawn).
     */
    void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // For millis 100 the loop runs ten frames (t = 0, 10, ..., 90); a value that is not a
        // multiple of 10 rounds up, so 15 gives two frames.
        for (long t = 0; t < millis; t += 10) {
            // At most 100 tasks run per frame, so a task that keeps reposting itself without delay
            // cannot hang the loop.
            for (int i = 0; i < 100 && !looper.isIdle(); i++) looper.runOneTask();
            // Drawing is skipped while no activity exists yet, as during setUp's sync.
            if (activity != null) activity.getWindow().getDecorView().draw(new Canvas(frame));
            // The clock moves only after the frame's tasks and draw, so messages posted with a
            // delay come due on a later frame.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    private void start() {
        // setup() takes the activity through create, start, post-create, resume and visible;
        // run(100) then lets its first posted work and drawing happen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        run(100);
    }

    /** The first shown view of the type under the view. */
    static <T extends View> T find(View v, Class<T> type) {
        // Depth first, in child order. A view of the right type that is not shown is skipped, but
        // its children are still searched.
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private Gallery covers() {
        // Returns null when no shown Gallery lies under mainView, which the rotate test expects in
        // landscape.
        return find(activity.findViewById(R.id.mainView), Gallery.class);
    }

    private String text(int id) {
        // The cast is unchecked, so the id must name a TextView or a ClassCastException ends the
        // test.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsNewestBooksThenSyncsAndReloads() throws Exception {
        start();
        // Six newest books in the portrait cover flow, with the portrait bottom bar shown and the
        // landscape one hidden.
        assertEquals(6, covers().getCount());
        assertTrue(activity.findViewById(R.id.bottom_view_pro).isShown());
        assertFalse(activity.findViewById(R.id.bottom_view_land).isShown());
        // The first activity is taken all the way to destroy, so the second start builds a new one
        // that sees the flags and preferences set below.
        controller.pause().stop().destroy();

        // needSynsData with stored default categories (one here), another user than last time
        preferences.saveDefaultCategories("{\"EBOOK\":[{\"category_id\":\"1\",\"category_name\":\"Novels\"}]}");
        // A saved user other than [LOGOUT] while nobody is logged in makes the restart drop the
        // time stamp and store [LOGOUT], as the asserts below check.
        preferences.saveLoginUser("reader@example.com");
        // The retitle is only visible after a new sync, so finding the new title among the covers
        // proves the reload read fresh data.
        server.retitle("b2", "Spring Letters");
        MainActivity.needSynsData = true;
        start();
        assertNull(preferences.getTimeStamp());
        assertEquals("[LOGOUT]", preferences.getLoginUser());
        ListView menu = activity.findViewById(R.id.list_menu_left);
        // Before the sync ends, the menu holds only the single stored default category.
        assertEquals(1, menu.getCount());
        // After about a second of looper time a ProgressDialog is up; the test then waits for
        // readingData to clear, and expects the dialog gone and the menu grown to three
        // categories.
        run(1100);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> !MainActivity.readingData);
        assertFalse(progress.isShowing());
        assertEquals(3, menu.getCount());
        String titles = "";
        // Titles are joined with commas so that a failing assert prints every title.
        for (int i = 0; i < covers().getCount(); i++) titles += ((BookBean) covers().getItemAtPosition(i)).getTitle() + ",";
        assertTrue(titles, titles.contains("Spring Letters"));
    }

    @Test
    public void shortDefaultCategoriesAreIgnoredAndSameUserKeepsTimeStamp() {
        // An EBOOK array with no entries leaves usingDefaultMenu false, and the menu comes from
        // the sync with three categories.
        preferences.saveDefaultCategories("{\"EBOOK\":[]}");
        // Storing [LOGOUT], the same state setUp leaves, keeps the time stamp, which reads 6
        // afterwards.
        preferences.saveLoginUser("[LOGOUT]");
        MainActivity.needSynsData = true;
        start();
        // 150 frames of looper time for the work that needSynsData starts; this test does not poll
        // readingData.
        run(1500);
        assertFalse(MainActivity.usingDefaultMenu);
        assertEquals(3, MenuModel.getInstance().getList().size());
        assertEquals("6", preferences.getTimeStamp());
    }

    @Test
    public void leftMenuShowsCategoryBooksAndBackReturnsThenAsksToExit() {
        start();
        // getMenu is static, so the drawer is reached without the activity instance.
        MainActivity.getMenu().openDrawer(Gravity.LEFT);
        ListView menu = activity.findViewById(R.id.list_menu_left);
        // Row text is a type label and a category name separated by three spaces.
        assertEquals("Book   Novels", menu.getItemAtPosition(0));
        menu.performItemClick(null, 0, 0);
        // After a second the drawer has closed and the gallery holds only that category's two
        // books.
        run(1000);
        assertFalse(MainActivity.getMenu().isDrawerOpen(Gravity.LEFT));
        assertEquals(2, covers().getCount());
        // The first back press returns to the six newest books; the second, with nothing to go
        // back to, opens an exit AlertDialog whose positive button finishes the activity.
        activity.onBackPressed();
        run(100);
        assertEquals(6, covers().getCount());
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightMenuOpensSettingsAndShowsLogInAndOut() throws Exception {
        start();
        // The landscape settings button is clicked while in portrait; performClick calls the
        // listener whatever the visibility, and the right drawer opens.
        activity.findViewById(R.id.btn_setting_land).performClick();
        run(1000);
        assertTrue(MainActivity.getMenu().isDrawerOpen(Gravity.RIGHT));
        assertEquals("Not logged in", text(R.id.txt_menu_member));
        activity.findViewById(R.id.btn_menu_setting).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // login screen's intent.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Button member = activity.findViewById(R.id.btn_menu_member);
        assertEquals("Log in", member.getText());
        member.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Done login = new Done();
        // Logs in directly over HTTP rather than through the LoginActivity just started; pause
        // then resume makes the drawer show the new member.
        new LoginHttp(activity, false).login("reader@example.com", "secret1", login);
        waitFor(() -> login.done);
        controller.pause().resume();
        assertEquals("reader@example.com", text(R.id.txt_menu_member));
        assertEquals("Log out", member.getText());
        // The same button now logs out, and both the model and the label change without running
        // the looper.
        member.performClick();
        assertFalse(MemberModel.getInstance().getMember().isLoginStatus());
        assertEquals("Not logged in", text(R.id.txt_menu_member));
    }

    @Test
    public void seekBarAndCoverFlowFollowEachOtherAndSliderHides() {
        start();
        View slider = activity.findViewById(R.id.bottom_coverFlow_silder);
        SeekBar seekBar = activity.findViewById(R.id.sbr_coverFlow);
        // The slider starts GONE and appears only once the seek bar is used or the cover changes.
        assertEquals(View.GONE, slider.getVisibility());
        // The listener is called directly, in the order a user drag would produce: start, progress
        // 3 from the user, stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        drag.onProgressChanged(seekBar, 3, true);
        drag.onStopTrackingTouch(seekBar);
        run(1000);
        assertEquals(3, covers().getSelectedItemPosition());
        assertEquals(View.VISIBLE, slider.getVisibility());

        // setSelection(5) moves the bar to 5 of max 6; the slider is still visible 1.5 s later and
        // gone one second after that, so it hides somewhere between 1.5 and 2.5 s.
        covers().setSelection(5);
        run(1500);
        assertEquals(5, seekBar.getProgress());
        assertEquals(6, seekBar.getMax());
        assertEquals(View.VISIBLE, slider.getVisibility());
        run(1000);
        assertEquals(View.GONE, slider.getVisibility());

        // Max is 6 but the six covers are positions 0 to 5, so progress 6 must keep the last cover
        // selected instead of moving past it.
        drag.onStartTrackingTouch(seekBar);
        for (int progress : new int[]{6, 6, 5}) { // the end, kept there, then back onto the last cover
            drag.onProgressChanged(seekBar, progress, true);
            run(1000);
            assertEquals(5, covers().getSelectedItemPosition());
        }
    }

    @Test
    public void rotateButtonSwitchesToLandscapeBarAndGridAndBack() {
        start();
        activity.findViewById(R.id.btn_coverFlow_viewMode).performClick();
        // The button only requests landscape; Robolectric does not rotate on its own, so the test
        // sets the land qualifier and delivers the configuration change itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        run(100);
        assertTrue(activity.findViewById(R.id.bottom_view_land).isShown());
        assertFalse(activity.findViewById(R.id.bottom_view_pro).isShown());
        // In landscape the same six books sit in a RecyclerView, and no shown Gallery remains.
        assertEquals(6, find(activity.findViewById(R.id.mainView), RecyclerView.class).getAdapter().getItemCount());
        assertNull(covers());
        activity.findViewById(R.id.btn_viewMode_land).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // Returning to portrait needs the same two steps, with +port.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(app.getResources().getConfiguration());
        run(100);
        assertTrue(activity.findViewById(R.id.bottom_view_pro).isShown());
        assertEquals(6, covers().getCount());
    }

    @Test
    public void searchAndQrButtonsOpenTheirScreensAndPushTokenIsSent() throws Exception {
        start();
        activity.findViewById(R.id.btn_search_pro).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        // The search button opens a NiftyDialogBuilder that is showing.
        assertTrue(search instanceof NiftyDialogBuilder && search.isShowing());
        activity.findViewById(R.id.btn_qrcode_pro).performClick();
        assertEquals(ScanQrCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No click sends the push token; waiting on the server's tokens list shows that starting
        // the activity alone sends it.
        waitFor(() -> !server.tokens.isEmpty());
    }
}
