/*
 * Keeps one queue of upload and download tasks and moves each from queued to running to done or
 * failed. Adding and retrying go through start, which resets the task and either hands it to
 * Http.upload or runs download on a two-thread pool; both report through progress and end in
 * finish. Every change goes through fire, which posts to the main thread to refresh the task's
 * notification and call each listener. remove takes a task out of tasks first, and finish and fire
 * both check membership, so a removed task stops producing updates.
 */
package com.pelmebex.pan.transfer;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.JsonObject;
import com.pelmebex.pan.App;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.model.FileItem;
import com.pelmebex.pan.util.Avatar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 上传下载队列（单例）。上传走 Http.upload，下载在后台线程池里边收边写；
 * 任务变化时在主线程通知监听者，并在 transfer 渠道显示进度通知。
 */
public class TransferManager {
    public interface Listener { void changed(); }

    private static volatile TransferManager INSTANCE;
    /**
     * Double-checked locking; INSTANCE is volatile so no thread sees a half-built object.
     */
    public static TransferManager get() {
        if (INSTANCE == null) {
            synchronized (TransferManager.class) { if (INSTANCE == null) INSTANCE = new TransferManager(); }
        }
        return INSTANCE;
    }

    /** 全部任务（addUpload 来自后台线程，故用线程安全列表） */
    public final List<TransferTask> tasks = new CopyOnWriteArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService io = Executors.newFixedThreadPool(2);  // 同时最多 2 个下载
    /**
     * Source of task ids, starting at 1; the id doubles as the notification id.
     */
    private final AtomicInteger seq = new AtomicInteger();

    private TransferManager() {}

    /**
     * Returns a new list, so callers may hold it while tasks changes.
     */
    public List<TransferTask> byDir(int dir) {
        List<TransferTask> r = new ArrayList<>();
        for (TransferTask t : tasks) if (t.dir == dir) r.add(t);
        return r;
    }

    public void addListener(Listener l) { if (!listeners.contains(l)) listeners.add(l); }
    public void removeListener(Listener l) { listeners.remove(l); }

    /** 上传到文件夹 parentId（可在后台线程调用） */
    public void addUpload(File file, long parentId) {
        TransferTask t = new TransferTask(seq.incrementAndGet(), file.getName(), 0);
        t.file = file; t.parentId = parentId; t.total = file.length();
        tasks.add(t);
        start(t);
    }

    /** 下载到 外部私有目录/Download/文件名 */
    public void addDownload(FileItem f) {
        TransferTask t = new TransferTask(seq.incrementAndGet(), f.name, 1);
        t.item = f; t.total = f.size;
        tasks.add(t);
        start(t);
    }

    /**
     * start resets status, speed and the speed window; total keeps its last value.
     */
    public void retry(TransferTask t) { t.sent = 0; t.msg = ""; start(t); }

    /** 移除任务：下载中的请求会被取消；上传拿不到请求，只丢弃其结果 */
    public void remove(TransferTask t) {
        // Removing first makes a later finish return early and stops fire from re-posting this
        // task's notification after the cancel below.
        tasks.remove(t);
        Call c = t.call;
        if (c != null) c.cancel();
        NotificationManagerCompat.from(App.get()).cancel(t.id);
        fire(t);
    }

    private void start(TransferTask t) {
        t.status = 0; t.speed = 0; t.markTime = 0;
        fire(t);
        // Uploads rely on Http.upload's own callbacks; downloads wait for a free pool thread.
        if (t.dir == 0) upload(t); else io.execute(() -> download(t));
    }

    private void upload(TransferTask t) {
        Map<String, String> p = new HashMap<>();
        p.put("parent_id", String.valueOf(t.parentId));
        // The first progress callback is what moves the task from queued to running.
        Http.get().upload("file/upload", p, "file", t.file, URLConnection.guessContentTypeFromName(t.name),
                (done, total) -> { t.status = 1; progress(t, done, total); },
                new Http.Cb() {
                    @Override public void ok(JsonObject data) { finish(t, 3, ""); }
                    @Override public void fail(String msg) { finish(t, 4, msg); }
                });
    }

