/*
 * Checks MainActivity's popup notice, its four tabs and its handling of a rejected token. The
 * static fields SplashActivity.notice and MainActivity.user carry state between starts. So before
 * each start user is set to null, and the test waits for it to be set again as the sign the
 * profile has loaded. A second start with the same notice id must show no new dialog.
 */
package com.pelmebex.pan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;
import com.pelmebex.pan.model.Notice;
import com.pelmebex.pan.util.SP;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Tabs switch, the notice pops up once per id, the profile loads; a bad token returns to login. */
public class MainActivityTest extends AppTest {

    @Test public void mainScreen() {
        String name = login();
        Notice n = new Notice();
        n.id = 42; n.popup = 1; n.title = "维护通知"; n.content = "今晚升级";
        SplashActivity.notice = n;
        // Null here lets the wait below tell when this start's profile has arrived.
        MainActivity.user = null;
        MainActivity a = start(MainActivity.class);

        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(texts(notice.getWindow().getDecorView()).contains("维护通知|今晚升级"));
        notice.findViewById(R.id.btnOk).performClick();
        assertTrue(!notice.isShowing());
        until(() -> MainActivity.user != null);
        assertEquals(name, MainActivity.user.username);

        int[] tabs = {R.id.tabTransfer, R.id.tabShop, R.id.tabMine, R.id.tabHome};
        Class<?>[] shown = {TransferFragment.class, ShopFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            idle(300);
            for (androidx.fragment.app.Fragment x : a.getSupportFragmentManager().getFragments())
                assertEquals(x.getClass().getSimpleName(), x.getClass() == shown[i], x.isVisible());
        }

        // the same notice again: not shown a second time
        Dialog last = ShadowDialog.getLatestDialog();
        MainActivity.user = null;
        start(MainActivity.class);
        until(() -> MainActivity.user != null);
        // Leaves time for a late notice to appear; the latest dialog must still be the one from
        // the first start.
        idle(1000);
        assertEquals(last, ShadowDialog.getLatestDialog());

        // a token the server does not know: back to login, account cleared
        SP.setToken("bad-token");
        MainActivity.user = null;
        MainActivity c = start(MainActivity.class);
        until(c::isFinishing);
        // The rejected token must finish the activity, open LoginActivity and leave the stored
        // token empty.
        assertEquals(LoginActivity.class, next(c).getClass());
        assertEquals("", SP.token());
        answered();   // both profile answers in
        assertEquals(null, org.robolectric.Shadows.shadowOf(c).getNextStartedActivity());   // once only
    }
}
