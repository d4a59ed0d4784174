/*
 * Creates two shares through the API, then checks the mine tab's shares list. It copies the first
 * share's link with its code, cancels the second share, and confirms the server keeps only the
 * first.
 */
package com.pelmebex.pan.ui;

import static com.pelmebex.pan.ui.MineFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;
import com.pelmebex.pan.api.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Mine → shares lists them; copy a link with its code; cancel a share. */
public class SharesActivityTest extends AppTest {

    @Test public void listCopyCancel() {
        login();
        long a = call(cb -> Api.mkdir(0, "docs", cb)).get("id").getAsLong(), b = call(cb -> Api.mkdir(0, "pics", cb)).get("id").getAsLong();
        // The list assertions tie these calls to the rows: docs shows its code, while pics shows
        // no code and an expiry date.
        JsonObject s1 = call(cb -> Api.shareCreate(a, 1, 0, cb));
        call(cb -> Api.shareCreate(b, 0, 7, cb));
        String code = s1.get("code").getAsString(), url = s1.get("url").getAsString();
        Activity s = next(click(main(), R.id.tabMine, R.id.menuShares));
        RecyclerView rv = rows(s, 2);
        String t = texts(rv);
        assertTrue(t, t.startsWith("docs|" + url) && t.contains("提取码 " + code) && t.contains("pics|") && t.contains("无提取码") && t.contains("有效期至"));

        row(rv, 0).findViewById(R.id.btnCopy).performClick();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager c = (ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the link, a space, and the code label followed by the same code the
        // server returned.
        assertEquals(url + " 提取码:" + code, c.getPrimaryClip().getItemAt(0).getText().toString());

        row(rv, 1).findViewById(R.id.btnDel).performClick();
        rows(s, 1);
        JsonArray left = call(cb -> Api.shareList(cb)).getAsJsonArray("list");
        // Row 1 was pics, so the one share left must be docs, identified by its URL.
        assertEquals(1, left.size());
        assertEquals(url, left.get(0).getAsJsonObject().get("url").getAsString());
    }
}
