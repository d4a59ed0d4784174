/*
 * Walks the settings screen in four parts: cache size and clearing, the server address editor
 * (blank check, reset, save), the theme colour picker, and the night-mode picker. Each part
 * reopens settings from the same main activity. Night mode is restored after the test.
 */
package com.pelmebex.pan.ui;

import static com.pelmebex.pan.ui.ProfileEditActivityTest.mine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;
import com.pelmebex.pan.util.SP;
import com.pelmebex.pan.util.Theme;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Mine, settings: server address, theme colour, night mode, cache. */
public class SettingsActivityTest extends AppTest {

    /**
     * Returns the settings activity that is started by tapping the settings row in m.
     */
    private static SettingsActivity open(MainActivity m) {
        m.findViewById(R.id.menuSettings).performClick();
        return (SettingsActivity) next(m);
    }

    /** Picks item which of the single-choice dialog that is showing; returns how many it lists. */
    private static int choose(int which) {
        // performItemClick on the dialog's list view reaches the dialog's item listener, the same
        // path as a user tap.
        ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        lv.performItemClick(null, which, which);
        return lv.getAdapter().getCount();
    }

    /**
     * AppCompatDelegate's night mode is process-wide, so it is reset here to keep later tests out
     * of dark mode.
     */
    @After public void dayAgain() { AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM); }

    @Test public void addressThemeNightAndCache() throws Exception {
        MainActivity m = mine();
        File junk = new File(m.getCacheDir(), "junk.bin");
        // Writing 10240 zero bytes puts at least 10 KB in the cache, so the label has something to
        // show and clear.
        Files.write(junk.toPath(), new byte[10240]);
        SettingsActivity s = open(m);
        // Only the digits of the label are kept; for example, a label ending in 12 KB yields 12,
        // which the clear toast must then repeat.
        String kb = text(s, R.id.tvCache).replaceAll("\\D", "");
        assertTrue(kb, Integer.parseInt(kb) >= 10);
        s.findViewById(R.id.btnClearCache).performClick();
        toast("已清理 " + kb + " KB");
        assertEquals("本地缓存：0 KB", text(s, R.id.tvCache));
        assertFalse(junk.exists());

        TextView base = s.findViewById(R.id.etBase);
        String url = SP.baseUrl();
        assertEquals(url, base.getText().toString());
        base.setText(" ");
        s.findViewById(R.id.btnSave).performClick();
        toast("地址不能为空");
        assertFalse(s.isFinishing());
        s.findViewById(R.id.btnReset).performClick();
        assertEquals(com.pelmebex.pan.BuildConfig.API_BASE, base.getText().toString());
        // The address is saved minus its last character, yet exactly url must be stored, so saving
        // normalises the ending back.
        base.setText(url.substring(0, url.length() - 1));
        s.findViewById(R.id.btnSave).performClick();
        toast("已保存");
        assertTrue(s.isFinishing());
        assertEquals(url, SP.baseUrl());

        s = open(m);
        s.findViewById(R.id.rowTheme).performClick();
        // The theme dialog lists six colours. Picking index 2 must restart main with the first
        // colour of that entry on the home tab label.
        assertEquals(6, choose(2));
        toast("已切换为薄荷绿");
        MainActivity m2 = (MainActivity) next(s);
        assertEquals(Theme.COLORS[2][0], ((TextView) m2.findViewById(R.id.tvHome)).getCurrentTextColor());
        assertEquals("薄荷绿", text(open(m), R.id.tvThemeName));

        s = open(m);
        s.findViewById(R.id.rowNight).performClick();
        // The night dialog lists three modes. Index 2 sets MODE_NIGHT_YES and starts a new main
        // activity.
        assertEquals(3, choose(2));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertEquals("深色模式", text(open(m), R.id.tvNightName));
    }
}
