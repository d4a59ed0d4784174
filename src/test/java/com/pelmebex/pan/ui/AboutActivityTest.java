/*
 * Opens About from the Mine page and checks the version line, the customer contact from Api.init,
 * and the cache button before and after clearing. It then clears from a second About that is
 * destroyed mid-clear and expects the toast to still appear.
 */
package com.pelmebex.pan.ui;

import static com.pelmebex.pan.ui.ProfileEditActivityTest.mine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.bumptech.glide.Glide;
import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;
import com.pelmebex.pan.api.Api;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** Mine, about: version, cache size and clear (with Glide's), customer contact (check update: UpdateManagerTest). */
public class AboutActivityTest extends AppTest {

    @Test public void versionCacheContactUpdate() throws Exception {
        MainActivity m = mine();
        File junk = new File(m.getCacheDir(), "junk.bin"), glide = new File(Glide.getPhotoCacheDir(m), "x.0");
        // 1,048,576 bytes here plus 2,097,152 in Glide's photo cache make the 3.00 MB the button
        // shows below.
        Files.write(junk.toPath(), new byte[1 << 20]);
        Files.write(glide.toPath(), new byte[2 << 20]);
        m.findViewById(R.id.menuAbout).performClick();
        AboutActivity a = (AboutActivity) next(m);
        assertEquals("v1.3.0（版本号 15） · 原生安卓版", text(a, R.id.tvVersion));
        String contact = "联系客服：" + call(cb -> Api.init(cb)).get("customer_contact").getAsString();
        until(() -> a.findViewById(R.id.tvContact).getVisibility() == View.VISIBLE);
        assertEquals(contact, text(a, R.id.tvContact));

        until(() -> text(a, R.id.btnClearCache).contains("MB"));
        assertEquals("清除缓存（3.00 MB）", text(a, R.id.btnClearCache));
        a.findViewById(R.id.btnClearCache).performClick();
        toast("缓存已清除");
        // After clearing, whatever the cache still holds is shown in plain bytes.
        until(() -> text(a, R.id.btnClearCache).matches("清除缓存（\\d+ B）"));
        assertFalse(junk.exists() || glide.exists());

        // left while clearing: the clear still ends with its message
        Files.write(junk.toPath(), new byte[1]);
        ActivityController<AboutActivity> c = Robolectric.buildActivity(AboutActivity.class).setup();
        c.get().findViewById(R.id.btnClearCache).performClick();
        // Waits up to about 10 s for the clear to delete junk, so destroy below comes after the
        // clearing task has started.
        for (int i = 0; junk.exists() && i < 2000; i++) Thread.sleep(5);   // its task has begun; its answer waits on the main looper
        c.destroy();
        toast("缓存已清除");
    }
}
