package com.pelmebex.pan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.pelmebex.pan.ui.MainActivity;
import com.pelmebex.pan.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The App's handler stores an uncaught crash; the next MainActivity shows it once, copyable. */
public class AppCrashTest extends AppTest {

    @Test public void crashShownOnceThenCleared() {
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom-26"));
        } catch (Throwable handedOn) {
            // the App hands the crash on to the handler before it, which may rethrow here
        }
        login();
        SplashActivity.notice = null;
        MainActivity m = start(MainActivity.class);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("上次运行出现异常"));
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // 复制
        ClipboardManager c = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
        until(c::hasPrimaryClip);
        String clip = c.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(clip, clip.contains("IllegalStateException: boom-26") && clip.contains("AppCrashTest"));
        assertEquals("", App.lastCrash());

        start(MainActivity.class);   // shown once: no new dialog
        assertEquals(d, ShadowDialog.getLatestDialog());
    }
}
