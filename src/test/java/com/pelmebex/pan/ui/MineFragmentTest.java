package com.pelmebex.pan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.util.SP;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** The notice and logout from the mine tab; helpers for the other mine and shop tests. */
public class MineFragmentTest extends AppTest {

    /** MainActivity started logged in (no notice pending). */
    static MainActivity main() { SplashActivity.notice = null; return start(MainActivity.class); }

    /** Switches m to a tab by its tab view, then clicks item on it once it shows. */
    static MainActivity click(MainActivity m, int tab, int item) {
        m.findViewById(tab).performClick();
        until(() -> m.findViewById(item) != null);
        m.findViewById(item).performClick();
        return m;
    }

    /** The activity's list, once it holds n rows, laid out. */
    static RecyclerView rows(Activity a, int n) {
        RecyclerView rv = a.findViewById(R.id.list);
        until(() -> {
            TransferFragmentTest.rows(rv);   // laid out as the screen would
            return rv.getAdapter().getItemCount() == n && rv.getChildCount() == n;
        });
        return rv;
    }

    static View row(RecyclerView rv, int i) { return rv.findViewHolderForAdapterPosition(i).itemView; }

    /** The dialog now showing text s, or null. */
    static Dialog dialog(String s) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(s)) return d;
        return null;
    }

    @Test public void noticeShownOrNone() throws Exception {
        login();
        MainActivity m = click(main(), R.id.tabMine, R.id.menuNotice);
        until(() -> dialog("欢迎使用") != null);
        Dialog d = dialog("欢迎使用");
        assertTrue(texts(d.getWindow().getDecorView()).contains("这是本地替身服务器的公告"));
        d.findViewById(R.id.btnOk).performClick();
        assertTrue(!d.isShowing());
        // a server with no notice: the toast says so
        java.lang.reflect.Field f = StubServer.class.getDeclaredField("data");
        f.setAccessible(true);
        JsonElement n = ((JsonObject) f.get(server)).remove("notice");
        try {
            m.findViewById(R.id.menuNotice).performClick();
            toast("暂无公告");
        } finally {
            ((JsonObject) f.get(server)).add("notice", n);
        }
    }

    @Test public void logoutEndsToken() {
        login();
        String token = SP.token();
        MainActivity m = click(main(), R.id.tabMine, R.id.menuLogout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(m::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SP.token());
        assertEquals("", SP.userJson());
        SP.setToken(token);
        assertTrue(assertThrows(AssertionError.class, () -> call(cb -> Api.profile(cb))).getMessage().contains("登录"));
    }
}
