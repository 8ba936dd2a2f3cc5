/*
 * Starts SplashActivity once with permissions granted and a package signature in place, then
 * checks what it shows and logs. The splash picture must load, the root background must be white,
 * and a key hash must be logged under "KeyHash:". Nothing is logged under "ImeiLock" until 2 s of
 * main-looper time have passed, and then exactly one entry appears. After the licence check
 * refuses, the activity is not finishing and has started no other activity.
 */
package com.cydenix.jmbookstore;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashShowsItsPictureWaitsAndStaysWhenTheLicenceCheckRefuses() throws Exception {
        // Permissions are granted before the activity is built, through the helper in ScreensTest.
        ScreensTest.grantPermissions();
        // The package manager returns the signatures set on this mutable package info to the
        // activity, and the key hash log asserted below comes from them.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[] {new Signature("30820122")}; // as the app is signed
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView picture = splash.findViewById(R.id.img_splash);
        ScreensTest.waitFor(() -> picture.getDrawable() != null);
        assertEquals(Color.WHITE, ((ColorDrawable) splash.findViewById(R.id.splash_root).getBackground()).getColor());
        assertFalse(ShadowLog.getLogsForTag("KeyHash:").isEmpty());

        // Exactly one ImeiLock entry after the 2 s idle, and none before it, shows the check runs
        // once and only after a delay.
        assertTrue(ShadowLog.getLogsForTag("ImeiLock").isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, ShadowLog.getLogsForTag("ImeiLock").size());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