    /** 在线程池里执行：阻塞请求，边读边写并计数 */
    private void download(TransferTask t) {
        if (!tasks.contains(t)) return;  // 排队时已被移除
        t.status = 1;
        fire(t);
        try {
            File dir = App.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            File out = new File(dir, t.name);
            // Stored before execute so remove can cancel it; the cancelled call then fails with an
            // IOException, and finish ignores the removed task.
            t.call = Http.get().downloadCall(Avatar.absolute(t.item.url));
            try (Response r = t.call.execute()) {
                if (!r.isSuccessful() || r.body() == null) throw new IOException("HTTP " + r.code());
                long len = r.body().contentLength();
                // A length of -1 means unknown, so the FileItem's size stays as total.
                if (len > 0) t.total = len;
                try (InputStream in = r.body().byteStream(); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[64 * 1024];
                    long done = 0; int n;
                    // Passing -1 as total keeps the total chosen above.
                    while ((n = in.read(buf)) != -1) { os.write(buf, 0, n); done += n; progress(t, done, -1); }
                } catch (IOException e) {
                    out.delete();  // 不留半截文件
                    throw e;
                }
            }
            finish(t, 3, "");
        } catch (Exception e) {
            finish(t, 4, "下载失败：" + e.getMessage());
        }
    }

    /** 记录进度；每 0.5 秒算一次速度并刷新 */
    private void progress(TransferTask t, long done, long total) {
        if (total > 0) t.total = total;
        t.sent = done;
        long now = System.nanoTime() / 1000000;
        // The first call only opens a window; there is no speed and no update yet.
        if (t.markTime == 0) { t.markTime = now; t.markSent = done; return; }
        long dt = now - t.markTime;
        if (dt < 500) return;
        // Example: 1,048,576 bytes in 512 ms gives 1,048,576 × 1000 / 512 = 2,048,000 bytes a
        // second; calls under 500 ms apart return above, which limits main-thread posts.
        t.speed = (done - t.markSent) * 1000 / dt;
        t.markTime = now; t.markSent = done;
        fire(t);
    }

    private void finish(TransferTask t, int status, String msg) {
        // Cleared before the membership check so even a removed task drops its call.
        t.call = null;
        if (!tasks.contains(t)) return;  // 已移除（含被取消的下载）
        t.msg = msg; t.speed = 0; t.status = status;
        fire(t);
    }

    /** 主线程：更新通知并通知监听者 */
    private void fire(TransferTask t) {
        main.post(() -> {
            if (tasks.contains(t)) notice(t);
            // Iterates over a copy, so a listener can remove itself inside changed.
            for (Listener l : new ArrayList<>(listeners)) l.changed();
        });
    }

    // 进度通知：传输中显示进度条，结束后显示结果（排队中不显示）
    private void notice(TransferTask t) {
        if (t.status == 0) return;
        boolean up = t.dir == 0, run = t.status == 1;
        String text = t.status == 3 ? (up ? "上传完成" : "下载完成") : t.status == 4 ? "失败：" + t.msg
                : t.percent() + "%";
        NotificationCompat.Builder nb = new NotificationCompat.Builder(App.get(), App.CHANNEL_TRANSFER)
                .setSmallIcon(up ? android.R.drawable.stat_sys_upload : android.R.drawable.stat_sys_download)
                .setContentTitle(t.name).setContentText(text)
                .setOnlyAlertOnce(true).setOngoing(run).setAutoCancel(!run);
        // With no known total the bar is indeterminate.
        if (run) nb.setProgress(100, t.percent(), t.total <= 0);
        // Android 13+ 未授予通知权限时会抛 SecurityException
        try { NotificationManagerCompat.from(App.get()).notify(t.id, nb.build()); } catch (SecurityException ignored) {}
    }
}
