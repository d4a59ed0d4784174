/*
 * Shared formatting and UI helpers: toasts posted to the main thread via the application context,
 * byte sizes and speeds, second-based timestamps as date strings, dp to pixel conversion and
 * remaining-validity text.
 */
package com.pelmebex.pan.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelmebex.pan.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class T {
    // 在主线程弹出 Toast 提示
    public static void show(String msg) { new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show()); }
    // 字节数 → 可读大小（B/KB/MB/GB/TB）
    public static String size(long b) {
        // Zero and negative sizes both print as "0 B".
        if (b <= 0) return "0 B";
        String[] u = {"B", "KB", "MB", "GB", "TB"};
        double v = b; int i = 0;
        // The value is divided by 1024 until it is below 1024 or TB is reached. For example, 1536
        // gives "1.50 KB", while plain bytes print without decimals.
        while (v >= 1024 && i < u.length - 1) { v /= 1024; i++; }
        return String.format(Locale.US, i == 0 ? "%.0f %s" : "%.2f %s", v, u[i]);
    }
    public static String speed(long b) { return size(b) + "/s"; }
    // 秒级时间戳 → 日期时间（精确到分钟）
    public static String time(long sec) { if (sec <= 0) return "-"; return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(sec * 1000)); }
    /**
     * Timestamps are in seconds and are multiplied by 1000 for Date; non-positive values print as
     * "-".
     */
    public static String date(long sec) { if (sec <= 0) return "-"; return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(sec * 1000)); }
    /**
     * Adding 0.5 before the int cast rounds positive pixel values to the nearest integer.
     */
    public static int dp(Context c, float dp) { return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f); }
    /** 剩余有效期文案：传入过期秒级时间戳 expireAt，返回 "剩余X天Y小时" / "剩余X小时Y分" / "已过期" */
    public static String expireLeft(long expireAt) {
        // Compares against the current time in seconds; for example, left = 90061 gives d=1, h=1,
        // so the text is "剩余1天1小时".
        long left = expireAt - System.currentTimeMillis() / 1000;
        if (left <= 0) return "已过期";
        long d = left / 86400, h = (left % 86400) / 3600, m = (left % 3600) / 60;
        if (d > 0) return "剩余" + d + "天" + h + "小时";
        // Under a day it shows hours and minutes; for example, left = 3700 gives "剩余1小时1分".
        return "剩余" + h + "小时" + m + "分";
    }
}
