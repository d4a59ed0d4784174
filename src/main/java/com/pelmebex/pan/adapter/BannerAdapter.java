/*
 * RecyclerView adapter that shows each Banner image cropped to fill its row through Glide. Tapping
 * a row opens the banner's link with a view intent. The adapter holds the caller's list as given,
 * and a null list becomes empty, so the count is then zero.
 */
package com.pelmebex.pan.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelmebex.pan.databinding.ItemBannerBinding;
import com.pelmebex.pan.model.Banner;

import java.util.ArrayList;
import java.util.List;

/** 轮播图适配器 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.VH> {

    public List<Banner> data = new ArrayList<>();

    public BannerAdapter(List<Banner> banners) {
        // The caller's list is kept itself, not copied; only null is replaced with a new empty
        // list.
        this.data = banners != null ? banners : new ArrayList<>();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemBannerBinding binding = ItemBannerBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new VH(binding);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Captured by the click lambda below, so a tap acts on the banner bound to this row now.
        Banner banner = data.get(position);
        Glide.with(holder.binding.ivBanner)
                .load(banner.image_url)
                .centerCrop()
                .into(holder.binding.ivBanner);

        // 点击跳转
        holder.binding.ivBanner.setOnClickListener(v -> {
            // A null or empty link makes the tap do nothing.
            if (banner.link_url != null && !banner.link_url.isEmpty()) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.link_url));
                    // Any exception, such as no app being able to open the link, is swallowed so a
                    // bad link cannot crash the list.
                    v.getContext().startActivity(intent);
                } catch (Exception ignored) {}
            }
        });
    }

    @Override
    public int getItemCount() { return data.size(); }

    static class VH extends RecyclerView.ViewHolder {
        ItemBannerBinding binding;
        VH(ItemBannerBinding b) { super(b.getRoot()); binding = b; }
    }
}
