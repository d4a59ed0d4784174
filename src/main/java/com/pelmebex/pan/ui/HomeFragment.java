/*
 * Shows the cloud drive's home screen: a rotating banner, category chips, a search box and a list
 * of files. Each list request goes through Api.fileList, and the result is sorted again on the
 * device by sortFiles before it reaches the FileAdapter. The current folder is the top of
 * pathStack, which starts at root id 0. Opening a folder pushes an id and the up button pops one.
 * Long-pressing an item enters multi-select mode, where the selected list and each item's selected
 * flag change together and the bottom action bar runs batch operations. Picked files are copied
 * into the cache on a worker thread and queued with TransferManager.
 */
package com.pelmebex.pan.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.pan.R;
import com.pelmebex.pan.adapter.BannerAdapter;
import com.pelmebex.pan.adapter.FileAdapter;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.FragmentHomeBinding;
import com.pelmebex.pan.model.FileItem;
import com.pelmebex.pan.transfer.TransferManager;
import com.pelmebex.pan.util.Recent;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/** 主页：轮播、分类、搜索、文件列表（多选 + 底部动作栏） */
public class HomeFragment extends Fragment implements MainActivity.Reloadable {

    /**
     * Assigned in onCreateView. load, updateMultiTitle and the network callbacks use it, so load
     * and the callbacks return early while it is still null.
     */
    private FragmentHomeBinding binding;
    private FileAdapter adapter;
    /**
     * Holds folder ids, with root 0 at the bottom and the current folder on top. A size greater
     * than one means the user is inside a subfolder, which controls the up button and the title.
     */
    private final Stack<Long> pathStack = new Stack<>();
    /**
     * Holds the second column of a CATS row. "" means all files, "__star" is filtered on the
     * client and "__recent" is read from local storage without a request.
     */
    private String category = "";
    /**
     * Sent to the server by load and also used by sortFiles. Any value other than size, time or
     * type sorts by name.
     */
    private String order = "name";   // 当前排序键
    private boolean ascOrder = true; // true=升序 false=降序
    /**
     * While true, a tap toggles selection instead of opening the item, and the action bar replaces
     * the FAB.
     */
    private boolean multi = false;
    /**
     * Kept in step with each FileItem.selected flag by toggleSelect, the select-all handler and
     * exitMulti.
     */
    private final List<FileItem> selected = new ArrayList<>();
    /**
     * Both launchers are registered in onCreate, because registration must happen before the
     * fragment is started.
     */
    private ActivityResultLauncher<String> picker;
    private ActivityResultLauncher<Intent> moveLauncher;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 3500 ms to advance the banner, and is removed in onDestroyView.
     */
    private Runnable bannerTask;
    /**
     * Set by markNeedRefresh and consumed by onResume, so a return to the foreground reloads only
     * after something flagged a change.
     */
    private boolean needRefresh = false;  // onResume 是否需要 reload
    // 分类定义 (名称, value)
    private final String[][] CATS = {
        {"全部", ""}, {"图片", "image"}, {"视频", "video"}, {"音频", "audio"},
        {"文档", "doc"}, {"压缩", "archive"}, {"收藏", "__star"}, {"最近", "__recent"}
    };

    // 按当前 order / asc 对列表排序（文件夹始终在前）。客户端排序。
    private void sortFiles(List<FileItem> list) {
        // Sorts the given list in place, so callers pass adapter.data or a list that is about to
        // be shown.
        if (list == null) return;
        // The direction multiplier is 1 for ascending and -1 for descending. With descending order
        // and names "a" and "b", c is -1 for (a, b), and s*c becomes 1, so "b" comes first.
        final int s = ascOrder ? 1 : -1;
        Collections.sort(list, (a, b) -> {
            // This returns before the multiplier is applied, so folders stay above files in both
            // directions.
            if (a.is_dir != b.is_dir) return a.is_dir ? -1 : 1;
            int c;
            switch (order) {
                case "size": c = Long.compare(a.size, b.size); break;
                case "time": {
                    // A modified_at of 0 or less falls back to created_at. An item with modified 0
                    // and created 500 therefore sorts as 500.
                    long ta = a.modified_at > 0 ? a.modified_at : a.created_at;
                    long tb = b.modified_at > 0 ? b.modified_at : b.created_at;
                    c = Long.compare(ta, tb); break;
                }
                case "type": {
                    // A null extension counts as "", so such items sort before any named extension
                    // in ascending order.
                    String ea = a.ext == null ? "" : a.ext;
                    String eb = b.ext == null ? "" : b.ext;
                    c = ea.compareToIgnoreCase(eb); break;
                }
                default: { // name
                    // Null names count as "". Comparison ignores case, so "Apple" and "apple"
                    // compare as equal and their order is left to the sort.
                    String na = a.name == null ? "" : a.name;
                    String nb = b.name == null ? "" : b.name;
                    c = na.compareToIgnoreCase(nb); break;
                }
            }
            return s * c;
        });
    }

