package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): plays the host's part for one screen. It launches the activity named by
 * -Dscreen with the extras of -Dextras (k=v,k=v), runs it for -Dseconds, taps each view whose text is
 * in -Dtap (a,b), swipes right to left -Dswipe times, follows each activity that the screen starts,
 * prints the texts on screen and saves the screen to -Dshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        new java.io.File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs(); // as a device has them
        new java.io.File("/storage/emulated/0").mkdirs();
        // As on a device: the app is signed, and the user grants the permissions it asks for.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        android.content.pm.PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg);
        info.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("30820122")};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        if (Boolean.getBoolean("server")) sync();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), System.getProperty("screen"));
        for (String kv : System.getProperty("extras", "").split(",")) {
            if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        Activity activity = launch(intent);
        for (String text : System.getProperty("tap", "").split(",")) {
            if (text.isEmpty()) continue;
            View v = find(activity.getWindow().getDecorView(), text);
            System.out.println(v == null ? "no view shows " + text : "tap " + text);
            if (v != null && !v.performClick()) tap(activity.getWindow().getDecorView(), v);
            activity = follow(activity);
        }
        for (int i = 0; i < Integer.getInteger("swipe", 0); i++) {
            swipe(activity.getWindow().getDecorView());
            activity = follow(activity);
        }
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("shot", "target/screen.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getName() + " saved to " + System.getProperty("shot", "target/screen.png"));
    }

    /** -Dserver: the bookstore server stand-in on a free port, the setting pointed at it, the save path set and the catalogue synced as the splash does. */
    private void sync() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        com.cydenix.jmbookstore.Info.Values.setSavePath(com.cydenix.jmbookstore.Info.Values.getCacheDir(app, com.cydenix.jmbookstore.Info.Values.getZipFilePath(), true));
        com.cydenix.jmbookstore.object.PMTSharedPreferences.getInstance(app)
                .setServerAddress(new server.StoreServer(new java.io.File("stubs/server/data"), 0).getAddress());
        final boolean[] done = {false};
        new com.cydenix.jmbookstore.http.SyncData(app, new com.cydenix.jmbookstore.interfaces.HttpInterface() {
            public void onStart() { }
            public void onSuccess(String html) { }
            public void onFailure(com.cydenix.jmbookstore.interfaces.ErrorInterface error) { System.out.println("sync failed"); }
            public void onFinish() { done[0] = true; }
        }).execute();
        while (!done[0]) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private Activity launch(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        return follow(activity);
    }

    /** Runs the main looper for the given seconds of clock, then starts the activity that the screen started. */
    private Activity follow(Activity activity) throws Exception {
        for (int i = 0; i < Integer.getInteger("seconds", 3) * 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return activity;
        System.out.println("started " + next.getComponent().getClassName());
        return launch(next);
    }

    /** A finger drawn from the right edge to the left across the middle of the screen in 100 ms. */
    public static void swipe(View root) {
        long t = android.os.SystemClock.uptimeMillis();
        for (int s = 0; s <= 10; s++) {
            int action = s == 0 ? MotionEvent.ACTION_DOWN : s == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 10, action, root.getWidth() * (0.9f - s * 0.08f), root.getHeight() / 2f, 0));
        }
    }

    /** A finger's tap on the middle of a view that has no click of its own (a list row). */
    private static void tap(View root, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * action, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
    }

    private View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("text: " + ((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
