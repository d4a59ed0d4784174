/*
 * Exercises transfers end to end. One test uploads files picked through the home add button into
 * an opened folder. The other downloads from the item menu; one download fails while the server
 * address is unreachable and is then retried. frag, row and rows are shared with other UI tests.
 * Both tests clear the task list of TransferManager.get() first, since that list is reached
 * statically and can hold tasks from earlier tests.
 */
package com.pelmebex.pan.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.pan.App;
import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.transfer.TransferManager;
import com.pelmebex.pan.util.SP;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** Upload from the home FAB, download from the item menu, the transfer tab. */
public class TransferFragmentTest extends AppTest {

    /** The tab fragment of class c, once MainActivity shows it. */
    public static <F extends Fragment> F frag(Activity main, Class<F> c) {
        // Waiting for a visible instance of c ensures the tab switch has finished before the loop
        // picks the first fragment of that class.
        until(() -> ((MainActivity) main).getSupportFragmentManager().getFragments().stream().anyMatch(f -> c.isInstance(f) && f.isVisible()));
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        return null;
    }

    /** Row i of the list under fragment f (or view), laid out as the screen would. */
    public static View row(Object f, int i) {
        // Waiting for more than i items and then laying the list out ensures a view holder exists
        // for position i. Without layout, findViewHolderForAdapterPosition gives null for rows
        // never bound.
        until(() -> list(f).getAdapter().getItemCount() > i);
        rows(f);
        return list(f).findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * f may be a fragment, whose root view is searched, or any view; the list is the descendant
     * with id list.
     */
    private static RecyclerView list(Object f) { return (f instanceof Fragment ? ((Fragment) f).getView() : (View) f).findViewById(R.id.list); }

    /** The texts of the list's rows, laid out as the screen would. */
    public static String rows(Object f) {
        RecyclerView rv = list(f);
        // An exact 1080 by 4000 pixel area gives the list room to bind its rows. Rows past that
        // height would not be bound or read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return texts(rv);
    }

    /**
     * Taps the add button and chooses item 0 (upload). It returns the GET_CONTENT intent started
     * for a result, which the caller then answers through receiveResult.
     */
    private static Intent pick(HomeFragment home, Activity main) {
        home.getView().findViewById(R.id.fab).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);  // 上传文件
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        return pick;
    }

    @Test public void uploadsPickedFilesIntoOpenFolder() {
        TransferManager.get().tasks.clear();
        login();
        long dir = call(cb -> Api.mkdir(0, "docs", cb)).get("id").getAsLong();
        Activity main = start(MainActivity.class);
        HomeFragment home = frag(main, HomeFragment.class);
        // Row 0 is docs, the only item, and inside it the empty view must show.
        row(home, 0).performClick();  // into docs
        until(() -> texts(home.getView()).contains("我的文件") && home.getView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        Intent pick = pick(home, main);
        // A cancelled pick queues nothing. Idling the looper delivers the result before the count
        // is checked.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);  // picked nothing: nothing queued
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, TransferManager.get().byDir(0).size());
        pick = pick(home, main);
        // Answers the pick as a multi-select picker does: a is the data URI, and both a and b are
        // in the clip data.
        Uri a = picked(main, "a.txt", "alpha"), b = picked(main, "b.txt", "bravo!");
        Intent data = new Intent().setData(a);
        data.setClipData(ClipData.newRawUri("", a));
        data.getClipData().addItem(new ClipData.Item(b));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, data);

        TransferFragment tf = frag(main, TransferFragment.class);
        // Both uploads must complete on the transfer tab, which the app shows by itself after the
        // pick.
        until(() -> rows(tf).contains("a.txt|100%|已完成") && rows(tf).contains("b.txt|100%|已完成"));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(n -> App.CHANNEL_TRANSFER.equals(n.getChannelId())));
        // The server lists both files under docs, so uploads go into the folder that was open.
        assertEquals(2, call(cb -> Api.fileList(dir, "", "", "name", cb)).getAsJsonArray("list").size());

        main.findViewById(R.id.tabHome).performClick();
        until(() -> rows(home).contains("a.txt") && rows(home).contains("b.txt"));
    }

    /** A picked document as a document provider hands it back: its bytes and its display name. */
    private static Uri picked(Activity a, String name, String text) {
        // The cursor answers every column index with 0 and every string with name, so a
        // display-name query yields name. The registered stream supplies the bytes.
        Uri u = Uri.parse("content://docs/" + name);
        shadowOf(a.getContentResolver()).registerInputStream(u, new ByteArrayInputStream(text.getBytes()));
        shadowOf(a.getContentResolver()).setCursor(u, new BaseCursor() {
            @Override public int getColumnIndex(String c) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int i) { return name; }
            @Override public void close() { }
        });
        return u;
    }

    @Test public void downloadsRetriesRemovesAndClears() throws Exception {
        TransferManager.get().tasks.clear();
        login();
        put(0, "one.txt", "first file".getBytes());
        put(0, "two.bin", new byte[70000]);
        Activity main = start(MainActivity.class);
        HomeFragment home = frag(main, HomeFragment.class);
        row(home, 0).findViewById(R.id.ivMore).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);  // 下载
        toast("已加入下载");
        // The first download must reach status 3 before the address is broken, so only the second
        // one fails.
        until(() -> TransferManager.get().tasks.get(0).status == 3);
        // the second one while the server can't be reached: it fails
        String base = SP.baseUrl();
        // Port 1 on loopback is expected to refuse connections. The real address is kept and
        // restored before the retry.
        SP.setBaseUrl("http://127.0.0.1:1/api/");
        row(home, 1).findViewById(R.id.ivMore).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        toast("已加入下载");

        main.findViewById(R.id.tabTransfer).performClick();
        TransferFragment tf = frag(main, TransferFragment.class);
        // The tab opens on the upload segment, which is empty because the task list was cleared.
        assertEquals("", rows(tf));  // the upload segment: nothing
        tf.getView().findViewById(R.id.segDown).performClick();
        until(() -> rows(tf).contains("one.txt|100%|已完成|two.bin|0%|失败：下载失败"));
        SP.setBaseUrl(base);
        // On the failed row the toggle retries. On a finished row, below, the same button removes
        // the task.
        row(tf, 1).findViewById(R.id.btnToggle).performClick();  // retry
        until(() -> rows(tf).contains("two.bin|100%|已完成"));
        // Downloads land in the app's external Downloads directory under their own names, with
        // exactly the bytes put earlier.
        File dir = main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        assertArrayEquals("first file".getBytes(), Files.readAllBytes(new File(dir, "one.txt").toPath()));
        assertArrayEquals(new byte[70000], Files.readAllBytes(new File(dir, "two.bin").toPath()));

        row(tf, 0).findViewById(R.id.btnToggle).performClick();  // remove one
        until(() -> !rows(tf).contains("one.txt"));
        tf.getView().findViewById(R.id.btnClear).performClick();
        // After one.txt is removed, only two.bin remains finished, so the clear toast reports one
        // record.
        until(() -> "已清除 1 条已结束记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, TransferManager.get().byDir(1).size());
    }
}
