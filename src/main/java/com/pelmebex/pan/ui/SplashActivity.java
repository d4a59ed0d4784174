/*
 * Shows the splash screen while requesting site settings from Api.init. The name, banners and
 * notice from a successful reply are kept in public static fields. Both the request callback and a
 * 1.2 s timer call go. The second call opens LoginActivity when the stored token is empty, or
 * MainActivity otherwise.
 */
package com.pelmebex.pan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.ActivitySplashBinding;
import com.pelmebex.pan.model.Banner;
import com.pelmebex.pan.model.Notice;
import com.pelmebex.pan.util.SP;

import java.util.List;

/** 启动页：拉取站点配置，配置请求结束且已等待 1.2 秒后进入登录页或主页 */
public class SplashActivity extends AppCompatActivity {

    /**
     * These stay null unless the reply contains "banners" or an object "notice"; siteName keeps
     * its default on failure.
     */
    public static List<Banner> banners;
    public static Notice notice;
    public static String siteName = "芒果云盘";

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        ActivitySplashBinding b = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());

        Api.init(new Http.Cb() {
            @Override public void ok(JsonObject j) {
                // Parse errors are swallowed so go() still runs; fields set before the error keep
                // their new values.
                try {
                    siteName = j.has("site_name") ? j.get("site_name").getAsString() : "芒果云盘";
                    if (j.has("banners")) banners = new Gson().fromJson(j.getAsJsonArray("banners"), new TypeToken<List<Banner>>(){}.getType());
                    if (j.has("notice") && j.get("notice").isJsonObject())
                        notice = new Gson().fromJson(j.getAsJsonObject("notice"), Notice.class);
                } catch (Exception ignored) { }
                go();
            }
            // A failed request still counts as one of the two calls, so the splash never waits on
            // the network forever.
            @Override public void fail(String msg) { go(); }
        });
        // 至少停留 1.2 秒
        new Handler(Looper.getMainLooper()).postDelayed(this::go, 1200);
    }

    /**
     * gone marks that navigation already happened; tick counts calls to go() that arrived while
     * the splash was still showing.
     */
    private boolean gone = false;
    private int tick = 0;
    /**
     * Called once by the init callback (success or failure) and once by the 1.2 s timer.
     * Navigation happens on the second call, and gone blocks any later calls. Nothing opens once
     * the user has left the splash.
     */
    private synchronized void go() {
        if (gone || isFinishing()) return;
        tick++;
        if (tick < 2) return;   // init 回调与定时器都到达后才跳转
        gone = true;
        // An empty stored token means no session, so the login screen opens instead of the main
        // screen.
        Class<?> target = SP.token().isEmpty() ? LoginActivity.class : MainActivity.class;
        startActivity(new Intent(this, target));
        finish();
    }
}
