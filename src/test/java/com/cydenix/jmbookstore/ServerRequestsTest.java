/*
 * Drives the app's request classes against a local StoreServer that serves the data folder on a
 * port the OS picks. setUp points the shared preferences at that server and clears the book model,
 * the member login and the Facebook session, because these singletons outlive a single test. Each
 * test starts a request, then pumps the Robolectric main looper until the Calls recorder has seen
 * onFinish or another condition holds. The tests cover a full sync followed by a sync of changes
 * only, failures that leave the models alone, cancelling a sync, e-mail and Facebook login, the
 * push token, and the private checkError rules. tearDown stops the server after every test.
 */
package com.cydenix.jmbookstore;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.JoyCodeErrorBean;
import com.cydenix.jmbookstore.bean.MemberBean;
import com.cydenix.jmbookstore.bean.MenuLeftBean;
import com.cydenix.jmbookstore.http.LoginHttp;
import com.cydenix.jmbookstore.http.SyncData;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.model.BookModel;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.model.MenuModel;
import com.cydenix.jmbookstore.object.Http;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;
import com.cydenix.jmbookstore.social.SocialManager;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import server.StoreServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Requests to the bookstore server stand-in: sync, e-mail and social login, push token, error rules. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {

    private StoreServer server;
    private Application app;
    private PMTSharedPreferences preferences;

    /** Records what a request reports, in order. */
    static class Calls implements HttpInterface {
        /**
         * Callback names are appended with a trailing space, except finish, so a full run reads
         * "start success finish"; body keeps the latest success payload and error the latest
         * failure.
         */
        String events = "", body;
        ErrorInterface error;

        public void onStart() { events += "start "; }
        public void onSuccess(String html) { events += "success "; body = html; }
        public void onFailure(ErrorInterface e) { events += "failure "; error = e; }
        public void onFinish() { events += "finish"; }
        /**
         * True once onFinish has been recorded; waitFor polls this.
         */
        boolean done() { return events.endsWith("finish"); }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, so the address is read back from the server and
        // stored before any request is made.
        server = new StoreServer(new File("stubs/server/data"), 0);
        app = RuntimeEnvironment.getApplication();
        preferences = PMTSharedPreferences.getInstance(app);
        preferences.setServerAddress(server.getAddress());
        BookModel.getInstance().clear();
        MemberModel.getInstance().logout(app);
        LoginManager.getInstance().logOut();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls the condition every 10 ms and idles the main looper in between, so callbacks posted
     * there run while the background thread works; it fails with "timed out" after 20 s of wall
     * time.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Runs one SyncData task and blocks until its onFinish.
     */
    private Calls sync() throws InterruptedException {
        Calls calls = new Calls();
        new SyncData(app, calls).execute();
        waitFor(calls::done);
        return calls;
    }

    @Test
    public void syncFillsModelsThenAsksOnlyForChanges() throws Exception {
        // With no stored timestamp the first sync fills every model: six books, the menu, three
        // EBOOK default categories, and the server's timestamp "6".
        assertEquals("start success finish", sync().events);
        assertEquals(6, BookModel.getInstance().getList().size());
        List<MenuLeftBean> menu = MenuModel.getInstance().getList();
        assertEquals("Novels", menu.get(0).getCategory_name());
        assertEquals("EBOOK", menu.get(0).getType());
        String defaults = JSON.parseObject(preferences.getDefaultCategories()).getString(Values.ServerType.EBOOK.toString());
        assertEquals(3, JSON.parseArray(defaults, MenuLeftBean.class).size());
        assertEquals("6", preferences.getTimeStamp());
        // The cover in the model ends in /covers/book_<id>.png, so for b1 it ends in book_b1.png.
        assertTrue(BookModel.getInstance().getBook("b1").getCover().endsWith("/covers/book_b1.png"));

        // After one server-side change, the second sync sends timestamp 6 and gets back only that
        // book; the model merges it and keeps 6 books, and the timestamp moves to 7.
        server.retitle("b2", "Spring Letters");
        Calls second = sync();
        assertEquals(1, JSON.parseObject(second.body).getJSONArray("books").size());
        assertEquals("Spring Letters", BookModel.getInstance().getBook("b2").getTitle());
        assertEquals(6, BookModel.getInstance().getList().size());
        assertEquals("7", preferences.getTimeStamp());
    }

    @Test
    public void syncErrorBodyOrServerDownFailsAndKeepsModels() throws Exception {
        // The server answers the timestamp "yesterday" with an S01 error body, which reaches
        // onFailure; no books are loaded and the stored timestamp is not overwritten.
        preferences.saveTimeStamp("yesterday");
        Calls calls = sync();
        assertEquals("start failure finish", calls.events);
        assertEquals("S01", calls.error.getCode());
        assertFalse(BookModel.getInstance().hasData());
        assertEquals("yesterday", preferences.getTimeStamp());

        preferences.clearTimeStamp();
        // With the server stopped the connection itself fails, yet the callbacks keep the same
        // order and the cleared timestamp stays null.
        server.stop();
        assertEquals("start failure finish", sync().events);
        assertFalse(BookModel.getInstance().hasData());
        assertNull(preferences.getTimeStamp());
    }

    @Test
    public void stopAysncCancelsTheSync() throws Exception {
        Calls calls = new Calls();
        SyncData task = new SyncData(app, calls);
        task.execute();
        // stopAysnc comes from PresenterInterface, so an empty anonymous implementation is enough;
        // called just after execute, it leaves only onStart recorded, with no finish and no books.
        new PresenterInterface() { }.stopAysnc(task);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("start ", calls.events);
        assertFalse(BookModel.getInstance().hasData());
    }

    @Test
    public void emailLoginThenLogout() throws Exception {
        Calls calls = new Calls();
        // A good password marks the member logged in, stores the user name, and saves a cookie
        // beginning "session=".
        new LoginHttp(app, false).login("reader@example.com", "secret1", calls);
        waitFor(calls::done);
        assertEquals("start success finish", calls.events);
        MemberBean member = MemberModel.getInstance().getMember();
        assertTrue(member.isLoginStatus());
        assertEquals("reader@example.com", member.getUserName());
        assertTrue(Values.getServerInfo().getCookies(app).startsWith("session="));

        // Logout clears both the login status and the stored cookie.
        MemberModel.getInstance().logout(app);
        assertFalse(MemberModel.getInstance().getMember().isLoginStatus());
        assertNull(Values.getServerInfo().getCookies(app));
    }

    @Test
    public void wrongPasswordIsShownAndStaysLoggedOut() throws Exception {
        Calls calls = new Calls();
        // The A01 failure is shown as a toast with the server's message, and no login state or
        // cookie is kept.
        new LoginHttp(app, false).login("reader@example.com", "guess", calls);
        waitFor(calls::done);
        assertEquals("start failure finish", calls.events);
        assertEquals("A01", calls.error.getCode());
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        assertFalse(MemberModel.getInstance().getMember().isLoginStatus());
        assertNull(Values.getServerInfo().getCookies(app));
    }

    @Test
    public void facebookSignInRegistersAndLogsIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The facebook.account property set here becomes the member's user name once login
        // completes; the progress dialog is closed by then.
        System.setProperty("facebook.account", "fan@example.com");
        SocialManager.getInstance().Init(activity);
        SocialManager.getInstance().Login(activity, "FACEBOOK");
        waitFor(() -> MemberModel.getInstance().getMember().isLoginStatus());
        assertEquals("fan@example.com", MemberModel.getInstance().getMember().getUserName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Signed in still, but the account is gone: the "me" request fails and the dialog closes.
        MemberModel.getInstance().logout(app);
        System.setProperty("facebook.account", "");
        SocialManager.getInstance().Login(activity, "FACEBOOK");
        // The dialog shows as soon as Login returns, before the looper runs, and closes only once
        // idling delivers the failed response.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(MemberModel.getInstance().getMember().isLoginStatus());
    }

    @Test
    public void pushTokenIsStoredForTheMember() throws Exception {
        Calls calls = new Calls();
        new LoginHttp(app, false).login("reader@example.com", "secret1", calls);
        waitFor(calls::done);
        // The token is sent after the e-mail login has finished, and the server records it against
        // that member's user name; the send is asynchronous, hence the wait.
        Values.updatePushToken("token-1", app);
        waitFor(() -> server.tokens.containsKey("token-1"));
        assertEquals("reader@example.com", server.tokens.get("token-1"));
    }

    @Test
    public void checkErrorRules() throws Exception {
        // checkError is private, so it is reached by reflection; it returns true for an error body
        // and reports that error through onFailure.
        Method checkError = Http.class.getDeclaredMethod("checkError", android.content.Context.class, String.class, boolean.class, HttpInterface.class);
        checkError.setAccessible(true);
        Http http = new Http(app, false);
        Calls calls = new Calls();
        // Four error shapes each return true and call onFailure: error_code sets the code,
        // pick_result gives a JoyCodeErrorBean, loginStatus false gives a MemberBean, and
        // unique_address_changed gives A03 carrying error_message.
        assertTrue((Boolean) checkError.invoke(http, app, "{\"error_message\":\"Down\",\"error_code\":\"E1\"}", false, calls));
        assertEquals("E1", calls.error.getCode());
        assertTrue((Boolean) checkError.invoke(http, app, "{\"pick_result\":\"0\",\"error_message\":\"Used\"}", false, calls));
        assertTrue(calls.error instanceof JoyCodeErrorBean);
        assertTrue((Boolean) checkError.invoke(http, app, "{\"loginStatus\":false,\"message\":\"No\",\"code\":\"A01\"}", false, calls));
        assertTrue(calls.error instanceof MemberBean);
        assertTrue((Boolean) checkError.invoke(http, app, "{\"error_message\":\"Moved\",\"unique_address_changed\":true}", false, calls));
        assertEquals("A03", calls.error.getCode());
        assertEquals("Moved", calls.error.getMessage());
        // A successful login body, a plain result and text that is not JSON all return false
        // without a callback; that is why exactly four "failure " entries are recorded, with no
        // start or finish.
        assertFalse((Boolean) checkError.invoke(http, app, "{\"loginStatus\":true,\"message\":\"OK\",\"code\":\"A00\"}", false, calls));
        assertFalse((Boolean) checkError.invoke(http, app, "{\"result\":\"OK\"}", false, calls));
        assertFalse((Boolean) checkError.invoke(http, app, "not json", false, calls));
        assertEquals("failure failure failure failure ", calls.events);

        // a synchronous post reports on its own worker thread, which has no Looper
        Executors.newSingleThreadExecutor().submit(() -> checkError.invoke(http, app, "{\"error_message\":\"Down\"}", true, calls)).get();
        // Idling the main looper after the worker returns lets the toast posted from that thread
        // appear, showing the error_message "Down".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Down", ShadowToast.getTextOfLatestToast());
    }
}
