/*
 * Exercises the home tab of MainActivity against a seeded account. It covers listing, sorting,
 * folder navigation, category chips, search, refresh, the per-row menu, multi-select actions and
 * moving through MoveActivity. seed rebuilds the same root and starts the activity before every
 * test. Every list check goes through expect, which polls the adapter's names because loads finish
 * asynchronously. Dialogs are driven through Robolectric shadows, and after waits for the next
 * dialog to open. sortPutsFoldersFirst calls the private sort directly by reflection.
 */
package com.pelmebex.pan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonElement;
import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;
import com.pelmebex.pan.adapter.FileAdapter;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.model.Banner;
import com.pelmebex.pan.model.FileItem;
import com.pelmebex.pan.transfer.TransferManager;
import com.pelmebex.pan.transfer.TransferTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Browsing the home tab, file operations, and HomeFragment's sort. */
@Config(qualifiers = "h1600dp")
public class HomeFragmentTest extends AppTest {
    /**
     * The activity started in seed, shared by all the helpers below.
     */
    private MainActivity a;
    /**
     * Id of the Docs folder, kept for uploads into it and for listing it through the API.
     */
    private long docs;

    /** Root: Docs/note.md (20 B), Pics, a.png (300 B, starred), b.txt (5 B). */
    @Before public void seed() throws Exception {
        login();
        docs = call(cb -> Api.mkdir(0, "Docs", cb)).get("id").getAsLong();
        call(cb -> Api.mkdir(0, "Pics", cb));
        put(0, "b.txt", new byte[5]);
        long png = put(0, "a.png", new byte[300]).get("id").getAsLong();
        put(docs, "note.md", new byte[20]);
        call(cb -> Api.star(png, 1, cb));
        // No notice means no popup covers the list; two banners give the carousel two pages and so
        // two dots.
        SplashActivity.notice = null;
        SplashActivity.banners = Arrays.asList(new Banner(), new Banner());
        // Started last, so its first listing already holds every seeded file.
        a = start(MainActivity.class);
    }

    private RecyclerView list() { return a.findViewById(R.id.list); }

    private List<String> names() {
        List<String> l = new ArrayList<>();
        // Reads the adapter's data rather than the views, so rows that are off screen still count.
        for (FileItem f : ((FileAdapter) list().getAdapter()).data) l.add(f.name);
        return l;
    }

    private void expect(String... n) {
        List<String> want = Arrays.asList(n);
        // Polls with until first; if that gives up, assertEquals runs once more so the failure
        // shows the wanted and actual lists.
        try { until(() -> names().equals(want)); } catch (AssertionError e) { assertEquals(want, names()); }
    }

