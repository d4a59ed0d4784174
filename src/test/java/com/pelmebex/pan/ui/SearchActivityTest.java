/*
 * Checks the search screen opened from the mine tab. Files created through the API, in the root
 * and in a subfolder, must all be found. Typing is debounced. A no-match keyword and a blank
 * keyword each have their own result, and a tapped result opens a preview showing the file's text.
 */
package com.pelmebex.pan.ui;

import static com.pelmebex.pan.ui.TransferFragmentTest.frag;
import static com.pelmebex.pan.ui.TransferFragmentTest.row;
import static com.pelmebex.pan.ui.TransferFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;
import com.pelmebex.pan.api.Api;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Mine → search finds files in every folder, debounced; a result opens its preview. */
public class SearchActivityTest extends AppTest {

    @Test public void searchesAllFilesAndOpensPreview() {
        login();
        long dir = call(cb -> Api.mkdir(0, "work", cb)).get("id").getAsLong();
        put(0, "report-a.txt", "A".getBytes());
        put(dir, "report-b.txt", "text B".getBytes());
        put(0, "notes.md", "N".getBytes());
        Activity main = start(MainActivity.class);
        main.findViewById(R.id.tabMine).performClick();
        frag(main, MineFragment.class).getView().findViewById(R.id.menuSearch).performClick();
        Activity s = next(main);
        View root = s.findViewById(android.R.id.content);
        EditText kw = s.findViewById(R.id.etKw);
        SwipeRefreshLayout refresh = s.findViewById(R.id.refresh);

        // These are two quick edits inside the debounce window. Matching ignores case, since
        // REPORT must find the lowercase names.
        kw.setText("Rep");
        kw.setText("REPORT");
        // After 300 ms on the main looper nothing is refreshing yet, so the debounce delay is
        // longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(refresh.isRefreshing());  // nothing asked while typing
        // Each file gives a name cell and a size line. report-a.txt is 1 byte and report-b.txt is
        // 6 bytes ("text B"); notes.md must not appear.
        until(() -> rows(root).matches("report-a.txt\\|1 B · .*\\|report-b.txt\\|6 B · .*"));

        kw.setText("zzz");  // no match
        until(() -> "没有找到匹配的文件".equals(ShadowToast.getTextOfLatestToast()));
        kw.setText("report");
        until(() -> rows(root).contains("report-b.txt"));
        // A blank keyword empties the list rather than listing every file.
        kw.setText(" ");
        until(() -> rows(root).isEmpty());

        kw.setText("report");
        // Row 1 is report-b.txt from the work folder, so its preview must show its six bytes of
        // text.
        row(root, 1).performClick();
        Activity p = next(s);
        assertEquals("report-b.txt", ((TextView) p.findViewById(R.id.tvName)).getText().toString());
        until(() -> ((TextView) p.findViewById(R.id.tvText)).getText().toString().equals("text B"));
    }
}
