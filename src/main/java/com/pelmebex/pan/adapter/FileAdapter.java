/*
 * Binds FileItem rows, showing the name, selection state, an icon, a size and time line and a star
 * marker. Taps, long presses and the more button are forwarded to the OnAct callback given at
 * construction. Folders get a tinted folder icon. Files get an icon picked by category, and image
 * files that have a URL load a circular thumbnail through Glide instead. setData replaces the
 * whole list and redraws every row.
 */
package com.pelmebex.pan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelmebex.pan.R;
import com.pelmebex.pan.databinding.ItemFileBinding;
import com.pelmebex.pan.model.FileItem;
import com.pelmebex.pan.util.Avatar;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.VH> {
    /**
     * Each callback receives the item bound to the row; the boolean from onLongClick is returned
     * by the row's long-click listener, so true consumes the press.
     */
    public interface OnAct {
        void onClick(FileItem f);
        boolean onLongClick(FileItem f);
        void onMore(FileItem f, View anchor);
    }

    public List<FileItem> data = new ArrayList<>();
    /**
     * Called without a null check by every row listener, so it must be non-null.
     */
    private OnAct act;

    public FileAdapter(OnAct a) { this.act = a; }

    /**
     * Null becomes an empty list, making the item count 0; the full refresh rebinds all visible
     * rows.
     */
    public void setData(List<FileItem> d) { data = d != null ? d : new ArrayList<>(); notifyDataSetChanged(); }

    @Override public VH onCreateViewHolder(ViewGroup p, int vt) {
        return new VH(ItemFileBinding.inflate(LayoutInflater.from(p.getContext()), p, false));
    }

    @Override public void onBindViewHolder(VH h, int i) {
        FileItem f = data.get(i);
        h.binding.tvName.setText(f.name);
        // Set on every bind so a recycled row never keeps the selection of the item it showed
        // before.
        h.binding.getRoot().setSelected(f.selected);
        // A recycled row drops the thumbnail it was loading, so it can't land on this item.
        Glide.with(h.binding.ivType).clear(h.binding.ivType);

        if (f.is_dir) {
            h.binding.ivType.setImageResource(R.drawable.ic_folder);
            h.binding.ivType.setColorFilter(Theme.primary());
            // Uses modified_at when it is positive and otherwise created_at; for example,
            // modified_at 0 with created_at 500 shows 500.
            h.binding.tvMeta.setText("文件夹 · " + T.time(f.modified_at > 0 ? f.modified_at : f.created_at));
            h.binding.ivType.setPadding(0, 0, 0, 0);
        } else {
            // 图标按分类
            int res;
            // Categories outside the five listed, for example "pdf", fall through to the generic
            // file icon.
            switch (f.category) {
                case "image": res = R.drawable.ic_image; break;
                case "video": res = R.drawable.ic_video; break;
                case "audio": res = R.drawable.ic_audio; break;
                case "doc": res = R.drawable.ic_doc; break;
                case "archive": res = R.drawable.ic_archive; break;
                default: res = R.drawable.ic_file;
            }
            // 图片文件加载缩略图
            if ("image".equals(f.category) && f.url != null && !f.url.isEmpty()) {
                // While loading, the image icon is shown; on failure the category icon res
                // appears, which for this branch is also the image icon.
                Glide.with(h.binding.ivType)
                        .load(Avatar.absolute(f.url))
                        .circleCrop()
                        .placeholder(R.drawable.ic_image)
                        .error(res)
                        .into(h.binding.ivType);
                // The tint is removed so the photo keeps its own colours; the else branch puts it
                // back, which is needed because rows are reused.
                h.binding.ivType.setColorFilter(null);
            } else {
                h.binding.ivType.setImageResource(res);
                h.binding.ivType.setColorFilter(Theme.primary());
            }
            h.binding.tvMeta.setText(T.size(f.size) + " · " + T.time(f.modified_at > 0 ? f.modified_at : f.created_at));
        }
        // GONE rather than INVISIBLE, so unstarred rows keep no empty space for the star.
        h.binding.ivStar.setVisibility(f.starred ? View.VISIBLE : View.GONE);

        // Listeners are set again on each bind so they capture this item, not the one from an
        // earlier bind of a reused row.
        h.binding.getRoot().setOnClickListener(v -> act.onClick(f));
        h.binding.getRoot().setOnLongClickListener(v -> act.onLongClick(f));
        h.binding.ivMore.setOnClickListener(v -> act.onMore(f, v));
    }

    @Override public int getItemCount() { return data.size(); }
    static class VH extends RecyclerView.ViewHolder {
        ItemFileBinding binding; VH(ItemFileBinding b) { super(b.getRoot()); binding = b; }
    }
}
