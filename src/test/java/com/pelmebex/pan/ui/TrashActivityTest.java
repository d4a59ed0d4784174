/*
 * Creates three folders and deletes them in one call, then works the trash screen: restore a,
 * destroy b after confirming, and empty the rest. Only a must be back in the root, and the trash
 * must be empty on the server.
 */
package com.pelmebex.pan.ui;

import static com.pelmebex.pan.ui.MineFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;
import com.pelmebex.pan.api.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Mine → trash lists deleted items; restore one, destroy one, clear the rest. */
public class TrashActivityTest extends AppTest {

    private static AlertDialog latest() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    @Test public void restoreDestroyClear() {
        login();
        StringBuilder ids = new StringBuilder();
        // The ids are joined with commas, including a trailing one, as the delete call receives
        // them.
        for (String n : new String[]{"a", "b", "c"}) ids.append(call(cb -> Api.mkdir(0, n, cb)).get("id").getAsLong()).append(',');
        call(cb -> Api.delete(ids.toString(), cb));
        Activity t = next(click(main(), R.id.tabMine, R.id.menuTrash));
        RecyclerView rv = rows(t, 3);
        String s = texts(rv);
        // Each row shows a name, then its size and deletion date; empty folders show 0 B.
        assertTrue(s, s.matches("a\\|0 B · 删除于 \\d{4}-.*\\|b\\|.*\\|c\\|.*"));

        row(rv, 0).performClick();
        latest().getListView().performItemClick(null, 0, 0);   // 还原 a
        rows(t, 2);
        // After a is restored, b has moved up to row 0.
        row(rv, 0).performClick();
        latest().getListView().performItemClick(null, 1, 1);   // 彻底删除 b, confirmed
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows(t, 1);
        // The action button empties the whole trash, again behind a confirming dialog.
        t.findViewById(R.id.btnAction).performClick();
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("已清空");
        rows(t, 0);

        JsonArray root = call(cb -> Api.fileList(0, null, null, null, cb)).getAsJsonArray("list");
        assertEquals(1, root.size());
        assertEquals("a", root.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(0, call(cb -> Api.trashList(cb)).getAsJsonArray("list").size());
    }
}
