/*
 * Clears the UpdateManager singleton, then starts main, which must offer version 1.3.1 unasked;
 * that dialog is closed with Back. A check from the about screen must show the offer again.
 * Accepting it downloads the package and hands it to the installer through a content URI.
 */
package com.pelmebex.pan.util;

import static com.pelmebex.pan.ui.TransferFragmentTest.frag;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;
import com.pelmebex.pan.ui.MainActivity;
import com.pelmebex.pan.ui.MineFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Main checks silently, mine → about checks by hand; the package is fetched and handed to the installer. */
public class UpdateManagerTest extends AppTest {

    /** The update dialog shown after before (another dialog, the notice, may come first). */
    private static AlertDialog updateDialog(Dialog before) {
        // Waits for a showing AlertDialog, other than before, whose text starts with the update
        // title and the version line. A null before accepts the first such dialog.
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("软件更新|发现新版本 v1.3.1（74 B）\n\n本地替身服务器提供的占位更新包"));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test public void checksSilentlyAndByHandThenInstalls() throws Exception {
        // The private static instance is cleared by reflection so that no state from earlier tests
        // affects the silent check.
        java.lang.reflect.Field f = UpdateManager.class.getDeclaredField("instance");  // a fresh one, as in a new process
        f.setAccessible(true);
        f.set(null, null);
        login();
        Activity main = start(MainActivity.class);
        AlertDialog silent = updateDialog(null);
        silent.onBackPressed();  // closed with Back: a later check must show it again

        main.findViewById(R.id.tabMine).performClick();
        frag(main, MineFragment.class).getView().findViewById(R.id.menuAbout).performClick();
        Activity about = next(main);
        about.findViewById(R.id.btnCheckUpdate).performClick();
        AlertDialog manual = updateDialog(silent);
        manual.getButton(DialogInterface.BUTTON_POSITIVE).performClick();  // 立即更新
        // Waits until the about activity has started a VIEW intent; the progress dialog must by
        // then read 100%.
        until(() -> shadowOf(about).peekNextStartedActivity() != null && Intent.ACTION_VIEW.equals(shadowOf(about).peekNextStartedActivity().getAction()));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("下载更新|正在下载 100%"));
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The content URI must map to update/mangopan_1.3.1.apk under external Downloads, the file
        // compared below.
        assertEquals("content://com.pelmebex.pan.fileprovider/update/mangopan_1.3.1.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer must be granted read access to the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(about.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update/mangopan_1.3.1.apk");
        // The saved package must equal the update.apk file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/update.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }
}
