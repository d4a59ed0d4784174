/*
 * Checks that the splash screen loads the site name, banners and notice into static fields. After
 * its delay it must open login when there is no token, or main after login.
 */
package com.pelmebex.pan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelmebex.pan.AppTest;

import org.junit.Test;

/** Init fills the site config, then after 1.2 s login or main opens. */
public class SplashActivityTest extends AppTest {

    /**
     * Both tests use this. It checks that nothing has started before the delay, then returns the
     * intent started once the splash is finishing.
     */
    private Intent run() {
        SplashActivity a = start(SplashActivity.class);
        held(() -> SplashActivity.notice != null);
        // the timer has not run yet: nothing opens before 1.2 s
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        until(() -> a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test public void opensLoginWithoutToken() {
        // The static notice is cleared first so that run can see this launch load it.
        SplashActivity.notice = null;
        Intent i = run();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("芒果云盘", SplashActivity.siteName);
        assertEquals(2, SplashActivity.banners.size());
        assertTrue(SplashActivity.notice.id > 0);
    }

    @Test public void opensMainWithToken() {
        login();
        SplashActivity.notice = null;
        assertEquals(MainActivity.class.getName(), run().getComponent().getClassName());
    }
}
