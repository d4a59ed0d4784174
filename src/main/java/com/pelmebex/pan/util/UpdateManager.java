/*
 * Checks the server for a newer version and walks the user through updating. The chain runs check
 * → Api.appVersion callback → showUpdateDialog → positive button → ensureCanInstallThenDownload →
 * download on a background thread → install on the UI thread. Two unsynchronised flags on the
 * singleton carry state between calls: silentChecked limits silent checks to one per instance, and
 * dialogShowing stops a second update prompt from stacking while one is open.
 */
package com.pelmebex.pan.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.pelmebex.pan.BuildConfig;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 在线更新检查（单例）。
 * 检测到新版本后弹窗，下载安装包后调起系统安装器；
 * 未获准安装未知应用时先引导到「允许安装应用」设置页。
 */
public class UpdateManager {
    /**
     * volatile is what lets the double-checked locking in get() publish a fully built instance to
     * other threads.
     */
    private static volatile UpdateManager instance;

    private boolean silentChecked;   // 本次进程内已静默查过一次
    private boolean dialogShowing;

    private UpdateManager() {}

    public static UpdateManager get() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) instance = new UpdateManager();
            }
        }
        return instance;
    }

    /**
     * @param act    宿主 Activity（弹窗与下载进度 UI 用）
     * @param manual true=用户主动点击检查（无新版也提示）；false=静默检查（仅有更新才提示）
     */
    public void check(final Activity act, final boolean manual) {
        if (act == null || act.isFinishing()) return;
        // Any call that gets past the first guard sets silentChecked, including a manual one, so a
        // manual check also suppresses later silent checks.
        if (!manual && silentChecked) return;
        silentChecked = true;

        Api.appVersion(BuildConfig.VERSION_CODE, new Http.Cb() {
            @Override public void ok(JsonObject o) {
                if (act.isFinishing()) return;
                // A missing has_update field counts as no update.
                boolean has = o.has("has_update") && o.get("has_update").getAsBoolean();
                if (!has) {
                    if (manual) {
                        String vn = o.has("version_name") && !o.get("version_name").isJsonNull()
                                ? o.get("version_name").getAsString() : "";
                        // A missing latest_code shows as 0 in the message.
                        int code = o.has("latest_code") ? o.get("latest_code").getAsInt() : 0;
                        T.show(vn.isEmpty() ? "已是最新版本"
                                : "已是最新版本（服务端 v" + vn + "，版本号 " + code + "）");
                    }
                    return;
                }
                boolean force = o.has("force_update") && o.get("force_update").getAsBoolean();
                String vn = o.has("version_name") && !o.get("version_name").isJsonNull()
                        ? o.get("version_name").getAsString() : "";
                String desc = o.has("update_desc") && !o.get("update_desc").isJsonNull()
                        ? o.get("update_desc").getAsString() : "";
                String url = o.has("download_url") && !o.get("download_url").isJsonNull()
                        ? o.get("download_url").getAsString() : "";
                // A missing apk_size gives 0, and showUpdateDialog then leaves the size out of the
                // message.
                long size = o.has("apk_size") ? o.get("apk_size").getAsLong() : 0;
                // Without a download URL the flow ends; only a manual check tells the user.
                if (url == null || url.isEmpty()) {
                    if (manual) T.show("暂未提供安装包地址");
                    return;
                }
                showUpdateDialog(act, vn, desc, url, size, force);
            }
            @Override public void fail(String msg) {
                if (manual) T.show("检查更新失败：" + msg);
            }
        });
    }

    private void showUpdateDialog(final Activity act, final String version, final String desc,
                                  final String downloadUrl, final long size, final boolean force) {
        // The flag is cleared by either button and by the dismiss listener, so every way of
        // closing the dialog allows a later prompt.
        if (dialogShowing) return;
        dialogShowing = true;
        StringBuilder sb = new StringBuilder();
        sb.append("发现新版本 ").append(version != null && !version.isEmpty() ? "v" + version : "");
        // The size text is added only for a positive byte count.
        if (size > 0) sb.append("（").append(T.size(size)).append("）");
        sb.append("\n\n").append(desc == null || desc.isEmpty() ? "优化体验与稳定性，建议更新。" : desc);

        AlertDialog.Builder b = new AlertDialog.Builder(act)
                .setTitle("软件更新")
                .setMessage(sb.toString())
                .setPositiveButton("立即更新", (d, w) -> {
                    dialogShowing = false;
                    ensureCanInstallThenDownload(act, downloadUrl, version);
                });
        // A forced update gets no negative button and is not cancelable, so the positive button is
        // the only way out.
        if (!force) b.setNegativeButton("以后再说", (d, w) -> dialogShowing = false);
        AlertDialog dlg = b.create();
        dlg.setCancelable(!force);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnDismissListener(d -> dialogShowing = false);  // Back closes it too (when not forced)
        dlg.show();
    }

    private void ensureCanInstallThenDownload(final Activity act, final String url, final String version) {
        // From API 26 the user must allow installs per app, so without that the per-app settings
        // screen is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !act.getPackageManager().canRequestPackageInstalls()) {
            T.show("请先允许安装应用，再返回继续更新");
            try {
                Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + act.getPackageName()));
                act.startActivity(i);
            } catch (Exception ex) {
                try { act.startActivity(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS)); }
                catch (Exception ignore) {}
            }
        }
        // The download starts right away whether or not the settings screen was opened.
        download(act, url, version);
    }

    private void download(final Activity act, final String url, final String version) {
        final File dir = new File(act.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update");
        if (!dir.exists()) dir.mkdirs();
        // The file name depends only on the version, so downloading the same version again
        // overwrites the earlier file.
        final File dest = new File(dir, "mangopan_" + (version == null ? "latest" : version) + ".apk");

        // 进度对话框
        LinearLayout box = new LinearLayout(act);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(act, 20);
        box.setPadding(pad, pad, pad, dp(act, 8));
        // The horizontal style gives a determinate bar that setProgress can fill from 0 to 100.
        final ProgressBar bar = new ProgressBar(act, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100); bar.setProgress(0);
        final TextView pct = new TextView(act);
        pct.setText("正在下载 0%");
        pct.setGravity(Gravity.CENTER);
        box.addView(bar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(act, 10);
        box.addView(pct, lp);

        final AlertDialog dlg = new AlertDialog.Builder(act)
                .setTitle("下载更新")
                .setView(box)
                .setCancelable(false)
                .create();
        dlg.show();

        new Thread(() -> {
            // Each download builds its own client with a 20s connect timeout and a 60s read
            // timeout, and runs the blocking call off the UI thread.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
            try {
                Request req = new Request.Builder().url(Avatar.absolute(url)).build();
                Response resp = client.newCall(req).execute();
                // A non-2xx status or a missing body is turned into an exception so that it
                // reaches the single failure path below.
                if (!resp.isSuccessful() || resp.body() == null) {
                    resp.close();
                    throw new Exception("下载失败 HTTP " + resp.code());
                }
                // contentLength() is -1 when the server does not send a length; progress is then
                // never posted and the bar stays at 0%.
                long total = resp.body().contentLength();
                InputStream in = resp.body().byteStream();
                FileOutputStream out = new FileOutputStream(dest);
                byte[] buf = new byte[80 * 1024];
                long done = 0; int lastPct = -1; int n;
                try {
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // For example, 5,242,880 of 20,971,520 bytes gives 25. A UI update is
                            // posted only when the percentage changes, so there are at most 101
                            // posts however many chunks arrive.
                            int p = (int) (done * 100 / total);
                            if (p != lastPct) {
                                lastPct = p;
                                act.runOnUiThread(() -> { bar.setProgress(p); pct.setText("正在下载 " + p + "%"); });
                            }
                        }
                    }
                    out.flush();
                } finally { out.close(); in.close(); resp.close(); }
                // Exceptions from dismiss() are swallowed so that install() still runs.
                act.runOnUiThread(() -> { try { dlg.dismiss(); } catch (Exception ignore) {} install(act, dest); });
            } catch (Exception e) {
                act.runOnUiThread(() -> { try { dlg.dismiss(); } catch (Exception ignore) {} T.show("下载失败，请检查网络后重试"); });
            }
        }).start();
    }

    private void install(Activity act, File f) {
        if (!f.exists()) { T.show("安装包不存在，请重试"); return; }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(act, act.getPackageName() + ".fileprovider", f);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(f);
            }
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets the installer start as its own task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            act.startActivity(i);
        } catch (Exception e) {
            T.show("无法调起安装器，请在文件管理中手动安装");
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 20dp at density 2.625 gives (int)(52.5 + 0.5) = 53.
     */
    private int dp(Activity a, float v) {
        return (int) (v * a.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 是否具备安装权限（供外部判断） */
    public boolean canInstall(Activity act) {
        // Before API 26 there is no per-app install switch, so this reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true;
        // The declared install permission is always granted; only the user's own switch counts.
        return act.getPackageManager().canRequestPackageInstalls();
    }
}
