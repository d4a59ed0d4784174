/*
 * Shows the transfer tasks of one direction, upload or download, taken from the shared
 * TransferManager in a RecyclerView, with a two-segment toggle, pull-to-refresh and a button that
 * clears finished tasks. While the fragment is resumed it listens for TransferManager changes and
 * also re-reads the list every 800 ms on the main thread. onPause removes both, so neither keeps
 * firing in the background. Every path that updates the list goes through refresh(), which pushes
 * byDir(dir) into the adapter.
 */
package com.pelmebex.pan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelmebex.pan.adapter.TransferAdapter;
import com.pelmebex.pan.databinding.FragmentTransferBinding;
import com.pelmebex.pan.transfer.TransferManager;
import com.pelmebex.pan.transfer.TransferTask;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;

import java.util.ArrayList;

public class TransferFragment extends Fragment implements MainActivity.Reloadable, TransferManager.Listener {
    private FragmentTransferBinding b;
    private TransferAdapter adapter;
    // 0 = 上传, 1 = 下载
    private int dir = 0;
    private final Handler h = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle s) {
        b = FragmentTransferBinding.inflate(inflater, container, false);
        // The adapter starts with the tasks for the current dir and is later fed new lists through
        // setData rather than being recreated.
        adapter = new TransferAdapter(TransferManager.get().byDir(dir));
        b.list.setLayoutManager(new LinearLayoutManager(requireContext()));
        b.list.setAdapter(adapter);
        b.segUp.setOnClickListener(v -> switchDir(0));
        b.segDown.setOnClickListener(v -> switchDir(1));
        b.btnClear.setOnClickListener(v -> {
            int n = 0;
            // 状态 3、4 为已结束的任务
            for (TransferTask t : new ArrayList<>(TransferManager.get().tasks)) {
                // Iteration runs over a copy of tasks so remove() inside the loop does not change
                // the list being walked; only finished tasks of the visible direction are removed.
                if (t.dir == dir && (t.status == 3 || t.status == 4)) {
                    TransferManager.get().remove(t);
                    n++;
                }
            }
            // The toast appears only when at least one task was removed, but the list is refreshed
            // either way.
            if (n > 0) T.show("已清除 " + n + " 条已结束记录");
            refresh();
        });
        // refresh() reads local state synchronously, so the spinner can be stopped right away.
        b.refresh.setOnRefreshListener(() -> { refresh(); b.refresh.setRefreshing(false); });  // 下拉刷新
        return b.getRoot();
    }

    // 切换上传/下载并更新分段按钮样式
    private void switchDir(int d) {
        dir = d;
        // The selected segment gets the highlighted background and soft text colour, and the other
        // gets the plain background and grey text.
        boolean up = d == 0;
        b.segUp.setBackground(up ? Theme.selectBg(requireContext(), 16, 1) : Theme.plainBg(requireContext(), 16));
        b.tvSegUp.setTextColor(up ? Theme.softText() : 0xFF666666);
        b.segDown.setBackground(up ? Theme.plainBg(requireContext(), 16) : Theme.selectBg(requireContext(), 16, 1));
        b.tvSegDown.setTextColor(up ? 0xFF666666 : Theme.softText());
        refresh();
    }

    // 按当前方向刷新任务列表
    private void refresh() {
        // Called from listener callbacks and the timer, so it bails out when the view binding or
        // adapter is not set or the fragment is not attached.
        if (b == null || !isAdded() || adapter == null) return;
        adapter.setData(TransferManager.get().byDir(dir));
    }

    @Override public void onSelected() { refresh(); }
    @Override public void changed() { refresh(); }

    // 页面可见时注册传输监听与 0.8s 进度刷新定时器
    @Override public void onResume() {
        super.onResume();
        TransferManager.get().addListener(this);
        h.post(tick);
    }
    @Override public void onPause() {
        super.onPause();
        TransferManager.get().removeListener(this);
        h.removeCallbacks(tick);
    }
    /**
     * Each run refreshes and then reposts itself 800 ms later; onResume starts the chain
     * immediately and onPause's removeCallbacks ends it.
     */
    private final Runnable tick = new Runnable() { @Override public void run() { refresh(); h.postDelayed(this, 800); } };
}
