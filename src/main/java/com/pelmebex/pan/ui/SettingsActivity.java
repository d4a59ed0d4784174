/*
 * Edits the app's settings. These are the server base URL, the colour theme and the night mode,
 * all saved through SP, plus a cache cleaner. The URL is only written when Save is tapped, while
 * theme and night choices are saved at once. After a theme or night change, MainActivity is
 * relaunched so it is rebuilt with the new look. The cache figure is the recursive byte total of
 * the internal and external cache directories, shown in whole KB.
 */
package com.pelmebex.pan.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelmebex.pan.App;
import com.pelmebex.pan.BuildConfig;
import com.pelmebex.pan.databinding.ActivitySettingsBinding;
import com.pelmebex.pan.util.SP;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;

import java.io.File;

public class SettingsActivity extends AppCompatActivity {
    private ActivitySettingsBinding binding;

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Theme.tintBg(binding.btnSave);
        Theme.soft(binding.btnReset); binding.btnReset.setTextColor(Theme.softText());
        binding.btnBack.setOnClickListener(v -> finish());

        binding.etBase.setText(SP.baseUrl());

        binding.btnSave.setOnClickListener(v -> {
            String url = binding.etBase.getText().toString().trim();
            // Only emptiness is checked; any other trimmed text is saved as the base URL.
            if (url.isEmpty()) { T.show("地址不能为空"); return; }
            SP.setBaseUrl(url); T.show("已保存"); finish();
        });

        // Reset only refills the field with the build's default URL; nothing is stored until Save
        // is tapped.
        binding.btnReset.setOnClickListener(v -> binding.etBase.setText(BuildConfig.API_BASE));

        // 主题切换
        binding.tvThemeName.setText(Theme.NAMES[Theme.idx()]);
        binding.rowTheme.setOnClickListener(v -> {
            // The current index preselects the matching radio item in the dialog.
            final int cur = Theme.idx();
            new AlertDialog.Builder(this).setTitle("选择主题配色")
                    .setSingleChoiceItems(Theme.NAMES, cur, (d, which) -> {
                        SP.setThemeIdx(which);
                        d.dismiss();
                        T.show("已切换为" + Theme.NAMES[which]);
                        // 重新启动首页以应用新配色
                        Intent i = new Intent(this, MainActivity.class);
                        // With CLEAR_TOP and NEW_TASK, activities above MainActivity are closed
                        // and MainActivity is started again, so it picks up the new theme index
                        // when created.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i); finish();
                    }).setNegativeButton("取消", null).show();
        });

        binding.btnClearCache.setOnClickListener(v -> {
            // The size is measured before deleting so the toast can report what was freed. Integer
            // division truncates, so 1,500 bytes shows as 1 KB and anything under 1,024 shows 0.
            long before = dirSize(getCacheDir()) + dirSize(getExternalCacheDir());
            deleteDir(getCacheDir()); deleteDir(getExternalCacheDir());
            T.show("已清理 " + (before / 1024) + " KB"); showCache();
        });

        setupNight();
        binding.tvVersionFooter.setText("芒果云盘 v1.3.0 (原生安卓版)");
        showCache();
    }

    private void setupNight() {
        final String[] items = {"跟随系统", "浅色模式", "深色模式"};
        // SP.nightMode() indexes the three labels directly, so the stored value must stay within 0
        // to 2.
        binding.tvNightName.setText(items[SP.nightMode()]);
        binding.rowNight.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle("深色模式")
                .setSingleChoiceItems(items, SP.nightMode(), (d, which) -> {
                    SP.setNightMode(which);
                    // The mode is applied app-wide first. Then MainActivity is relaunched and this
                    // screen is recreated, so both redraw in the chosen mode.
                    App.applyNightMode();
                    d.dismiss();
                    // 重建首页
                    Intent i = new Intent(this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    recreate();
                }).setNegativeButton("取消", null).show());
    }

    private void showCache() {
        long sz = dirSize(getCacheDir()) + dirSize(getExternalCacheDir());
        binding.tvCache.setText("本地缓存：" + (sz / 1024) + " KB");
    }
    /**
     * Sums file lengths depth-first. A null directory (the external cache can be absent), a
     * missing one or an unreadable listing each contribute 0.
     */
    private long dirSize(File d) {
        long s = 0;
        if (d == null || !d.exists()) return s;
        File[] fs = d.listFiles();
        if (fs == null) return s;
        for (File f : fs) { if (f.isDirectory()) s += dirSize(f); else s += f.length(); }
        return s;
    }
    /**
     * Empties the tree file by file and leaves the directories in place. Results of delete() are
     * not checked.
     */
    private void deleteDir(File d) {
        if (d == null || !d.exists()) return;
        File[] fs = d.listFiles();
        if (fs == null) return;
        for (File f : fs) { if (f.isDirectory()) deleteDir(f); else f.delete(); }
    }
}
