package com.pelmebex.pan.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.util.Avatar;
import com.pelmebex.pan.util.SP;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** The mine tab's account card; ProfileEditActivity's edits; avatar upload from both places. */
public class ProfileEditActivityTest extends AppTest {

    /** MainActivity, logged in, on its mine tab with the profile loaded. */
    static MainActivity mine() {
        MainActivity.user = null;
        login();
        MainActivity m = start(MainActivity.class);
        m.findViewById(R.id.tabMine).performClick();
        until(() -> MainActivity.user != null && m.findViewById(R.id.tvNick) != null);
        answered();   // the profile calls of start and tab are in, so none lands later
        return m;
    }

    /** Hands the image picker's request back with file f, as the host's picker would. */
    private static void pick(Activity a, File f) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, i.getAction());
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** Uploads picked bytes; returns the avatar path the server now holds, after checking it serves them. */
    private static String upload(Activity a, String name, int len) throws Exception {
        File f = new File(a.getFilesDir(), name);
        byte[] b = new byte[len];
        new java.util.Random(len).nextBytes(b);
        Files.write(f.toPath(), b);
        pick(a, f);
        toast("头像已更新");
        String path = call(cb -> Api.profile(cb)).get("avatar").getAsString();
        assertArrayEquals(b, Http.get().downloadCall(Avatar.absolute(path)).execute().body().bytes());
        answered();   // the main screen's profile reload is in
        assertTrue(SP.userJson(), SP.userJson().contains(path));
        return path;
    }

    @Test public void profileEditAndAvatar() throws Exception {
        MainActivity m = mine();
        String name = MainActivity.user.username;
        until(() -> text(m, R.id.tvNick).equals(name));
        assertEquals("账号：" + name, text(m, R.id.tvAccount));
        assertEquals("普通", text(m, R.id.tvLevel));
        assertEquals("0 B / 10.00 GB  ·  已用 0%", text(m, R.id.tvQuota));
        assertEquals("当前为普通限速，开通VIP或使用加速卡可满速", text(m, R.id.tvBoost));
        // a file uploaded while the main screen is open shows once the tab is selected again
        put(0, "q.bin", new byte[1536]);
        m.findViewById(R.id.tabHome).performClick();
        m.findViewById(R.id.tabMine).performClick();
        until(() -> text(m, R.id.tvQuota).equals("1.50 KB / 10.00 GB  ·  已用 0%"));

        m.findViewById(R.id.ivAvatar).performClick();
        String first = upload(m, "a.png", 3000);

        m.findViewById(R.id.btnEdit).performClick();
        ProfileEditActivity p = (ProfileEditActivity) next(m);
        assertEquals(name, text(p, R.id.etNick));
        p.findViewById(R.id.rowAvatar).performClick();
        String second = upload(p, "b.jpg", 2000);
        assertFalse(second.equals(first));

        ((TextView) p.findViewById(R.id.etNick)).setText("芒果用户");
        ((TextView) p.findViewById(R.id.etEmail)).setText(name + "@new.test");
        ((TextView) p.findViewById(R.id.etPhone)).setText("13800000000");
        ((TextView) p.findViewById(R.id.etOld)).setText("wrong12");
        ((TextView) p.findViewById(R.id.etNew)).setText("secret2");
        p.findViewById(R.id.btnSave).performClick();
        toast("原密码错误");
        assertFalse(p.isFinishing());
        ((TextView) p.findViewById(R.id.etOld)).setText("secret1");
        p.findViewById(R.id.btnSave).performClick();
        toast("已保存");
        assertTrue(p.isFinishing());

        JsonObject u = call(cb -> Api.login(name, "secret2", cb)).getAsJsonObject("user");
        assertEquals("芒果用户", u.get("nickname").getAsString());
        assertEquals(name + "@new.test", u.get("email").getAsString());
        assertEquals("13800000000", u.get("phone").getAsString());
        assertEquals(second, u.get("avatar").getAsString());
        until(() -> text(m, R.id.tvNick).equals("芒果用户"));
    }
}
