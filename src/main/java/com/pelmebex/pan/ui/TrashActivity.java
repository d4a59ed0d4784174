/*
 * Lists recycle-bin entries fetched with Api.trashList and lets the user restore or permanently
 * delete one entry, or empty the whole bin. Both destructive actions ask for confirmation first.
 * Every successful operation calls load() again, so the screen always re-reads server state
 * instead of editing the list locally. load() fills the activity's data list, which the inner
 * adapter reads by position.
 */
package com.pelmebex.pan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.pan.R;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.ActivityListBinding;
import com.pelmebex.pan.databinding.ItemFileBinding;
import com.pelmebex.pan.model.FileItem;
import com.pelmebex.pan.util.T;

import java.util.ArrayList;
import java.util.List;

public class TrashActivity extends AppCompatActivity {
    private ActivityListBinding b;
    /**
     * Backing list shared with TrashAdapter; its contents are replaced in place by load(), so the
     * adapter never needs a new reference.
     */
    private final List<FileItem> data = new ArrayList<>();

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        b = ActivityListBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());
        b.tvTitle.setText("回收站");
        b.btnBack.setOnClickListener(v -> finish());
        b.btnAction.setText("清空");
        b.btnAction.setVisibility(View.VISIBLE);
        // Emptying the bin needs a confirmation dialog; on success the list is reloaded, and on
        // failure the server message is toasted.
        b.btnAction.setOnClickListener(v -> new AlertDialog.Builder(this).setTitle("清空回收站").setMessage("将彻底删除回收站全部文件，不可恢复！")
                .setNegativeButton("取消", null).setPositiveButton("清空", (d, w) ->
                        Api.trashClear(new Http.Cb() { public void ok(JsonObject j) { T.show("已清空"); load(); } public void fail(String m) { T.show(m); } })).show());
        b.list.setLayoutManager(new LinearLayoutManager(this));
        // One adapter instance for the activity's lifetime; load() only notifies it of changes.
        b.list.setAdapter(new TrashAdapter());
        // A pull gesture reruns load(), which keeps the spinner on until the request answers.
        b.refresh.setOnRefreshListener(this::load);  // 下拉刷新
        load();
    }

    // 加载回收站列表
    private void load() {
        // The spinner is switched on here and switched off in both ok and fail, so it never stays
        // stuck after a response.
        b.refresh.setRefreshing(true);
        Api.trashList(new Http.Cb() {
            public void ok(JsonObject j) {
                b.refresh.setRefreshing(false);
                // The "list" array is parsed with a TypeToken because Gson needs the generic
                // element type to build FileItem objects.
                List<FileItem> list = new Gson().fromJson(j.getAsJsonArray("list"), new TypeToken<List<FileItem>>() {}.getType());
                // Clearing and refilling the same list keeps the adapter's view of data consistent
                // before the full rebind.
                data.clear(); data.addAll(list);
                b.list.getAdapter().notifyDataSetChanged();
            }
            public void fail(String m) { b.refresh.setRefreshing(false); T.show(m); }
        });
    }

    private class TrashAdapter extends RecyclerView.Adapter<TrashAdapter.VH> {
        @Override public VH onCreateViewHolder(ViewGroup p, int v) {
            return new VH(ItemFileBinding.inflate(LayoutInflater.from(p.getContext()), p, false));
        }
        @Override public void onBindViewHolder(VH h, int pos) {
            FileItem f = data.get(pos);   // 取出回收站条目（文件或目录）
            h.b.tvName.setText(f.name);   // 显示名称
            h.b.tvMeta.setText(T.size(f.size) + " · 删除于 " + T.time(f.created_at));  // 显示大小与删除时间
            h.b.ivType.setImageResource(f.is_dir ? R.drawable.ic_folder : R.drawable.ic_delete);      // 目录/文件图标
            // The per-row overflow icon is hidden because actions here come from tapping the whole
            // row.
            h.b.ivMore.setVisibility(View.GONE);
            h.b.getRoot().setOnClickListener(v -> new AlertDialog.Builder(TrashActivity.this)
                    .setTitle(f.name).setItems(new String[]{"还原", "彻底删除"}, (d, w) -> {
                        // The Api calls take the item id as a string.
                        String id = String.valueOf(f.id);
                        // Choice 0 restores directly; choice 1 opens a second confirmation before
                        // Api.destroy is called.
                        if (w == 0) Api.restore(id, cb());
                        else new AlertDialog.Builder(TrashActivity.this).setTitle("彻底删除").setMessage("删除后不可恢复，确定？")
                                .setNegativeButton("取消", null).setPositiveButton("删除", (d2, w2) -> Api.destroy(id, cb())).show();
                    }).show());
        }
        /**
         * Shared callback for restore and destroy: on success it toasts and reloads the list, and
         * on failure it shows the server message.
         */
        private Http.Cb cb() { return new Http.Cb() { public void ok(JsonObject j) { T.show("操作成功"); load(); } public void fail(String m) { T.show(m); } }; }
        @Override public int getItemCount() { return data.size(); }
        /**
         * The holder only keeps the row binding so onBindViewHolder can reach its views.
         */
        class VH extends RecyclerView.ViewHolder { ItemFileBinding b; VH(ItemFileBinding b) { super(b.getRoot()); this.b = b; } }
    }
}
