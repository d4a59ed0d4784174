/*
 * Uploads one file of each kind, opens each from the home tab, and checks which box
 * PreviewActivity shows. ShadowMediaPlayer records every player it creates and gives each mp3 a
 * 100 s length. That lets the test check play, pause, seek, and a next button that wraps round.
 * Recent order, adding a download and sharing are checked from the audio preview. A search for "b"
 * then checks that a lone audio result has no next button.
 */
package com.pelmebex.pan.ui;

import static com.pelmebex.pan.ui.TransferFragmentTest.frag;
import static com.pelmebex.pan.ui.TransferFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;
import com.pelmebex.pan.transfer.TransferManager;
import com.pelmebex.pan.util.Avatar;
import com.pelmebex.pan.util.Recent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** A tapped file opens in the preview that suits it. */
public class PreviewActivityTest extends AppTest {

    private static boolean shown(Activity a, int id) { return a.findViewById(id).getVisibility() == View.VISIBLE; }

    @Test public void previewsEachKind() {
        login();
        List<MediaPlayer> players = new ArrayList<>();
        // Keeps every MediaPlayer in the order it was created, so players.get(1) is the one made
        // for the second track.
        ShadowMediaPlayer.setCreateListener((mp, s) -> players.add(mp));
        for (String n : new String[] {"a.mp3", "b.mp3", "c.mp4", "d.bin", "e.txt", "f.png"}) {
            JsonObject it = put(0, n, ("content of " + n).getBytes());
            // Robolectric's media player needs info for each data source; 100000 ms is the 01:40
            // length checked below.
            if (n.endsWith(".mp3")) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Avatar.absolute(it.get("url").getAsString())),
                    new ShadowMediaPlayer.MediaInfo(100000, 0));
        }
        Activity main = start(MainActivity.class);
        HomeFragment home = frag(main, HomeFragment.class);

        // Rows follow the names' order, so row 0 is a.mp3, 2 is c.mp4, 3 is d.bin, 4 is e.txt and
        // 5 is f.png.
        row(home, 0).performClick();
        Activity p = next(main);
        assertTrue(shown(p, R.id.audioBox));
        // Playback has to start without a tap; the play button then pauses it.
        until(() -> text(p, R.id.tvDur).equals("01:40") && players.get(0).isPlaying());
        p.findViewById(R.id.btnAudioPlay).performClick();
        assertFalse(players.get(0).isPlaying());
        SeekBar bar = p.findViewById(R.id.audioSeek);
        bar.setProgress(65000);
        // 65000 ms is 01:05; calling onStopTrackingTouch by hand does what releasing the thumb
        // would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        until(() -> text(p, R.id.tvCur).equals("01:05"));
        p.findViewById(R.id.btnNext).performClick();  // the folder's audio only: b.mp3, not c.mp4
        assertEquals("b.mp3", text(p, R.id.tvAudioName));
        until(() -> players.size() == 2 && players.get(1).isPlaying());
        p.findViewById(R.id.btnNext).performClick();  // wraps round
        assertEquals("a.mp3", text(p, R.id.tvName));
        // The newest entry comes first: a.mp3, reached again by wrapping, is ahead of b.mp3.
        assertEquals("a.mp3|b.mp3", Recent.list().get(0).name + "|" + Recent.list().get(1).name);

        p.findViewById(R.id.btnDownload).performClick();
        until(() -> "已加入下载".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TransferManager.get().byDir(1).stream().anyMatch(t -> t.name.equals("a.mp3")));
        p.findViewById(R.id.btnShare).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String url = ((ClipboardManager) p.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The message must be exactly the clipboard URL, a newline, the code label and four word
        // characters; \Q and \E make the URL's dots literal.
        assertTrue(url, shadowOf(d).getMessage().toString().matches("\\Q" + url + "\\E\n提取码：\\w{4}"));

        row(home, 2).performClick();
        assertTrue(shown(next(main), R.id.videoBox));
        row(home, 3).performClick();
        Activity other = next(main);
        assertTrue(shown(other, R.id.otherBox));
        // "content of d.bin" is 11 + 5 = 16 bytes, which is the size shown.
        assertEquals("d.bin\n大小：16 B  类型：BIN", text(other, R.id.tvOtherInfo));
        row(home, 4).performClick();
        Activity txt = next(main);
        until(() -> text(txt, R.id.tvText).equals("content of e.txt"));
        row(home, 5).performClick();
        assertTrue(shown(next(main), R.id.ivImage));
        // Opening f.png last puts it at the head of the recent list.
        assertEquals("f.png", Recent.list().get(0).name);

        // searched "b": b.mp3 is the only audio beside d.bin, so it has no prev/next
        HomeFragmentTest.search(main, "b");
        // Waits until the rows hold only the two hits, b.mp3 then d.bin, each followed by one
        // other field.
        until(() -> TransferFragmentTest.rows(home).matches("b\\.mp3\\|[^|]*\\|d\\.bin\\|[^|]*"));
        row(home, 0).performClick();
        assertFalse(shown(next(main), R.id.btnNext));
    }
}
