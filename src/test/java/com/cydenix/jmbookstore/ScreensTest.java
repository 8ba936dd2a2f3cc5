/*
 * Exercises SettingActivity, LoginActivity and a bare PMTActivity under Robolectric. It covers the
 * settings rows, the pass lock dialog, Dropbox backup and restore against a local DropboxServer,
 * and e-mail and Facebook login against a StoreServer. Permissions are granted before every test.
 * Rows are tapped with real touch events on the RecyclerView rather than by calling listeners, so
 * the hit test by height is exercised too. Asynchronous work is awaited by waitFor, which sleeps
 * and idles the main looper until a condition holds.
 */
package com.cydenix.jmbookstore;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.customView.PassLockDialog;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.object.PMTActivity;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.DropboxServer;
import server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, login, pass lock and Dropbox backup, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * JUnit makes a new instance for each test, so this is read again per test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        grantPermissions();
    }

    /** The permissions PMTActivity asks for, as the user grants them. */
    static void grantPermissions() {
        // Storage, camera and biometric are granted together, so a screen asking for any of them
        // finds it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.USE_BIOMETRIC);
    }

    /**
     * Up to 500 rounds of a 20 ms sleep followed by idling the main looper, about ten seconds in
     * all; the sleep lets other threads progress and the idle delivers what they posted.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static ActivityController<SettingActivity> settings() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        // Idling one second of looper time lets delayed work from start-up run, so the pass lock
        // test finds its dialog already up when this returns.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return controller;
    }

    /** A finger's tap on the list at height y. */
    private static void tap(RecyclerView list, float y) {
        // Both events share the down time t and the up comes 40 ms later, at x 40 and the given
        // height.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 40, y, 0));
        // Idling delivers whatever the tap posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    private static void tapRow(Activity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.rcv_setting);
        // getChildAt counts laid-out children, so the row must be on screen; the tap lands at its
        // vertical middle, e.g. y = 0 + 48 / 2 = 24 for a first row 48 high.
        View view = list.getChildAt(row);
        tap(list, view.getY() + view.getHeight() / 2f);
    }

    private static void enter(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.edt_pass)).setText(code);
        dialog.findViewById(R.id.btn_pass_ok).performClick();
    }

    /** A screen that builds no view once the permissions are granted. */
    public static class NoViewActivity extends PMTActivity {
        /**
         * Both return null; the test checks that a PMTActivity with no presenter and no view still
         * starts without finishing.
         */
        public PresenterInterface setPresenter() { return null; }
        public ViewInterface setViewInterface() { return null; }
    }

    @Test
    public void aScreenWithoutAViewStarts() {
        assertFalse(Robolectric.buildActivity(NoViewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void settingsShowTheThreeRowsAndEachOpensItsPart() {
        SettingActivity activity = settings().get();
        RecyclerView list = activity.findViewById(R.id.rcv_setting);
        String[] rows = {"Social", "Password", "Backup/restore"};
        // Exactly three children, and each row is itself a TextView, so its text is read straight
        // off the child.
        assertEquals(rows.length, list.getChildCount());
        for (int i = 0; i < rows.length; i++) assertEquals(rows[i], ((TextView) list.getChildAt(i)).getText().toString());

        // Row 0 starts LoginActivity, row 1 shows a PassLockDialog and row 2 an AlertDialog titled
        // Dropbox; each dialog is dismissed before the next row is tapped.
        tapRow(activity, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tapRow(activity, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PassLockDialog);
        ShadowDialog.getLatestDialog().dismiss();
        tapRow(activity, 2);
        AlertDialog dropbox = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Dropbox", shadowOf(dropbox).getTitle().toString());
        dropbox.dismiss();

        // A tap 40 px below the last row hits no row: nothing starts and the latest dialog is
        // still the dismissed Dropbox one, so no new dialog opened.
        View last = list.getChildAt(2);
        tap(list, last.getY() + last.getHeight() + 40);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSame(dropbox, ShadowDialog.getLatestDialog());
    }

    @Test
    public void passLockAsksOnReopenRefusesAWrongCodeAndStopsWhenTurnedOff() {
        // Entering 1234 in the dialog from row 1 turns the lock on.
        tapRow(settings().get(), 1);
        enter(ShadowDialog.getLatestDialog(), "1234");
        assertEquals("Pass lock on", ShadowToast.getTextOfLatestToast());

        // A new SettingActivity now opens with the lock dialog showing, and the dialog is not
        // cancelable.
        SettingActivity reopened = settings().get();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        assertFalse(shadowOf(lock).isCancelable());
        // A wrong code keeps the dialog open with the message; the right code closes it.
        enter(lock, "0000");
        assertTrue(lock.isShowing());
        assertEquals("Wrong passcode", ((TextView) lock.findViewById(R.id.txt_pass_message)).getText().toString());
        enter(lock, "1234");
        assertFalse(lock.isShowing());

        // Entering the same code again from row 1 turns the lock off.
        tapRow(reopened, 1);
        enter(ShadowDialog.getLatestDialog(), "1234");
        assertEquals("Pass lock off", ShadowToast.getTextOfLatestToast());
        // With the lock off, a new settings screen shows no dialog, so the latest dialog is still
        // the one from before.
        Dialog before = ShadowDialog.getLatestDialog();
        settings();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** SettingActivity with Dropbox linked to the account, through the link dialog and the sign-in's return. */
    private static SettingActivity linkedSettings(DropboxServer server, String account) {
        // Commits the local server's address under address in the dropbox preferences file before
        // the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("dropbox", Context.MODE_PRIVATE).edit().putString("address", server.getAddress()).commit();
        // Sets the dropbox.account system property to the account before the sign-in runs.
        System.setProperty("dropbox.account", account);
        ActivityController<SettingActivity> controller = settings();
        tapRow(controller.get(), 2);
        // The positive button of the link dialog starts the sign-in; pause then resume plays the
        // return to the screen, after which it is linked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        controller.pause().resume();
        return controller.get();
    }

    /**
     * Opens the Dropbox dialog again, presses the given button and waits until the latest toast
     * reads exactly said; any other text keeps waiting and fails at waitFor's limit.
     */
    private static void dropbox(Activity activity, int button, String said) throws InterruptedException {
        tapRow(activity, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        waitFor(() -> said.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backupThenRestoreBringsTheBackedUpValueBack() throws Exception {
        DropboxServer server = new DropboxServer(0);
        try {
            SettingActivity activity = linkedSettings(server, "reader");
            PMTSharedPreferences preferences = PMTSharedPreferences.getInstance(app);
            // The login user is used as a marker value: backed up as before, changed to after,
            // then restored to before.
            preferences.saveLoginUser("before");
            dropbox(activity, AlertDialog.BUTTON_POSITIVE, "Backed up to Dropbox");
            preferences.saveLoginUser("after");
            dropbox(activity, AlertDialog.BUTTON_NEUTRAL, "Restored from Dropbox");
            assertEquals("before", preferences.getLoginUser());
        } finally {
            // Stopping in finally frees the server even when an assert fails.
            server.stop();
        }
    }

    @Test
    public void restoreWithNoBackupSaysSo() throws Exception {
        DropboxServer server = new DropboxServer(0);
        try {
            PMTSharedPreferences.getInstance(app).saveLoginUser("kept");
            // An account with no backup gets the no-backup toast on restore, and the stored value
            // is left as it was.
            dropbox(linkedSettings(server, "newcomer"), AlertDialog.BUTTON_NEUTRAL, "There is no backup on Dropbox");
            assertEquals("kept", PMTSharedPreferences.getInstance(app).getLoginUser());
        } finally {
            server.stop();
        }
    }

    private LoginActivity login(StoreServer server, String email, String password) {
        PMTSharedPreferences.getInstance(app).setServerAddress(server.getAddress());
        // Logs the member out before the screen is built so each login starts from logged out.
        MemberModel.getInstance().logoutWithOutConnection();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_login_password)).setText(password);
        // The fields are filled but the button is not pressed; the caller does that.
        return activity;
    }

    private static String message(Activity activity) {
        // The login screen's message line, empty until a refusal is shown.
        return ((TextView) activity.findViewById(R.id.txt_login_message)).getText().toString();
    }

    @Test
    public void loginWithTheRightPasswordLogsInAndCloses() throws Exception {
        StoreServer server = new StoreServer(new File("stubs/server/data"), 0);
        try {
            LoginActivity activity = login(server, "reader@example.com", "secret1");
            activity.findViewById(R.id.btn_login).performClick();
            // The screen finishing marks success, after which MemberModel is checked.
            waitFor(activity::isFinishing);
            assertTrue(MemberModel.getInstance().getMember().isLoginStatus());
            assertEquals("reader@example.com", MemberModel.getInstance().getMember().getUserName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void loginRefusesAWrongPasswordWithTheServersMessageAndEmptyFieldsBeforeAsking() throws Exception {
        StoreServer server = new StoreServer(new File("stubs/server/data"), 0);
        try {
            LoginActivity activity = login(server, "reader@example.com", "wrong");
            activity.findViewById(R.id.btn_login).performClick();
            // The message line and the latest toast must hold the same text, the server's refusal,
            // rather than a fixed string.
            waitFor(() -> !message(activity).isEmpty());
            assertEquals(ShadowToast.getTextOfLatestToast(), message(activity));
            assertFalse(MemberModel.getInstance().getMember().isLoginStatus());
            assertFalse(activity.isFinishing());

            LoginActivity empty = login(server, "reader@example.com", "");
            empty.findViewById(R.id.btn_login).performClick();
            // Ten rounds of 30 ms give time for any reply; the message is the empty-field text and
            // the member is still logged out.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(30);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("Enter your e-mail and password", message(empty));
            assertFalse(MemberModel.getInstance().getMember().isLoginStatus());
        } finally {
            server.stop();
        }
    }

    @Test
    public void facebookLogsInThroughTheSignIn() throws Exception {
        StoreServer server = new StoreServer(new File("stubs/server/data"), 0);
        try {
            // Sets facebook.account before the sign-in; the member's user name must equal it once
            // logged in.
            System.setProperty("facebook.account", "fan@example.com");
            // login with empty fields only builds the screen, and the Facebook button is pressed
            // instead of the login button.
            login(server, "", "").findViewById(R.id.btn_login_facebook).performClick();
            waitFor(() -> MemberModel.getInstance().getMember().isLoginStatus());
            assertEquals("fan@example.com", MemberModel.getInstance().getMember().getUserName());
        } finally {
            server.stop();
        }
    }
}
