/*
 * Shows a fixed version line, a cache-size button and an optional customer contact line, and lets
 * the user clear the cache or start an update check. Cache counting and deleting run on one
 * background thread, so a clear and the recount queued after it finish in order. Each view change
 * from that thread is posted back to the main thread. The executor is shut down in onDestroy,
 * after which refreshCacheSize submits nothing.
 */
package com.pelmebex.pan.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.ActivityAboutBinding;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;
import com.pelmebex.pan.util.UpdateManager;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 关于（关于页）
 * 功能：
 * 1. 版本号：v1.3.0（版本号 15）· 原生安卓版
 * 2. 清除缓存：统计 cacheDir 大小（含 Glide 磁盘缓存），一键清除并刷新按钮文字
 * 3. 联系客服：配置返回 customer_contact，存在才展示
 */
public class AboutActivity extends AppCompatActivity {

    private ActivityAboutBinding binding;
    /**
     * A single thread keeps size scans and deletes from overlapping on the cache directory.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 软色风格
        Theme.soft(binding.btnClearCache);
        binding.btnClearCache.setTextColor(Theme.softText());

        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnClearCache.setOnClickListener(v -> clearCache());
        binding.btnCheckUpdate.setOnClickListener(v -> UpdateManager.get().check(this, true));
        binding.tvVersion.setText("v1.3.0（版本号 15） · 原生安卓版");

        loadContact();
        refreshCacheSize();
    }

    /** 联系客服 */
    private void loadContact() {
        // Reads customer_contact from the init response. When it is missing, JSON null or blank,
        // the contact label is not touched, and a failure is silently ignored.
        Api.init(new Http.Cb() {
            @Override
            public void ok(JsonObject j) {
                String contact = j.has("customer_contact") && !j.get("customer_contact").isJsonNull()
                        ? j.get("customer_contact").getAsString() : "";
                if (binding != null && contact != null && !contact.trim().isEmpty()) {
                    binding.tvContact.setText("联系客服：" + contact.trim());
                    binding.tvContact.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void fail(String m) {}
        });
    }

    /** 统计目录大小 */
    private long dirSize(File f) {
        // Sums file lengths recursively: a folder with a 3-byte file and a subfolder holding a
        // 5-byte file gives 8. When listFiles returns null, the path's own length is used.
        if (f == null || !f.exists()) return 0;
        long s = 0;
        File[] kids = f.listFiles();
        if (kids == null) return f.length();
        for (File k : kids) s += k.isDirectory() ? dirSize(k) : k.length();
        return s;
    }

    /**
     * Deletes files at every depth but leaves the directories themselves in place; a missing path
     * does nothing.
     */
    private void delete(File f) {
        if (f == null || !f.exists()) return;
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) {
            if (k.isDirectory()) delete(k); else k.delete();
        }
    }

    private void refreshCacheSize() {
        if (io.isShutdown()) return;   // the screen has closed meanwhile
        final File cache = getCacheDir();
        io.execute(() -> {
            // Glide's disk cache (Glide.getPhotoCacheDir) lies inside cacheDir, so this total holds it once.
            long total = dirSize(cache);
            runOnUiThread(() ->
                    binding.btnClearCache.setText("清除缓存（" + T.size(total) + "）"));
        });
    }

    private void clearCache() {
        io.execute(() -> {
            delete(getCacheDir());
            // Glide requires clearDiskCache to run off the main thread, and this executor task
            // meets that. Any error is swallowed so the toast and recount still run.
            try { Glide.get(AboutActivity.this).clearDiskCache(); } catch (Exception ignore) {}
            runOnUiThread(() -> {
                T.show("缓存已清除");
                // Queues a fresh scan so the button shows the size left after clearing.
                refreshCacheSize();
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts a running task and drops queued ones.
        io.shutdownNow();
    }
}
