package com.pelmebex.pan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.google.gson.JsonObject;
import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;
import com.pelmebex.pan.adapter.FileAdapter;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.model.Banner;
import com.pelmebex.pan.model.FileItem;
import com.pelmebex.pan.transfer.TransferManager;
import com.pelmebex.pan.transfer.TransferTask;
import com.pelmebex.pan.util.UpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 8 (browse the home tab) and 9 (file operations), and HomeFragment's sort. */
@Config(qualifiers = "h1600dp")
public class HomeFragmentTest extends AppTest {
    private MainActivity a;

    /** Root: Docs/note.md (20 B), Pics, a.png (300 B, starred), b.txt (5 B). */
    @Before public void seed() throws Exception {
        login();
        long docs = call(cb -> Api.mkdir(0, "Docs", cb)).get("id").getAsLong();
        call(cb -> Api.mkdir(0, "Pics", cb));
        up(0, "b.txt", 5);
        long png = up(0, "a.png", 300);
        up(docs, "note.md", 20);
        call(cb -> Api.star(png, 1, cb));
        SplashActivity.notice = null;
        SplashActivity.banners = Arrays.asList(new Banner(), new Banner());
        java.lang.reflect.Field f = UpdateManager.class.getDeclaredField("silentChecked");
        f.setAccessible(true);
        f.set(UpdateManager.get(), true);   // no update dialog in the way
        a = start(MainActivity.class);
    }

    private static long up(long parent, String name, int size) throws Exception {
        File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), new byte[size]);
        java.util.Map<String, String> p = Collections.singletonMap("parent_id", String.valueOf(parent));
        return call(cb -> Http.get().upload("file/upload", p, "file", f, null, null, cb)).get("id").getAsLong();
    }

    private RecyclerView list() { return a.findViewById(R.id.list); }

    private List<String> names() {
        List<String> l = new ArrayList<>();
        for (FileItem f : ((FileAdapter) list().getAdapter()).data) l.add(f.name);
        return l;
    }

    private void expect(String... n) {
        List<String> want = Arrays.asList(n);
        try { until(() -> names().equals(want)); } catch (AssertionError e) { assertEquals(want, names()); }
    }

    private String path() { return ((TextView) a.findViewById(R.id.tvPath)).getText().toString(); }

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

    private void chip(String label) {
        ViewGroup cats = a.findViewById(R.id.cats);
        for (int i = 0; i < cats.getChildCount(); i++)
            if (((TextView) cats.getChildAt(i)).getText().toString().equals(label)) cats.getChildAt(i).performClick();
    }

    private void search(String kw) {
        EditText et = a.findViewById(R.id.etSearch);
        et.setText(kw);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void toast(String t) { until(() -> t.equals(ShadowToast.getTextOfLatestToast())); }

    private static void idle(long ms) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms)); }

    @Test public void browse() throws Exception {
        expect("Docs", "Pics", "a.png", "b.txt");
        assertEquals("全部文件", path());
        // banner carousel: one dot a page, a turn every 3.5 s, wrapping round
        ViewPager2 banner = a.findViewById(R.id.banner);
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.dots)).getChildCount());
        idle(3600);
        assertEquals(1, banner.getCurrentItem());
        idle(3500);
        assertEquals(0, banner.getCurrentItem());
        // by size, then descending: folders stay first
        a.findViewById(R.id.btnSort).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        expect("Docs", "Pics", "b.txt", "a.png");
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
        chip("文档");
        expect("note.md", "b.txt");
        chip("收藏");
        expect("a.png");
        // recent: what was previewed
        chip("全部");
        expect("Docs", "Pics", "a.png", "b.txt");
        row(list(), "b.txt").performClick();
        assertEquals(PreviewActivity.class, next(a).getClass());
        chip("最近");
        expect("b.txt");
        chip("全部");
        search("NO");
        expect("note.md");
        assertEquals("搜索：NO", path());
        search("");
        expect("Docs", "Pics", "a.png", "b.txt");
        // pull to refresh shows a file added elsewhere
        up(0, "z.txt", 1);
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.refresh))).onRefresh();
        expect("Docs", "Pics", "a.png", "b.txt", "z.txt");
    }
}
