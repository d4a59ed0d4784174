/*
 * Uploads an image chosen by content Uri as the user's avatar. A background thread copies the
 * content into a timestamped file in the app cache, then passes that file to Http.get().upload and
 * reports back the avatar path from the response. Results reach the Callback on the main thread
 * through a Handler. The temp file is deleted in the success callback, the failure callback and
 * the exception path. cb may be null.
 */
package com.pelmebex.pan.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.pelmebex.pan.api.Http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AvatarUploader {
    /**
     * Both methods are invoked on the main thread, except the null context or Uri failure, which
     * runs on the caller's thread.
     */
    public interface Callback {
        void ok(String avatarPath);
        void fail(String msg);
    }

    public static void upload(Context context, Uri uri, Callback cb) {
        if (context == null || uri == null) {
            if (cb != null) cb.fail("选择图片失败");
            return;
        }
        // The application context is captured so the worker thread does not hold on to the caller.
        final Context app = context.getApplicationContext();
        new Thread(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            File tmp = null;
            try {
                InputStream in = app.getContentResolver().openInputStream(uri);
                if (in == null) {
                    main.post(() -> { if (cb != null) cb.fail("读取图片失败"); });
                    return;
                }

                // The extension comes only from the Uri's text ending; a content Uri without a
                // file suffix gets "jpg".
                String ext = guessExt(uri);
                tmp = new File(app.getCacheDir(), "avatar_" + System.currentTimeMillis() + "." + ext);
                FileOutputStream out = new FileOutputStream(tmp);
                byte[] buf = new byte[65536];
                int n;
                // The finally closes both streams even if the copy throws, and the outer catch
                // then deletes the partial temp file.
                try { while ((n = in.read(buf)) != -1) out.write(buf, 0, n); }
                finally { out.close(); in.close(); }

                // The Http callback is an anonymous class, so it needs an effectively final
                // reference to the temp file.
                File finalTmp = tmp;
                // The MIME type is guessed from the same Uri ending as the extension, so both stay
                // consistent.
                Http.get().upload("user_avatar", null, "avatar", finalTmp, guessMime(uri), null, new Http.Cb() {
                    public void ok(JsonObject j) {
                        finalTmp.delete();
                        // A response without an "avatar" field still counts as success and passes
                        // an empty path.
                        String path = j != null && j.has("avatar") ? j.get("avatar").getAsString() : "";
                        main.post(() -> { if (cb != null) cb.ok(path); });
                    }
                    public void fail(String m) {
                        finalTmp.delete();
                        postFail(main, cb, m);
                    }
                });
            } catch (Exception e) {
                if (tmp != null) tmp.delete();
                postFail(main, cb, "选择图片失败");
            }
        }).start();
    }

    private static void postFail(Handler main, Callback cb, String msg) {
        main.post(() -> { if (cb != null) cb.fail(msg); });
    }

    private static String guessExt(Uri uri) {
        // Lowercasing lets endings such as ".PNG" match; anything unmatched falls through to JPEG.
        String s = uri == null ? "" : uri.toString().toLowerCase();
        if (s.endsWith(".png")) return "png";
        if (s.endsWith(".webp")) return "webp";
        if (s.endsWith(".gif")) return "gif";
        return "jpg";
    }

    private static String guessMime(Uri uri) {
        String s = uri == null ? "" : uri.toString().toLowerCase();
        if (s.endsWith(".png")) return "image/png";
        if (s.endsWith(".webp")) return "image/webp";
        if (s.endsWith(".gif")) return "image/gif";
        return "image/jpeg";
    }
}
