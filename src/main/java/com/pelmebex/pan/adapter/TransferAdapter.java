/*
 * Shows TransferTask rows with the name, a direction icon, and a progress bar and percent label
 * tinted with the theme's primary colour. A status line and the toggle button's icon are chosen
 * from the task's numeric status. A toggle tap goes to the TransferManager singleton: failed or
 * paused tasks are retried and every other status is removed. The adapter holds the caller's list
 * as given; setData swaps it and redraws every row.
 */
package com.pelmebex.pan.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.pan.R;
import com.pelmebex.pan.databinding.ItemTransferBinding;
import com.pelmebex.pan.transfer.TransferManager;
import com.pelmebex.pan.transfer.TransferTask;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;

import java.util.ArrayList;
import java.util.List;

/** 上传下载任务列表（进度条 + 速度 + 控制按钮） */
public class TransferAdapter extends RecyclerView.Adapter<TransferAdapter.VH> {

    public List<TransferTask> data = new ArrayList<>();

    /**
     * Kept as given with no null replacement, so the caller must pass a list, since getItemCount
     * calls size() on it.
     */
    public TransferAdapter(List<TransferTask> data) { this.data = data; }

    public void setData(List<TransferTask> data) { this.data = data; notifyDataSetChanged(); }

    @Override
    public VH onCreateViewHolder(ViewGroup p, int vt) {
        return new VH(ItemTransferBinding.inflate(LayoutInflater.from(p.getContext()), p, false));
    }

    @Override
    public void onBindViewHolder(VH h, int i) {
        TransferTask t = data.get(i);
        h.binding.tvName.setText(t.name);
        // dir 为 0 表示上传
        h.binding.iv.setImageResource(t.dir == 0 ? R.drawable.ic_upload : R.drawable.ic_download);
        // The same percent() value drives the bar and the label; 42 fills the bar to 42 and shows
        // "42%".
        h.binding.prog.setProgress(t.percent());
        h.binding.prog.setProgressTintList(ColorStateList.valueOf(Theme.primary()));
        h.binding.tvPercent.setText(t.percent() + "%");
        h.binding.tvPercent.setTextColor(Theme.primary());

        String info;
        // 1 is in progress, 2 paused, 3 done and 4 failed; any other value, for example 0, shows
        // msg, or "queued" when msg is empty.
        switch (t.status) {
            case 1: // 传输中
                // Shows the sent amount over the total, followed by the current speed.
                info = T.size(t.sent) + "/" + T.size(t.total) + "  " + T.speed(t.speed);
                h.binding.btnToggle.setImageResource(R.drawable.ic_close); // 删除任务
                break;
            case 3: // 已完成
                info = "已完成"; h.binding.btnToggle.setImageResource(R.drawable.ic_check); break;
            case 4: // 失败
                // The failure reason from msg follows the label.
                info = "失败：" + t.msg; h.binding.btnToggle.setImageResource(R.drawable.ic_refresh); break;
            case 2: // 已暂停
                info = "已暂停"; h.binding.btnToggle.setImageResource(R.drawable.ic_refresh); break;
            default:
                info = t.msg.isEmpty() ? "排队中" : t.msg;
                h.binding.btnToggle.setImageResource(R.drawable.ic_close);
        }
        h.binding.tvInfo.setText(info);

        // Status is read when the button is clicked, not at bind time, so a change since the last
        // bind decides the action.
        h.binding.btnToggle.setOnClickListener(v -> {
            // These are the two statuses given the refresh icon above, so that icon always leads
            // to a retry.
            if (t.status == 4 || t.status == 2) {
                TransferManager.get().retry(t);
            } else if (t.status == 3) {
                // A finished task is removed from the list; its button shows the check icon.
                TransferManager.get().remove(t);
            } else {
                TransferManager.get().remove(t);
            }
        });
    }

    @Override public int getItemCount() { return data.size(); }

    static class VH extends RecyclerView.ViewHolder {
        ItemTransferBinding binding;
        VH(ItemTransferBinding b) { super(b.getRoot()); binding = b; }
    }

}
