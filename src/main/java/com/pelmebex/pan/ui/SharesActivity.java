/*
 * Shows the user's shares from Api.shareList, kept as raw Gson maps in data. An anonymous adapter
 * reads data directly. Each row can copy its link, with the extraction code if it has one, to the
 * clipboard, or cancel the share. A cancel triggers a full reload. All values go through mapText
 * so numbers and missing keys display cleanly.
 */
package com.pelmebex.pan.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.ActivityListBinding;
import com.pelmebex.pan.databinding.ItemShareBinding;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SharesActivity extends AppCompatActivity {
    private ActivityListBinding binding;
    /**
     * Each entry is a Gson-parsed JSON object, so numbers arrive as Double and strings as String.
     */
    private final List<Map<String, Object>> data = new ArrayList<>();

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        binding = ActivityListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvTitle.setText("我的分享");
        binding.btnBack.setOnClickListener(v -> finish());
        binding.list.setLayoutManager(new LinearLayoutManager(this));
        binding.list.setAdapter(new RecyclerView.Adapter<ShareHolder>() {
            @Override public ShareHolder onCreateViewHolder(ViewGroup p, int vt) {
                return new ShareHolder(ItemShareBinding.inflate(LayoutInflater.from(p.getContext()), p, false));
            }
            @Override public void onBindViewHolder(ShareHolder h, int pos) {
                Map<String, Object> it = data.get(pos);
                h.binding.tvName.setText(mapText(it, "file_name"));
                String code = mapText(it, "code");
                // An empty code, from a missing key or a null value, shows the "no extraction
                // code" label instead of a blank code.
                h.binding.tvCode.setText(code.isEmpty() ? "无提取码" : "提取码 " + code);
                Theme.soft(h.binding.tvCode); h.binding.tvCode.setTextColor(Theme.softText());
                Theme.soft(h.binding.btnCopy); h.binding.btnCopy.setTextColor(Theme.softText());
                h.binding.tvUrl.setText(mapText(it, "url"));
                // A missing, null or non-numeric expire_at throws inside the try and leaves exp at
                // 0, which is shown as never expiring.
                long exp = 0; try { exp = ((Number) it.get("expire_at")).longValue(); } catch (Exception ignored) {}
                h.binding.tvStat.setText((exp > 0 ? "有效期至 " + T.time(exp) : "永久有效")
                        + "  浏览" + mapText(it, "view_count") + " 下载" + mapText(it, "download_count"));

                h.binding.btnCopy.setOnClickListener(v -> {
                    ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The clip is the URL, followed by the code only when one exists. "u" is only
                    // the clip's label.
                    c.setPrimaryClip(ClipData.newPlainText("u", mapText(it, "url") + (code.isEmpty() ? "" : " 提取码:" + code)));
                    Toast.makeText(SharesActivity.this, "已复制", Toast.LENGTH_SHORT).show();
                });
                // The id goes through mapText, so a numeric 12.0 is sent as "12". On success the
                // whole list is fetched again rather than one row being removed.
                h.binding.btnDel.setOnClickListener(v -> Api.shareCancel(mapText(it, "id"), new Http.Cb() {
                    @Override public void ok(JsonObject j) { load(); } @Override public void fail(String m) { T.show(m); }
                }));
            }
            @Override public int getItemCount() { return data.size(); }
        });
        binding.refresh.setOnRefreshListener(this::load);
        load();
    }

    private void load() {
        // Both callbacks turn the spinner off, so it stops whether the request succeeds or fails.
        binding.refresh.setRefreshing(true);
        Api.shareList(new Http.Cb() {
            @Override public void ok(JsonObject json) {
                binding.refresh.setRefreshing(false);
                List<Map<String, Object>> l = new Gson().fromJson(json.getAsJsonArray("list"), new TypeToken<List<Map<String, Object>>>(){}.getType());
                // The list is replaced in full and the adapter told that everything changed.
                data.clear(); data.addAll(l); binding.list.getAdapter().notifyDataSetChanged();
            }
            @Override public void fail(String m) { binding.refresh.setRefreshing(false); T.show(m); }
        });
    }

    /**
     * A missing key or null value yields "" so the text views never show "null". Gson reads every
     * number as a Double, so a whole one is shown without its ".0", e.g. an id 12 as "12".
     */
    private String mapText(Map<String, Object> it, String k) {
        Object v = it.get(k);
        // Only whole Doubles are shortened; 2.5 fails the rint comparison and prints as "2.5".
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? "" : String.valueOf(v);
    }

    class ShareHolder extends RecyclerView.ViewHolder {
        /**
         * The holder keeps the row binding so onBindViewHolder can reach each view without
         * lookups.
         */
        ItemShareBinding binding; ShareHolder(ItemShareBinding b){ super(b.getRoot()); this.binding=b; }
    }
}