    /** 标记下次回到前台时需要重新加载 */
    public void markNeedRefresh() { needRefresh = true; }

    /**
     * Registers both launchers here because onCreate runs before the view exists and before the
     * fragment starts.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = registerForActivityResult(new ActivityResultContracts.GetMultipleContents(), uris -> {
            if (uris == null || uris.isEmpty()) return;
            // The target folder is captured when the pick returns, so navigating away while files
            // are copying does not change where they upload.
            final long parent = pathStack.isEmpty() ? 0 : pathStack.peek();
            // 复制流放后台线程，避免大文件阻塞主线程
            new Thread(() -> {
                // Counts Uris whose copy returned null. The count is reported instead of aborting
                // the other uploads.
                int lost = 0;
                for (Uri u : uris) {
                    // A Uri that fails to copy returns null and is skipped, and counted in the
                    // message. The switch to the transfer page still runs afterwards.
                    File f = copyToCache(u);
                    if (f != null) TransferManager.get().addUpload(f, parent); else lost++;
                }
                // With 2 of 5 copies failing, the message starts with "2 个文件" and the other 3 are
                // already queued.
                T.show(lost == 0 ? "已加入上传队列" : lost + " 个文件读取失败，其余已加入上传队列");
                // The fragment may have been detached while copying, so the switch to the transfer
                // page only runs when an activity is still attached.
                MainActivity a = (MainActivity) getActivity();
                if (a != null) a.gotoTransfer();
            }).start();
        });
        moveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), r -> {
            // Only a RESULT_OK move with a live view leaves multi-select and refreshes the list. A
            // cancelled move keeps the selection.
            if (r != null && r.getResultCode() == android.app.Activity.RESULT_OK && binding != null) { exitMulti(); load(); }
        });
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        // Folder id 0 is the root. currentParent() also falls back to 0 when the stack is empty.
        // A view made again for the same fragment keeps the path it had.
        if (pathStack.isEmpty()) pathStack.push(0L);
        // While multi is on, a tap toggles selection. Otherwise a folder is entered and a file
        // opens in the previewer. A long press first enters multi mode, which clears the
        // selection, then selects the pressed item.
        adapter = new FileAdapter(new FileAdapter.OnAct() {
            @Override public void onClick(FileItem f) {
                if (multi) toggleSelect(f);
                else if (f.is_dir) enter(f.id);
                else openPreview(f);
            }
            @Override public boolean onLongClick(FileItem f) {
                if (!multi) enterMulti();
                toggleSelect(f); return true;
            }
            @Override public void onMore(FileItem f, View anchor) { showItemMenu(f); }
        });
        binding.list.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.list.setAdapter(adapter);
        binding.refresh.setColorSchemeColors(Theme.primary());
        // Pull-to-refresh just reruns load, which reuses the current folder, category, keyword and
        // order.
        binding.refresh.setOnRefreshListener(this::load);
        setupCats();
        setupBanner();
        setupEvents();
        // Loads the first list here, and onResume skips its first call so the list is not fetched
        // twice.
        load();
        return binding.getRoot();
    }

    /**
     * Wires every button once per created view. The handlers read fragment fields when clicked,
     * not when they are wired.
     */
    private void setupEvents() {
        // 主页上传按钮 → 选择文件加入上传队列 / 新建文件夹
        binding.fab.setOnClickListener(v -> new AlertDialog.Builder(requireContext())
                .setTitle("上传到云盘")
                .setItems(new String[]{"上传文件（可多选）", "新建文件夹"}, (d, w) -> {
                    if (w == 0) picker.launch("*/*"); // 可多选
                    else mkdirDialog(); }).show());
        // Never pops the root entry, so the stack cannot become empty through this button.
        binding.btnUp.setOnClickListener(v -> { if (pathStack.size() > 1) { pathStack.pop(); load(); } });
        // 排序：单选列表 + 一键切换升降序
        binding.btnSort.setOnClickListener(v -> {
            final String[] items = {"按名称排序", "按时间排序", "按大小排序", "按类型排序"};
            final String[] keys  = {"name", "time", "size", "type"};
            // Maps the current key back to its index in keys, so the dialog marks the active
            // choice. Unknown keys show as name, matching sortFiles.
            int checked = order.equals("time") ? 1 : order.equals("size") ? 2 : order.equals("type") ? 3 : 0;
            new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                    .setTitle("文件排序（当前" + (ascOrder ? "升序" : "降序") + "，点右上角切换）")
                    .setSingleChoiceItems(items, checked, (dlg, i) -> {
                        // Changing the key re-sorts the loaded rows locally without a request. The
                        // server receives the new order only on the next load.
                        order = keys[i];
                        sortFiles(adapter.data); adapter.notifyDataSetChanged();
                        binding.list.scheduleLayoutAnimation(); dlg.dismiss();
                    })
                    .setPositiveButton("切换升/降序", (dlg, w) -> {
                        // Flips only the direction and keeps the key. Sorting adapter.data in
                        // place and notifying redraws without a network call.
                        ascOrder = !ascOrder;
                        sortFiles(adapter.data); adapter.notifyDataSetChanged();
                        binding.list.scheduleLayoutAnimation();
                        T.show(ascOrder ? "已切换为升序" : "已切换为降序");
                    })
                    .setNegativeButton("取消", null).show();
        });
        // 右上角按钮：直接切换升/降序（保留键，翻转方向 + 提示）
        binding.btnViewMode.setOnClickListener(v -> {
            // Does the same as the sort dialog's toggle button, but as a single tap.
            ascOrder = !ascOrder;
            sortFiles(adapter.data); adapter.notifyDataSetChanged();
            binding.list.scheduleLayoutAnimation();
            T.show(ascOrder ? "已切换为升序" : "已切换为降序");
        });
        // Any editor action triggers a reload. load reads and trims the text itself, so an empty
        // box returns to the normal listing.
        binding.etSearch.setOnEditorActionListener((tv, actionId, e) -> { load(); return true; });
        // 多选动作栏（带图标）
        setOp(binding.opDownload, R.drawable.ic_download, "下载", 0xFF555555);
        setOp(binding.opShare, R.drawable.ic_share, "分享", 0xFF555555);
        setOp(binding.opRename, R.drawable.ic_edit, "重命名", 0xFF555555);
        setOp(binding.opMove, R.drawable.ic_move, "移动", 0xFF555555);
        setOp(binding.opDelete, R.drawable.ic_trash, "删除", 0xFFE5484D);
        setOp(binding.opCancel, R.drawable.ic_close, "取消", 0xFF555555);
        binding.opDownload.setOnClickListener(v -> batchDownload());
        binding.opShare.setOnClickListener(v -> batchShare());
        binding.opRename.setOnClickListener(v -> {
            if (selected.size() == 1) renameDialog(selected.get(0)); else T.show("请选择单个文件重命名"); });
        binding.opMove.setOnClickListener(v -> {
            // Passes the selection as comma-joined ids plus the current folder. The result comes
            // back through moveLauncher.
            if (selected.isEmpty()) return; moveLauncher.launch(MoveActivity.intent(requireContext(), joinIds(), currentParent())); });
        binding.opDelete.setOnClickListener(v -> batchDelete());
        binding.opCancel.setOnClickListener(v -> exitMulti());
        // 点标题行：全选 / 取消全选（非多选时回到顶部）
        binding.tvPath.setOnClickListener(v -> {
            // Outside multi mode, or with an empty list, a tap on the title scrolls to the top.
            if (!multi || adapter.data.isEmpty()) { binding.list.smoothScrollToPosition(0); return; }
            // Treats the list as fully selected when the count reaches the row count. With 5 rows
            // and 2 selected, it selects the remaining 3.
            boolean all = selected.size() >= adapter.data.size();
            if (all) {
                for (FileItem f : adapter.data) f.selected = false;
                selected.clear();
            } else {
                // Skips rows that are already selected, so selected never holds the same item
                // twice.
                for (FileItem f : adapter.data) if (!f.selected) { f.selected = true; selected.add(f); }
            }
            adapter.notifyDataSetChanged();
            // Clearing everything leaves multi mode, the same rule toggleSelect applies.
            if (selected.isEmpty()) exitMulti(); else updateMultiTitle();
        });
        // FAB 跟随主题主色
        binding.fab.setBackgroundTintList(ColorStateList.valueOf(Theme.primary()));
    }

