package com.pelmebex.pan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
import java.util.Stack;

/**
 * Folder picker for moving the items in ids. The stack holds the path of folder ids, its top is
 * the current folder, and 0 is the root.
 */
public class MoveActivity extends AppCompatActivity {

    private ActivityListBinding b;
    private String ids;

    private final List<FileItem> folders = new ArrayList<>();
    /**
     * The bottom entry is always the root 0L, since going back never cuts the stack below it. So
     * cur() never peeks an empty stack.
     */
    private final Stack<Long> stack = new Stack<>();

    public static Intent intent(Context c, String ids, long curPid) {
        Intent it = new Intent(c, MoveActivity.class);
        it.putExtra("ids", ids);
        it.putExtra("from", curPid);
        return it;
    }

    public static void open(Context c, String ids, long curPid) {
        c.startActivity(intent(c, ids, curPid));
    }

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        b = ActivityListBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());
        ids = getIntent().getStringExtra("ids");

        b.tvTitle.setText("移动到");
        b.btnBack.setOnClickListener(v -> back());
        b.btnAction.setText("移动到当前目录");
        b.btnAction.setVisibility(View.VISIBLE);
        b.btnAction.setOnClickListener(v -> moveHere());

        b.list.setLayoutManager(new LinearLayoutManager(this));
        b.list.setAdapter(new FolderAdapter());

        stack.push(0L);
        load(0L);
    }

    private long cur() { return stack.peek(); }

    /**
     * Back lists the folder one level up. At the root it closes the picker without moving
     * anything.
     */
    private void back() {
        if (stack.size() > 1) load(stack.get(stack.size() - 2));
        else finish();
    }

    /**
     * The system back button walks the folder stack instead of closing straight away.
     */
    @Override
    public void onBackPressed() { back(); }

    /**
     * Lists folder id sorted by name. The stack follows only once its listing is shown, and only
     * if it still stands where it did when asked, so its top is always the folder on screen.
     */
    private void load(long id) {
        final long from = cur();
        // Only directories are kept below, because files cannot be move targets.
        Api.fileList(id, "", "", "name", new Http.Cb() {
            @Override
            public void ok(JsonObject data) {
                if (cur() != from) return;   // another folder was shown meanwhile
                int at = stack.indexOf(id);   // back to a folder on the path, or into a new one
                if (at >= 0) stack.setSize(at + 1); else stack.push(id);
                List<FileItem> all = new Gson().fromJson(data.getAsJsonArray("list"),
                        new TypeToken<List<FileItem>>() {}.getType());
                folders.clear();
                for (FileItem f : all) if (f.is_dir) folders.add(f);  // 只显示文件夹
                b.list.getAdapter().notifyDataSetChanged();
                b.tvTitle.setText(cur() == 0 ? "移动到 · 根目录" : "移动到 · 选择文件夹");
            }
            @Override public void fail(String msg) { T.show(msg); }
        });
    }

    private void moveHere() {
        // Moves into whichever folder is on top of the stack. RESULT_OK lets a caller that started
        // this for a result reload.
        Api.move(ids, cur(), new Http.Cb() {
            @Override public void ok(JsonObject data) {
                T.show("已移动"); setResult(RESULT_OK); finish();
            }
            @Override public void fail(String msg) { T.show(msg); }
        });
    }

    private class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
        @NonNull
        @Override
        public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup p, int type) {
            return new FolderViewHolder(ItemFileBinding.inflate(LayoutInflater.from(p.getContext()), p, false));
        }
        @Override
        public void onBindViewHolder(@NonNull FolderViewHolder h, int pos) {
            FileItem f = folders.get(pos);
            h.b.tvName.setText(f.name);
            h.b.tvMeta.setText("文件夹");
            h.b.ivType.setImageResource(R.drawable.ic_folder);
            h.b.ivMore.setVisibility(View.GONE);
            // The folder becomes the stack's top once its listing arrives.
            h.b.getRoot().setOnClickListener(v -> load(f.id));
        }
        @Override
        public int getItemCount() { return folders.size(); }

        class FolderViewHolder extends RecyclerView.ViewHolder {
            ItemFileBinding b;
            FolderViewHolder(ItemFileBinding b) { super(b.getRoot()); this.b = b; }
        }
    }
}
