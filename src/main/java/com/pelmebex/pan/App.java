/*
 * Application subclass that, on process start, stores itself in a static field for global access,
 * applies the saved night-mode choice, registers the transfer notification channel and installs a
 * crash logger. The crash logger saves a trimmed stack trace in the "mango_pan" preferences and
 * then passes the crash on. lastCrash and clearCrash read and remove that record, and like get()
 * they need onCreate to have run first.
 */
package com.pelmebex.pan;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import com.pelmebex.pan.util.SP;

import java.io.PrintWriter;
import java.io.StringWriter;

/** 全局上下文 + 主题（夜间模式）+ 传输通知渠道 */
public class App extends Application {
    /**
     * Set in onCreate, so get() returns null before the application has been created.
     */
    private static App instance;
    public static App get() { return instance; }

    /**
     * Channel id that notifications must use to appear under the channel registered in
     * initNotificationChannel.
     */
    public static final String CHANNEL_TRANSFER = "transfer";

    @Override public void onCreate() {
        super.onCreate();
        // Assigned before the other steps so that code they run, and any later static helper, can
        // reach the instance through get().
        instance = this;
        applyNightMode();
        initNotificationChannel();
        installCrashHandler();
    }

    /** 应用夜间模式：1=普通 2=夜间 其他=跟随系统 */
    public static void applyNightMode() {
        // A stored 1 maps to always light, 2 to always dark, and any other value, for example 0,
        // to following the system setting.
        int m = SP.nightMode();
        int mode = (m == 1) ? AppCompatDelegate.MODE_NIGHT_NO
                : (m == 2) ? AppCompatDelegate.MODE_NIGHT_YES
                : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    private void initNotificationChannel() {
        // Notification channels exist only from API 26, so nothing is registered on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = new NotificationChannel(
                    CHANNEL_TRANSFER, "上传下载任务", NotificationManager.IMPORTANCE_LOW);
            ch.setDescription("显示文件上传下载进度");
            NotificationManager nm = getSystemService(NotificationManager.class);
            nm.createNotificationChannel(ch);
        }
    }

    /** 捕获未处理的崩溃，把堆栈记入本地，再交给原处理器 */
    private void installCrashHandler() {
        // Kept before it is replaced so each crash still reaches the previous handler after it has
        // been recorded.
        final Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            try {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                SharedPreferences sp = getSharedPreferences("mango_pan", MODE_PRIVATE);
                String trace = sw.toString();
                // Keeps at most the first 6000 characters; a 9000-character trace is cut to 6000.
                if (trace.length() > 6000) trace = trace.substring(0, 6000);
                sp.edit()
                        .putString("last_crash", Build.MODEL + " | Android " + Build.VERSION.RELEASE + "\n" + trace)
                        .commit();   // written now: the previous handler may end the process next
            } catch (Exception ignored) {}
            // Any failure while saving is ignored so that this hand-off always happens.
            if (old != null) old.uncaughtException(t, e);
        });
    }

    /** 取上次崩溃信息（没有返回空串） */
    public static String lastCrash() {
        return get().getSharedPreferences("mango_pan", MODE_PRIVATE).getString("last_crash", "");
    }

    /** 清除崩溃记录 */
    public static void clearCrash() {
        get().getSharedPreferences("mango_pan", MODE_PRIVATE).edit().remove("last_crash").apply();
    }
}