    // ---- 分类 ----
    private int dp(float v) { return (int)(v * getResources().getDisplayMetrics().density + 0.5f); }

    /**
     * Builds one chip per CATS row. Each click lambda captures its own row c and its own TextView.
     */
    private void setupCats() {
        for (String[] c : CATS) {
            TextView tv = new TextView(requireContext());
            tv.setText(c[0]); tv.setTextSize(13f);
            tv.setPadding(T.dp(requireContext(), 16), T.dp(requireContext(), 7), T.dp(requireContext(), 16), T.dp(requireContext(), 7));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); lp.setMarginEnd(T.dp(requireContext(), 8));
            tv.setLayoutParams(lp);
            tv.setOnClickListener(v -> {
                category = c[1];
                // Marks only the clicked chip as selected, by comparing child indexes, before
                // applyCatStyle repaints every chip.
                for (int i = 0; i < binding.cats.getChildCount(); i++) binding.cats.getChildAt(i).setSelected(i == binding.cats.indexOfChild(tv));
                applyCatStyle();
                // Changing category reloads with the same folder stack and search keyword.
                tv.setSelected(true); load();
            });
            binding.cats.addView(tv);
        }
        // The first chip is the "" category, which matches category's initial value.
        binding.cats.getChildAt(0).setSelected(true);
        applyCatStyle();
    }
    /** 分类胶囊：按选中状态设置背景与文字颜色 */
    private void applyCatStyle() {
        // Repaints every chip from its selected state, so the clicked chip and the previous one
        // both change together.
        for (int i = 0; i < binding.cats.getChildCount(); i++) {
            TextView tv = (TextView) binding.cats.getChildAt(i);
            boolean s = tv.isSelected();
            tv.setBackground(s ? Theme.selectBg(requireContext(), 16, 1f) : Theme.plainBg(requireContext(), 16));
            tv.setTextColor(s ? Theme.softText() : ContextCompat.getColor(requireContext(), R.color.text_sub));
        }
    }

    // ---- 横幅（自动轮播 + 自定义指示点，跟随主题） ----
    private void setupBanner() {
        // Banner data comes from the static list in SplashActivity. The adapter is created once
        // per view.
        BannerAdapter ad = new BannerAdapter(SplashActivity.banners);
        binding.banner.setAdapter(ad);
        buildDots(ad.getItemCount());
        binding.banner.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Calls buildDots again on each page change, which only rebuilds when the item count
            // differs from the number of dots.
            @Override public void onPageSelected(int pos) { buildDots(ad.getItemCount()); selectDot(pos); }
        });
        bannerTask = new Runnable() { @Override public void run() {
            // Wraps with modulo. With 3 banners at index 2, the next is 0. With no banners, it
            // skips the move but keeps rescheduling.
            if (ad.getItemCount() > 0) binding.banner.setCurrentItem((binding.banner.getCurrentItem() + 1) % ad.getItemCount(), true);
            handler.postDelayed(this, 3500); }};
        // The first advance comes 3500 ms after the view is built.
        handler.postDelayed(bannerTask, 3500);
    }
    private void buildDots(int count) {
        // Returns early when the count already matches, so repeated page changes keep the existing
        // dot views.
        if (binding.dots.getChildCount() == count) return;
        binding.dots.removeAllViews();
        for (int i = 0; i < count; i++) {
            View d = new View(requireContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(T.dp(requireContext(), 7), T.dp(requireContext(), 7));
            // The dot size is converted from dp, but the side margins are raw pixels.
            lp.setMargins(3,0,3,0); d.setLayoutParams(lp);
            d.setBackground(Theme.dot(requireContext(), false)); binding.dots.addView(d);
        }
    }
    private void selectDot(int pos) {
        // Gives only the dot at pos the active background.
        for (int i = 0; i < binding.dots.getChildCount(); i++) binding.dots.getChildAt(i).setBackground(Theme.dot(requireContext(), i == pos));
    }

    /**
     * Returns root 0 whenever the stack is empty.
     */
    private long currentParent() { return pathStack.isEmpty() ? 0 : pathStack.peek(); }
    /**
     * Entering a folder pushes its id and reloads. The up button pops it again.
     */
    private void enter(long parentId) { pathStack.push(parentId); load(); }

    private void openPreview(FileItem f) {
        // 收集本目录所有文件（不含文件夹），支持左右滑动浏览 + 定位当前项
        List<FileItem> files = new ArrayList<>();
        // Only files go to the previewer, so swiping never lands on a folder.
        for (FileItem it : adapter.data) if (!it.is_dir) files.add(it);
        // Falls back to 0 if the item is not among the listed files.
        int idx = files.indexOf(f); if (idx < 0) idx = 0;
        PreviewActivity.open(requireContext(), f, files, idx);
    }

    private void setOp(TextView tv, int iconRes, String label, int color) {
        // 图标着色为给定颜色并放在文字上方，文字同色
        Drawable d = ContextCompat.getDrawable(requireContext(), iconRes);
        if (d != null) {
            // mutate() gives this drawable its own state, so the tint does not change other views
            // that use the same resource.
            d = DrawableCompat.wrap(d.mutate());
            DrawableCompat.setTint(d, color);
            // setCompoundDrawables draws nothing without bounds, so the icon gets an explicit 20dp
            // square.
            int s = T.dp(requireContext(), 20); d.setBounds(0, 0, s, s);
            tv.setCompoundDrawables(null, d, null, null);
        }
        tv.setText(label);
        tv.setTextColor(color);
    }

    /**
     * Reads the folder, keyword, category and order from fields on every call, so each trigger
     * only has to change a field and call load.
     */
    private void load() {
        if (binding == null) return;
        long parent = currentParent();
        String kw = binding.etSearch.getText().toString().trim();
        // The up button is shown only inside a subfolder.
        binding.btnUp.setVisibility(pathStack.size() > 1 ? View.VISIBLE : View.GONE);
        // A search keyword wins the title. Otherwise a category name is shown, or "我的文件" in a
        // subfolder and "全部文件" at root.
        binding.tvPath.setText(kw.isEmpty() ? (category.isEmpty() ? (pathStack.size() > 1 ? "我的文件" : "全部文件") : catName()) : "搜索：" + kw);
        // 最近：本地秒显（不进 Api.fileList，不触发网络加载逻辑）
        if ("__recent".equals(category)) { loadRecent(); return; }
        // The spinner is stopped in both callbacks and skipped entirely for the recent category.
        binding.refresh.setRefreshing(true);

        // Starred items are requested as the full "" category and then filtered on the client by
        // each item's starred flag.
        final String cat = "__star".equals(category) ? "" : category;
        final boolean favo = "__star".equals(category);
        // order is also sent to the server, but the result is re-sorted locally to apply ascOrder.
        Api.fileList(parent, cat, kw, order, new Http.Cb() {
            @Override public void ok(final JsonObject d) {
                // The response may arrive after the view is gone, so the callback stops before
                // touching any views.
                if (binding == null) return;   // UI 已销毁
                binding.refresh.setRefreshing(false);
                try {
                    List<FileItem> list = null;
                    if (d.has("list") && d.get("list").isJsonArray()) {
                        // A missing or non-array "list" field leaves list null, and it is replaced
                        // by an empty list below.
                        list = new Gson().fromJson(d.getAsJsonArray("list"),
                            new TypeToken<List<FileItem>>(){}.getType());
                    }
                    if (list == null) list = new ArrayList<>();
                    // Keeps only starred items. An empty result then shows the empty view.
                    if (favo) { List<FileItem> s = new ArrayList<>(); for (FileItem f : list) if (f.starred) s.add(f); list = s; }
                    sortFiles(list);   // 客户端排序
                    adapter.setData(list);
                    // Replays the list animation and toggles the empty placeholder for the new
                    // data.
                    if (binding != null) { binding.list.scheduleLayoutAnimation(); binding.empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE); }
                } catch (Exception e) { T.show("列表解析异常"); }
            }
            // Stops the spinner when the view exists and shows the server or network message.
            @Override public void fail(String msg) { if (binding != null) binding.refresh.setRefreshing(false); T.show(msg); }
        });
    }
    /**
     * Looks up the label for the current category value, and returns "全部文件" when nothing matches.
     */
    private String catName() {
        for (String[] c : CATS) if (c[1].equals(category)) return c[0];
        return "全部文件";
    }

    /** 最近：本地列表，无网络请求 */
    private void loadRecent() {
        // Reads the local recent list without a request and applies the same sort and empty-view
        // rules as a network load.
        binding.refresh.setRefreshing(false);
        List<FileItem> list = Recent.list();
        sortFiles(list); adapter.setData(list);
        binding.list.scheduleLayoutAnimation();
        binding.empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // ---- 多选 ----
    private void toggleSelect(FileItem f) {
        // Flips the flag and adds or removes the same object, so selected and the flags stay in
        // step.
        f.selected = !f.selected;
        if (f.selected) selected.add(f); else selected.remove(f);
        adapter.notifyDataSetChanged();
        // Deselecting the last item leaves multi mode. Otherwise the counter in the title is
        // refreshed.
        if (selected.isEmpty()) exitMulti(); else updateMultiTitle();
    }
    /**
     * Shows, for example, "已选 2 / 5" followed by a select-all hint, and only while multi is on.
     */
    private void updateMultiTitle() { if (multi) binding.tvPath.setText("已选 " + selected.size() + " / " + adapter.data.size() + " · 点此全选"); }
    private void enterMulti() {
        // Starts with an empty selection, and the caller then selects the item that was pressed.
        multi = true; selected.clear();
        // 动作栏：上滑入场 + 渐显（FAB 同步淡出）
        binding.actionBar.setVisibility(View.VISIBLE);
        // Starts the bar transparent and 56dp below its place, then slides it up over 260 ms.
        binding.actionBar.setAlpha(0f); binding.actionBar.setTranslationY(dp(56));
        binding.actionBar.animate().alpha(1f).translationY(0).setDuration(260)
            .setInterpolator(new DecelerateInterpolator(1.6f)).start();
        // The FAB shrinks and fades, and becomes GONE only after its animation ends.
        binding.fab.animate().scaleX(0.6f).scaleY(0.6f).alpha(0f).setDuration(180)
            .withEndAction(() -> binding.fab.setVisibility(View.GONE)).start();
        updateMultiTitle();
    }
    private void exitMulti() {
        multi = false; selected.clear();
        for (FileItem f : adapter.data) f.selected = false; adapter.notifyDataSetChanged();
        // 动作栏：平滑下滑出场 + 渐隐（到位再 GONE），FAB 弹簧回位
        binding.actionBar.animate().alpha(0f).translationY(dp(56)).setDuration(200)
            .setInterpolator(new AccelerateInterpolator(1.4f))
            .withEndAction(() -> binding.actionBar.setVisibility(View.GONE)).start();
        // The FAB is made visible at 0.6 scale and zero alpha, then overshoots back to full size.
        binding.fab.setVisibility(View.VISIBLE);
        binding.fab.setScaleX(0.6f); binding.fab.setScaleY(0.6f); binding.fab.setAlpha(0f);
        binding.fab.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(240)
            .setInterpolator(new OvershootInterpolator(1.8f)).start();
        // Rebuilds the normal title with the same rules load uses.
        String kw = binding.etSearch.getText().toString().trim();
        binding.tvPath.setText(kw.isEmpty() ? (category.isEmpty() ? (pathStack.size() > 1 ? "我的文件" : "全部文件") : catName()) : "搜索：" + kw);
    }
    /**
     * Joins the selected ids with commas. Ids 4 and 9 give "4,9", and an empty selection gives "".
     */
    private String joinIds() { StringBuilder sb = new StringBuilder(); for (FileItem f : selected) { if (sb.length() > 0) sb.append(','); sb.append(f.id); } return sb.toString(); }

    // ---- 操作 ----
    private void mkdirDialog() {
        // A name that is blank after trimming is ignored, and the dialog still closes.
        final EditText et = new EditText(requireContext()); et.setHint("文件夹名称");
        new AlertDialog.Builder(requireContext()).setTitle("新建文件夹").setView(et).setNegativeButton("取消", null)
            .setPositiveButton("创建", (d, w) -> {
                String n = et.getText().toString().trim(); if (n.isEmpty()) return;
                // Creates the folder inside the current folder, then reloads on success.
                Api.mkdir(currentParent(), n, new Http.Cb() { @Override public void ok(JsonObject x){ T.show("创建成功"); load(); } @Override public void fail(String m){ T.show(m); } });
            }).show();
    }
    /**
     * The field is prefilled with the current name. Success also leaves multi mode, because this
     * dialog is used from both the action bar and the item menu.
     */
    private void renameDialog(final FileItem f) {
        final EditText et = new EditText(requireContext()); et.setText(f.name);
        new AlertDialog.Builder(requireContext()).setTitle("重命名").setView(et).setNegativeButton("取消", null)
            .setPositiveButton("确定", (d, w) -> {
                String n = et.getText().toString().trim(); if (n.isEmpty()) return;
                Api.rename(f.id, n, new Http.Cb() { @Override public void ok(JsonObject x){ T.show("已重命名"); exitMulti(); load(); } @Override public void fail(String m){ T.show(m); } });
            }).show();
    }
    /** 单项更多菜单：打开 / 下载 / 分享 / 收藏 / 重命名 / 移动 / 复制 / 删除 / 详细信息 */
    private void showItemMenu(final FileItem f) {
        // The index of each label is the which value handled by the switch below, so the two must
        // keep the same order.
        String[] items = {f.is_dir ? "打开" : "预览/播放", "下载", "分享", "收藏/取消收藏",
                "重命名", "移动到", "复制一份", "删除", "详细信息"};
        new AlertDialog.Builder(requireContext()).setTitle(f.name).setItems(items, (d, which) -> {
            switch (which) {
                case 0: if (f.is_dir) enter(f.id); else openPreview(f); break;
                case 1: TransferManager.get().addDownload(f); T.show("已加入下载"); break;
                case 2: shareOne(f); break;
                // Sends 0 to unstar an item that is starred and 1 to star one that is not, then
                // reloads to show the new flag.
                case 3: Api.star(f.id, f.starred ? 0 : 1, new Http.Cb(){ public void ok(JsonObject x){ load(); } public void fail(String m){ T.show(m); } }); break;
                case 4: renameDialog(f); break;
                // Moves a single item through the same launcher as the batch move.
                case 5: moveLauncher.launch(MoveActivity.intent(requireContext(), String.valueOf(f.id), currentParent())); break;
                // Copies the item into the current folder, and the shared callback reloads the
                // list on success.
                case 6: Api.copy(String.valueOf(f.id), currentParent(), simple()); break;
                case 7: deleteOne(f); break;
                case 8: showDetail(f); break;
            }
        }).show();
    }
    /** 详细信息：只读展示，可一键复制名称 */
    private void showDetail(final FileItem f) {
        // Shows the extension in upper case, or "未知" when it is null or empty.
        String type = f.is_dir ? "文件夹" : ("文件（" + (f.ext != null && !f.ext.isEmpty() ? f.ext.toUpperCase() : "未知") + "）");
        String msg = "名称：" + f.name + "\n"
                + "类型：" + type + "\n"
                + "大小：" + (f.is_dir ? "—" : T.size(f.size)) + "\n"
                + "收藏：" + (f.starred ? "是" : "否") + "\n"
                + "创建时间：" + T.time(f.created_at) + "\n"
                + "修改时间：" + T.time(f.modified_at) + "\n"
                + "编号：#" + f.id;
        new AlertDialog.Builder(requireContext()).setTitle("详细信息").setMessage(msg)
                .setPositiveButton("复制名称", (dd, w) -> {
                    // Copies only the name to the clipboard, with the label "name".
                    ClipboardManager cm = (ClipboardManager) requireContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("name", f.name));
                    T.show("已复制名称");
                }).setNegativeButton("关闭", null).show();
    }
    /**
     * Shared callback that shows a success toast and reloads, or shows the failure message.
     */
    private Http.Cb simple() { return new Http.Cb() { public void ok(JsonObject d){ T.show("操作成功"); load(); } public void fail(String m){ T.show(m); } }; }
    /** 单个分享（走共享逻辑） */
    private void shareOne(FileItem f) { shareIds(String.valueOf(f.id), 1); }
    /**
     * 创建分享：一个分享可含多个文件(ids)，可选带/不带提取码。
     * 成功后自动复制链接，并弹窗展示链接与提取码。
     */
    private void shareIds(final String ids, final int count) {
        // Choice 0 asks for an extraction code by passing 1, and choice 1 passes 0.
        new AlertDialog.Builder(requireContext())
            .setTitle(count > 1 ? count + " 个文件 · 创建分享" : "创建分享链接")
            .setItems(new String[]{"创建带提取码分享", "创建无提取码分享"}, (d, w) ->
                Api.shareCreate(ids, w == 0 ? 1 : 0, 0, new Http.Cb() {
                    public void ok(JsonObject x) {
                        // url is read without a check. code is optional, and a missing or
                        // JSON-null value becomes "".
                        String url = x.get("url").getAsString();
                        String code = x.has("code") && !x.get("code").isJsonNull() ? x.get("code").getAsString() : "";
                        ClipboardManager cm = (ClipboardManager) requireContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        // Only the link is copied. The code appears in the dialog when one exists.
                        cm.setPrimaryClip(ClipData.newPlainText("share", url));
                        new AlertDialog.Builder(requireContext()).setTitle("分享链接已复制")
                            .setMessage((count > 1 ? count + " 个文件已打包为一个分享\n" : "")
                                    + "链接：" + url + (code.isEmpty() ? "" : "\n提取码：" + code)
                                    + "\n浏览器打开可浏览文件夹内容、整包下载")
                            .setPositiveButton("好的", null).show();
                    }
                    public void fail(String m) { T.show(m); }
                })).show();
    }
    /** 批量分享：把已选项全部加入「一份分享」 */
    private void batchShare() {
        // An empty selection shows a hint and creates no share.
        if (selected.isEmpty()) { T.show("请先选择文件"); return; }
        shareIds(joinIds(), selected.size());
    }
    /**
     * Folders are skipped, so only files are queued. The mode is left even when nothing was
     * queued.
     */
    private void batchDownload() { for (FileItem f : selected) if (!f.is_dir) TransferManager.get().addDownload(f); T.show("已加入下载队列"); exitMulti(); }
    private void batchDelete() {
        // The ids are captured before the dialog opens, so confirming deletes the items that were
        // selected then.
        String ids = joinIds();
        new AlertDialog.Builder(requireContext()).setTitle("移入回收站").setMessage("确定将选中的 " + selected.size() + " 项移入回收站？")
            .setNegativeButton("取消", null).setPositiveButton("删除", (d, w) ->
                Api.delete(ids, new Http.Cb() { @Override public void ok(JsonObject x){ T.show("已移入回收站"); exitMulti(); load(); } @Override public void fail(String m){ T.show(m); } })).show();
    }
    /**
     * Deletes one item by id through the shared reload callback.
     */
    private void deleteOne(final FileItem f) {
        new AlertDialog.Builder(requireContext()).setTitle("删除").setMessage("确定将「" + f.name + "」移入回收站？")
            .setNegativeButton("取消", null).setPositiveButton("删除", (d, w) -> Api.delete(String.valueOf(f.id), simple())).show();
    }

    /** 把选中的 Uri 复制到应用缓存，返回 File */
    private File copyToCache(Uri uri) {
        // Runs on the picker's worker thread and returns null when any step throws, which the
        // caller counts as lost.
        try {
            // 先写入带扩展名的临时文件
            String base = "up_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode());
            InputStream is = requireContext().getContentResolver().openInputStream(uri);
            String dn = fileName(queryName(uri));
            // Takes the extension from the display name, so "report.pdf" gives ".pdf" and a name
            // with no dot gives "".
            String ext = (dn != null && dn.contains(".")) ? dn.substring(dn.lastIndexOf('.')) : "";
            File f = new File(requireContext().getCacheDir(), base + ext);
            FileOutputStream fos = new FileOutputStream(f);
            byte[] buf = new byte[65536]; int n;
            // Copies in 64 KiB chunks, and the finally block closes both streams even if a read or
            // write throws.
            try { while ((n = is.read(buf)) != -1) fos.write(buf, 0, n); }
            finally { fos.close(); is.close(); }
            // 按原文件名重命名，避免冲突
            File target = new File(requireContext().getCacheDir(), dn != null ? dn : "file_" + System.currentTimeMillis());
            // If a cached file already has that name, a millisecond prefix is added in front of
            // it.
            if (target.exists()) target = new File(requireContext().getCacheDir(), System.currentTimeMillis() + "_" + target.getName());
            f.renameTo(target);
            return target;
        } catch (Exception e) { return null; }
    }
    /** 只取显示名中的文件名部分 */
    private static String fileName(String name) {
        // Keeps only the last path segment, so "a/b/c.txt" gives "c.txt". Empty, "." and ".." give
        // null.
        if (name == null) return null;
        String n = new File(name).getName();
        return (n.isEmpty() || n.equals(".") || n.equals("..")) ? null : n;
    }
    private String queryName(Uri uri) {
        // Reads DISPLAY_NAME from the first row. A null cursor, a missing column or an exception
        // all give null.
        try { Cursor c = requireContext().getContentResolver().query(uri, null, null, null, null);
            if (c != null) { int i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME); String s = null;
                if (i >= 0 && c.moveToFirst()) s = c.getString(i); c.close(); return s; } } catch (Exception ignored) {}
        return null;
    }

    /**
     * Called through MainActivity.Reloadable, and reloads only when the view exists.
     */
    @Override public void onSelected() { if (binding != null) load(); }

    /** 首次 onResume 跳过（onCreateView 已加载），之后仅在标记需要刷新时重新加载。 */
    private boolean firstResume = true;
    /**
     * The first call follows onCreateView's own load, so it is skipped.
     */
    @Override public void onResume() {
        super.onResume();
        if (firstResume) { firstResume = false; return; }
        // Reloads only when the view exists, the fragment is added and not hidden, and a refresh
        // was flagged. The flag is cleared first.
        if (binding != null && getUserVisibleHintCompat() && needRefresh) { needRefresh = false; load(); }
    }
    /**
     * Treats the fragment as visible when it is added and not hidden.
     */
    private boolean getUserVisibleHintCompat() { return isAdded() && !isHidden(); }

    /** 空实现 */
    public void refreshUser() {}

    /**
     * Stops the banner loop before the view goes away.
     */
    @Override public void onDestroyView() { handler.removeCallbacks(bannerTask); super.onDestroyView(); }
}
