/*
 * Shares one OkHttpClient and one main-thread Handler through a lazily created singleton. post
 * sends a url-encoded form and upload sends a multipart form with byte progress. Both POST to
 * SP.baseUrl(), put the action name first, and add the Token header through withToken. Both then
 * hand the response to parse, which reads a JSON envelope of code, msg and data. Every Cb and Prog
 * call is posted to the main thread. downloadCall only builds a tokened GET Call and leaves
 * running and closing it to the caller.
 */
package com.pelmebex.pan.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelmebex.pan.util.SP;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * OkHttp 封装。统一 action 入参 + Token Header + 主线程回调。
 */
public class Http {
    /**
     * ok fires only when the envelope code is 0 and always gets a non-null object. fail gets the
     * server msg, or a prefixed network or parse error text. Both run on the main thread, and a
     * null Cb is skipped.
     */
    public interface Cb { void ok(JsonObject data); void fail(String msg); }
    /**
     * done is the running byte count. total comes from contentLength() and is -1 when the length
     * cannot be read.
     */
    public interface Prog { void on(long done, long total); }

    /**
     * volatile lets the double-checked lock in get() publish a fully built instance to other
     * threads.
     */
    private static volatile Http INSTANCE;
    private final OkHttpClient client;
    private final Handler main = new Handler(Looper.getMainLooper());

    private Http() {
        // The write timeout is the longest of the three, which leaves time for large upload
        // bodies.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    public static Http get() {
        if (INSTANCE == null) {
            synchronized (Http.class) { if (INSTANCE == null) INSTANCE = new Http(); }
        }
        return INSTANCE;
    }

    public OkHttpClient client() { return client; }

    private Request.Builder withToken(Request.Builder b) {
        // The token is read on every request, so a login or logout takes effect on the next call
        // without rebuilding the client. A null or empty token sends no header.
        String token = SP.token();
        if (token != null && !token.isEmpty()) b.header("Token", token);
        return b;
    }

    public void post(String action, Map<String, String> params, final Cb cb) {
        FormBody.Builder fb = new FormBody.Builder().add("action", action);
        if (params != null) for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values are replaced with "" so every key in the map is always sent.
            fb.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request req = withToken(new Request.Builder().url(SP.baseUrl()).post(fb.build())).build();
        client.newCall(req).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                // enqueue calls back on an OkHttp worker thread, so the failure is handed to the
                // main Handler before cb runs.
                main.post(() -> { if (cb != null) cb.fail("网络异常：" + e.getMessage()); });
            }
            @Override public void onResponse(Call call, Response r) {
                // The body is read here on the worker thread. Only the callback itself is moved to
                // the main thread.
                parse(r, cb);
            }
        });
    }

    public void upload(String action, Map<String, String> params, String fileKey, File file, String mimeType, final Prog prog, final Cb cb) {
        MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
        mb.addFormDataPart("action", action);
        if (params != null) for (Map.Entry<String, String> e : params.entrySet()) {
            mb.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        // A null mimeType falls back to application/octet-stream.
        RequestBody body = RequestBody.create(file, MediaType.parse(mimeType == null ? "application/octet-stream" : mimeType));
        // Wraps the file body so its bytes pass through a counting sink while keeping the same
        // type and length.
        RequestBody progressBody = new RequestBody() {
            @Override public MediaType contentType() { return body.contentType(); }
            @Override public long contentLength() {
                // A length that throws is reported as -1, which means unknown.
                try { return body.contentLength(); } catch (Exception e) { return -1; }
            }
            @Override public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink bs = Okio.buffer(new ForwardingSink(sink) {
                    long sent = 0;
                    @Override public void write(Buffer s, long byteCount) throws IOException {
                        super.write(s, byteCount);
                        sent += byteCount;
                        long total = contentLength();
                        // A progress update is posted to the main thread after each chunk is
                        // written to the wrapped sink.
                        if (prog != null) main.post(() -> prog.on(sent, total));
                    }
                });
                body.writeTo(bs);
                // bs buffers its writes. Without the flush, the last bytes could stay in the
                // buffer and never reach the request sink.
                bs.flush();
            }
        };
        mb.addFormDataPart(fileKey, file.getName(), progressBody);
        Request req = withToken(new Request.Builder().url(SP.baseUrl()).post(mb.build())).build();
        client.newCall(req).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                main.post(() -> { if (cb != null) cb.fail("上传失败：" + e.getMessage()); });
            }
            @Override public void onResponse(Call call, Response r) { parse(r, cb); }
        });
    }

    /**
     * The HTTP status is never checked, so only the JSON code decides the outcome.
     * {"code":0,"data":[1]} calls ok with an empty object because data is not an object.
     * {"code":3,"msg":"x"} calls fail("x"). A missing code becomes -1 and fails. A body that is
     * not a JSON object throws and is reported as a parse failure.
     */
    private void parse(Response r, Cb cb) {
        try {
            String body = r.body() != null ? r.body().string() : "";
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            int code = root.has("code") ? root.get("code").getAsInt() : -1;
            String msg = root.has("msg") ? root.get("msg").getAsString() : "";
            JsonObject data = root.has("data") && root.get("data").isJsonObject()
                    ? root.getAsJsonObject("data") : new JsonObject();
            main.post(() -> {
                if (cb == null) return;
                if (code == 0) cb.ok(data); else cb.fail(msg);
            });
        } catch (Exception e) {
            main.post(() -> { if (cb != null) cb.fail("解析失败：" + e.getMessage()); });
        }
    }

    /** 通用文件下载：带 Token 的 GET 请求 */
    public Call downloadCall(String url) {
        // Only builds the call. The caller must execute or enqueue it and close the response.
        Request.Builder b = new Request.Builder().url(url).get();
        return client.newCall(withToken(b).build());
    }

    /**
     * Returns an empty Headers instance and touches no state.
     */
    public Headers noop() { return Headers.of(); }
}
