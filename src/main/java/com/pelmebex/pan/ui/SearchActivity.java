/*
 * Runs a file-name search as the user types. Each edit to the keyword field reschedules one shared
 * Runnable 400 ms later, so doSearch runs only after typing pauses. The go button and
 * pull-to-refresh call doSearch directly. doSearch asks Api.fileList for matches and replaces the
 * contents of data. The same data list is handed to the adapter and to PreviewActivity, so
 * positions in the preview match positions on screen.
 */
package com.pelmebex.pan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.pan.adapter.FileAdapter;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.ActivitySearchBinding;
import com.pelmebex.pan.model.FileItem;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {
    private ActivitySearchBinding binding;
    private FileAdapter adapter;
    private final List<FileItem> data = new ArrayList<>();
    /**
     * Keep a single instance here: removeCallbacks only cancels a post of the same object, and a
     * fresh lambda on each keystroke could never be cancelled.
     */
    private final Runnable searchTask = this::doSearch;

    public static void open(Context ctx) { ctx.startActivity(new Intent(ctx, SearchActivity.class)); }

    @Override protected void onCreate(Bundle s) {
        super.onCreate(s);
        binding = ActivitySearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnGo.setOnClickListener(v -> doSearch());

        binding.refresh.setColorSchemeColors(Theme.primary());
        binding.refresh.setOnRefreshListener(this::doSearch);

        adapter = new FileAdapter(new FileAdapter.OnAct() {
            @Override public void onClick(FileItem f) {
                // Folders are not opened from search results; only a toast is shown. Files open
                // PreviewActivity with the whole result list and the tapped item's index, so the
                // preview can page through the other results.
                if (f.is_dir) T.show("请在文件页进入文件夹");
                else PreviewActivity.open(SearchActivity.this, f, data, data.indexOf(f));
            }
            @Override public void onMore(FileItem f, View a) {
                PreviewActivity.open(SearchActivity.this, f, data, data.indexOf(f));
            }
            @Override public boolean onLongClick(FileItem f) { return false; }
        });
        binding.list.setLayoutManager(new LinearLayoutManager(this));
        binding.list.setAdapter(adapter);

        binding.etKw.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence c, int a, int b, int d) { }
            @Override public void onTextChanged(CharSequence c, int a, int b, int d) {
                // Debounce: typing "abc" quickly cancels the searches queued after "a" and "b".
                // One search then runs 400 ms after "c".
                binding.etKw.removeCallbacks(searchTask);
                binding.etKw.postDelayed(searchTask, 400);
            }
            @Override public void afterTextChanged(Editable e) { }
        });
        binding.etKw.requestFocus();
    }

    private void doSearch() {
        String kw = binding.etKw.getText().toString().trim();
        // An empty or all-space keyword makes no request. It stops the spinner and empties the
        // list, so clearing the field also clears the old results.
        if (kw.isEmpty()) { binding.refresh.setRefreshing(false); data.clear(); adapter.setData(data); return; }
        binding.refresh.setRefreshing(true);
        // On success the result replaces data wholesale. On failure the previous results stay on
        // screen and the message is shown.
        Api.fileList(0, "", kw, "name", new Http.Cb() {
            @Override public void ok(JsonObject json) {
                binding.refresh.setRefreshing(false);
                // A missing or non-array "list" gives an empty result instead of an exception; the
                // null check below also covers Gson returning null.
                List<FileItem> list = json.has("list") && json.get("list").isJsonArray()
                        ? new Gson().fromJson(json.getAsJsonArray("list"), new TypeToken<List<FileItem>>(){}.getType()) : new ArrayList<>();
                if (list == null) list = new ArrayList<>();
                data.clear(); data.addAll(list); adapter.setData(data);
                if (data.isEmpty()) T.show("没有找到匹配的文件");
            }
            @Override public void fail(String m) { binding.refresh.setRefreshing(false); T.show(m); }
        });
    }
}