    /**
     * Collects the name field of each object in a server list response, in the order the server
     * sent them.
     */
    private static List<String> names(com.google.gson.JsonArray l) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : l) out.add(e.getAsJsonObject().get("name").getAsString());
        return out;
    }

    private String path() { return ((TextView) a.findViewById(R.id.tvPath)).getText().toString(); }

    /**
     * Polls until a laid-out view holder shows the name; positions without a holder return null
     * and are skipped, and if several rows match, the last one wins.
     */
    private static View row(RecyclerView rv, String name) {
        View[] out = {null};
        until(() -> {
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                if (h != null && name.equals(((TextView) h.itemView.findViewById(R.id.tvName)).getText().toString())) out[0] = h.itemView;
            }
            return out[0] != null;
        });
        return out[0];
    }

    /**
     * Clicks each chip whose text equals label; when no chip matches, nothing is clicked.
     */
    private void chip(String label) {
        ViewGroup cats = a.findViewById(R.id.cats);
        for (int i = 0; i < cats.getChildCount(); i++)
            if (((TextView) cats.getChildAt(i)).getText().toString().equals(label)) cats.getChildAt(i).performClick();
    }

    /** Searches kw from the home tab's search box, as its keyboard's search key does. */
    static void search(android.app.Activity a, String kw) {
        EditText et = a.findViewById(R.id.etSearch);
        et.setText(kw);
        // IME_ACTION_SEARCH sends the same action as the keyboard's search key, so the field's
        // editor listener runs the search.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test public void browse() throws Exception {
        expect("Docs", "Pics", "a.png", "b.txt");
        assertEquals("全部文件", path());
        // banner carousel: one dot a page, a turn every 3.5 s, wrapping round
        ViewPager2 banner = a.findViewById(R.id.banner);
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.dots)).getChildCount());
        // 3600 ms passes the first 3.5 s turn onto page 1; 3500 ms more reaches the next turn,
        // which with two pages wraps back to page 0.
        idle(3600);
        assertEquals(1, banner.getCurrentItem());
        idle(3500);
        assertEquals(0, banner.getCurrentItem());
        // by size, then descending: folders stay first
        a.findViewById(R.id.btnSort).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        expect("Docs", "Pics", "b.txt", "a.png");
        // Here the view-mode button flips the direction, so the files reverse to a.png then b.txt,
        // and the descending toast appears.
        a.findViewById(R.id.btnViewMode).performClick();
        expect("Docs", "Pics", "a.png", "b.txt");
        toast("已切换为降序");
        // into a folder and up
        row(list(), "Docs").performClick();
        expect("note.md");
        assertEquals("我的文件", path());
        a.findViewById(R.id.btnUp).performClick();
        expect("Docs", "Pics", "a.png", "b.txt");
        assertEquals(View.GONE, a.findViewById(R.id.btnUp).getVisibility());
        // The document chip gathers note.md and b.txt from every folder; the star chip shows only
        // a.png, which was starred in seed.
        chip("文档");
        expect("note.md", "b.txt");
        chip("收藏");
        expect("a.png");
        // recent: what was previewed
        chip("全部");
        expect("Docs", "Pics", "a.png", "b.txt");
        // Opening the preview is what puts b.txt on the recent list checked by the next chip.
        row(list(), "b.txt").performClick();
        assertEquals(PreviewActivity.class, next(a).getClass());
        chip("最近");
        expect("b.txt");
        chip("全部");
        expect("Docs", "Pics", "a.png", "b.txt");
        // "NO" finds note.md, so matching ignores case.
        search(a, "NO");
        expect("note.md");
        assertEquals("搜索：NO", path());
        search(a, "xyz");   // no match: the empty view
        expect();
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
        search(a, "");
        expect("Docs", "Pics", "a.png", "b.txt");
        // pull to refresh shows a file added elsewhere
        put(0, "z.txt", new byte[1]);
        // mListener is private in SwipeRefreshLayout; calling that listener directly runs a
        // refresh without a drag gesture.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.refresh))).onRefresh();
        expect("Docs", "Pics", "a.png", "b.txt", "z.txt");
        // a view made again for the same fragment is still at the root
        HomeFragment h = TransferFragmentTest.frag(a, HomeFragment.class);
        // Detaching destroys the fragment's view and attaching builds a new one on the same
        // instance.
        a.getSupportFragmentManager().beginTransaction().detach(h).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(h).commitNow();
        assertEquals(View.GONE, a.findViewById(R.id.btnUp).getVisibility());
    }

    private static AlertDialog dlg() { return ShadowAlertDialog.getLatestAlertDialog(); }

    /** The dialog that opens after the given one. */
    private static AlertDialog after(AlertDialog d) { until(() -> dlg() != d); return dlg(); }

    /**
     * Opens the row's more menu and clicks an item by position; the tests below use 2 share, 3
     * star toggle, 4 rename, 5 move, 6 copy, 7 delete and 8 info.
     */
    private void menu(String name, int which) {
        row(list(), name).findViewById(R.id.ivMore).performClick();
        shadowOf(dlg()).clickOnItem(which);
    }

    /** Types into the latest dialog's field (if given) and confirms. */
    private static void answer(String text) {
        // The dialog's view is the text field; null skips typing, so a plain confirm dialog can
        // use this too.
        if (text != null) ((EditText) shadowOf(dlg()).getView()).setText(text);
        dlg().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Picks a share kind and returns the message of the dialog that follows, whose link is on the clipboard. */
    private String share(int withoutCode) {
        // Held so that after can wait for a different dialog to open.
        AlertDialog pick = dlg();
        shadowOf(pick).clickOnItem(withoutCode);
        String msg = shadowOf(after(pick)).getMessage().toString();
        String url = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The link must point at the test server's /s/ path and must appear in the message after
        // "链接：", followed by a newline.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/s/") && msg.contains("链接：" + url + "\n"));
        return msg;
    }

    @Test public void fileOperations() {
        expect("Docs", "Pics", "a.png", "b.txt");
        a.findViewById(R.id.fab).performClick();
        // Item 1 of the add menu makes a folder, and the answer names it New.
        shadowOf(dlg()).clickOnItem(1);
        answer("New");
        expect("Docs", "New", "Pics", "a.png", "b.txt");
        menu("b.txt", 4);
        answer("c.txt");
        expect("Docs", "New", "Pics", "a.png", "c.txt");
        menu("c.txt", 3);   // star
        until(() -> row(list(), "c.txt").findViewById(R.id.ivStar).getVisibility() == View.VISIBLE);
        menu("a.png", 3);   // unstar
        until(() -> row(list(), "a.png").findViewById(R.id.ivStar).getVisibility() == View.GONE);
        menu("c.txt", 6);   // copy
        toast("操作成功");
        // Copying inside the same folder names the copy "c (1).txt", which sorts before c.txt.
        expect("Docs", "New", "Pics", "a.png", "c (1).txt", "c.txt");
        // move the copy into Docs through MoveActivity
        menu("c (1).txt", 5);
        moveIntoDocs();
        expect("Docs", "New", "Pics", "a.png", "c.txt");
        // Checks the server, not the screen, that the copy is now in Docs.
        assertEquals(Arrays.asList("c (1).txt", "note.md"), names(call(cb -> Api.fileList(docs, "", "", "name", cb)).getAsJsonArray("list")));
        menu("c.txt", 8);
        String info = shadowOf(dlg()).getMessage().toString();
        // c.txt keeps b.txt's 5 bytes and the star it was given above.
        assertTrue(info, info.startsWith("名称：c.txt\n类型：文件（TXT）\n大小：5 B\n收藏：是"));
        menu("c.txt", 2);
        // Share kind 0 includes an extraction code.
        assertTrue(share(0).contains("\n提取码："));
        menu("a.png", 7);
        answer(null);
        expect("Docs", "New", "Pics", "c.txt");

        // multi-select: rename wants one item; select all, share them as one, download the files
        row(list(), "c.txt").performLongClick();
        // The long press on c.txt enters selection and the tap adds Pics, so two are selected and
        // rename must refuse.
        row(list(), "Pics").performClick();
        a.findViewById(R.id.opRename).performClick();
        toast("请选择单个文件重命名");
        // In selection mode a tap on the path bar selects all four items.
        a.findViewById(R.id.tvPath).performClick();
        assertEquals("已选 4 / 4 · 点此全选", path());
        a.findViewById(R.id.opShare).performClick();
        String msg = share(1);
        // Kind 1 has no code, and the four selected items become a single share.
        assertTrue(msg, msg.startsWith("4 个文件已打包为一个分享\n") && !msg.contains("提取码"));
        List<TransferTask> tasks = TransferManager.get().tasks;
        // Tasks added after index n0 come from this click; c.txt is the only file among Docs, New,
        // Pics and c.txt, so exactly one task is expected.
        int n0 = tasks.size();
        a.findViewById(R.id.opDownload).performClick();
        List<TransferTask> mine = new ArrayList<>(tasks.subList(n0, tasks.size()));
        assertEquals(1, mine.size());
        assertEquals("c.txt", mine.get(0).name);
        // Removed from the manager's shared task list so they do not stay behind after this test.
        for (TransferTask t : mine) TransferManager.get().remove(t);
        // Gives the action bar's close time to finish before its visibility is checked.
        idle(300);
        assertEquals(View.GONE, a.findViewById(R.id.actionBar).getVisibility());
        row(list(), "New").performLongClick();
        row(list(), "c.txt").performClick();
        a.findViewById(R.id.opDelete).performClick();
        answer(null);
        expect("Docs", "Pics");
        // Sorted so that the check does not depend on the order the server returns.
        List<String> trash = names(call(Api::trashList).getAsJsonArray("list"));
        Collections.sort(trash);
        assertEquals(Arrays.asList("New", "a.png", "c.txt"), trash);

        // the bar's move: the bar closes and nothing stays selected, so a tap opens the folder
        row(list(), "Pics").performLongClick();
        a.findViewById(R.id.opMove).performClick();
        moveIntoDocs();
        expect("Docs");
        until(() -> a.findViewById(R.id.actionBar).getVisibility() == View.GONE);
        row(list(), "Docs").performClick();
        // Pics, moved into Docs, now sits beside the earlier copy and note.md.
        expect("Pics", "c (1).txt", "note.md");
    }

    /** A folder that fails to list leaves the picker on the one it shows, so Back at the root closes it. */
    @Test public void moveStaysOnShownFolder() {
        // Gone is made after the activity started but before the picker opens, so the picker lists
        // it; deleting it after its row appears makes the tap ask for a folder that no longer
        // exists.
        long gone = call(cb -> Api.mkdir(0, "Gone", cb)).get("id").getAsLong();
        MoveActivity m = start(MoveActivity.class, MoveActivity.intent(a, String.valueOf(docs), 0));
        View row = row(m.findViewById(R.id.list), "Gone");
        call(cb -> Api.delete(String.valueOf(gone), cb));
        row.performClick();
        toast("文件不存在");
        m.findViewById(R.id.btnBack).performClick();
        assertTrue(m.isFinishing());
    }

    /** Picks Docs in the MoveActivity that the home tab opened, and hands its result back. */
    private void moveIntoDocs() {
        // The home tab started MoveActivity for a result; the test builds that activity from the
        // same intent, then hands its result code back to MainActivity.
        Intent mi = shadowOf(a).getNextStartedActivityForResult().intent;
        MoveActivity m = Robolectric.buildActivity(MoveActivity.class, mi).setup().get();
        row(m.findViewById(R.id.list), "Docs").performClick();
        // Waits until the title shows the picker has entered Docs before confirming.
        until(() -> "移动到 · 选择文件夹".equals(((TextView) m.findViewById(R.id.tvTitle)).getText().toString()));
        m.findViewById(R.id.btnAction).performClick();
        until(m::isFinishing);
        // Null data: only the result code goes back to the home tab.
        shadowOf(a).receiveResult(mi, shadowOf(m).getResultCode(), null);
    }

    private static FileItem item(String name, boolean dir, long key, String ext) {
        FileItem f = new FileItem();
        // One key sets id, size and time together, so under those keys low (1) comes before dir
        // (5) and dir before high (9); type compares ext, null against zip.
        f.id = key; f.name = name; f.is_dir = dir; f.size = key; f.modified_at = key; f.ext = ext;
        return f;
    }

    /** Rule: whatever the key and direction, folders come before files, and the files follow the direction. */
    @Test public void sortPutsFoldersFirst() throws Exception {
        HomeFragment h = new HomeFragment();
        java.lang.reflect.Method sort = HomeFragment.class.getDeclaredMethod("sortFiles", List.class);
        java.lang.reflect.Field order = HomeFragment.class.getDeclaredField("order"), asc = HomeFragment.class.getDeclaredField("ascOrder");
        sort.setAccessible(true); order.setAccessible(true); asc.setAccessible(true);
        // dir's key 5 lies between the two files, so a sort that ignored folders would leave it in
        // the middle.
        FileItem low = item("a", false, 1, null), high = item("z", false, 9, "zip"), dir = item("m", true, 5, null);
        for (String key : new String[]{"name", "time", "size", "type"})
            for (boolean up : new boolean[]{true, false}) {
                order.set(h, key);
                asc.set(h, up);
                List<FileItem> l = new ArrayList<>(Arrays.asList(low, high, dir));
                sort.invoke(h, l);
                // key plus up forms the failure message, such as "sizefalse", which names the
                // failing case.
                assertEquals(key + up, Arrays.asList(dir, up ? low : high, up ? high : low), l);
            }
    }
}
