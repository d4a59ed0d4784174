/*
 * Static getters and setters over one private SharedPreferences file. It holds the API base URL,
 * login token and user JSON, last notice id, theme and night-mode indexes, the avatar cache
 * version and the recent-files JSON. Every write uses apply(), so the new value is visible in
 * memory at once while the disk commit happens asynchronously.
 */
package com.pelmebex.pan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmebex.pan.App;
import com.pelmebex.pan.BuildConfig;

public class SP {
    private static SharedPreferences sp;
    /**
     * Opened lazily on first use.
     */
    private static SharedPreferences sp() {
        // The first call needs App.get() to return the application context.
        if (sp == null) sp = App.get().getSharedPreferences("mango_pan", Context.MODE_PRIVATE);
        return sp;
    }
    /**
     * Falls back to the build-time BuildConfig.API_BASE until a URL has been saved.
     */
    public static String baseUrl() { return sp().getString("base_url", BuildConfig.API_BASE); }
    public static void setBaseUrl(String v) {
        // A trailing slash is enforced, so ".../api" is stored as ".../api/". Storing null removes
        // the key, so baseUrl() returns to the default.
        if (v != null && !v.endsWith("/")) v = v + "/";
        sp().edit().putString("base_url", v).apply();
    }
    public static String token() { return sp().getString("token", ""); }
    /**
     * Null is stored as an empty string, so token() returns "" when logged out.
     */
    public static void setToken(String v) { sp().edit().putString("token", v == null ? "" : v).apply(); }
    public static String userJson() { return sp().getString("user", ""); }
    public static void setUserJson(String v) { sp().edit().putString("user", v).apply(); }
    public static int lastNoticeId() { return sp().getInt("notice_id", 0); }
    public static void setLastNoticeId(int v) { sp().edit().putInt("notice_id", v).apply(); }
    public static int themeIdx() { return sp().getInt("theme_idx", 0); }
    public static void setThemeIdx(int v) { sp().edit().putInt("theme_idx", v).apply(); }
    public static int avatarVer() { return sp().getInt("avatar_ver", 0); }
    /**
     * Avatar adds this counter to its Glide cache signature, so each bump invalidates cached
     * avatar images.
     */
    public static void bumpAvatarVer() { sp().edit().putInt("avatar_ver", avatarVer() + 1).apply(); }
    public static int nightMode() { return sp().getInt("night_mode", 0); }
    public static void setNightMode(int v) { sp().edit().putInt("night_mode", v).apply(); }
    /** 最近文件索引（本地，JSON数组字符串） */
    public static String recentJson() { return sp().getString("recent", ""); }
    public static void recentJson(String v) { sp().edit().putString("recent", v == null ? "" : v).apply(); }
    /**
     * Only the session keys are removed; the base URL, theme and other settings survive logout.
     */
    public static void clearAccount() { sp().edit().remove("token").remove("user").apply(); }
}
