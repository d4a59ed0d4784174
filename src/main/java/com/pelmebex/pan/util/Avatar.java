/*
 * Loads user avatars into ImageViews through Glide with a round crop and falls back to a bundled
 * default drawable. Relative avatar paths are made absolute against the origin taken from the
 * saved API base URL. The avatar version counter in SP is part of the Glide cache signature, so
 * bumping it makes an unchanged URL load fresh.
 */
package com.pelmebex.pan.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.pelmebex.pan.R;

/**
 * 头像加载：统一相对路径→绝对URL，并用版本号做缓存签名，裁剪为圆形。
 */
public class Avatar {

    /** 加载头像到 ImageView（占位=默认头像；破图也回落默认头像） */
    public static void load(Context ctx, ImageView iv, String rel) {
        if (iv == null) return;
        String url = absolute(rel);
        RequestOptions opt = new RequestOptions().circleCrop()
                .placeholder(R.drawable.bg_avatar_default)
                .error(R.drawable.bg_avatar_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey((url == null ? "empty" : url) + "#v" + SP.avatarVer()));
        // Without a usable path the default drawable is set directly and Glide is never called.
        if (url == null) { iv.setImageResource(R.drawable.bg_avatar_default); return; }
        try {
            // Any tint is cleared so the loaded photo is not coloured over.
            iv.setImageTintList(null);
            Glide.with(ctx).load(url).apply(opt).into(iv);
        } catch (Exception e) {
            iv.setImageResource(R.drawable.bg_avatar_default);
        }
    }

    /** 相对路径 → 绝对URL（基于 base_url 的站点源） */
    public static String absolute(String rel) {
        if (rel == null) return null;
        String u = rel.trim();
        if (u.isEmpty()) return null;
        if (u.startsWith("http://") || u.startsWith("https://")) return u;
        String origin = origin();
        // If no origin can be derived, the trimmed relative path is returned as is.
        if (origin == null) return u;
        if (u.startsWith("//")) return "https:" + u;
        return origin + (u.startsWith("/") ? u : "/" + u);
    }

    /** 从 base_url（.../api）取站点源（scheme://host[:port]） */
    public static String origin() {
        try {
            String base = SP.baseUrl();
            if (base == null || base.isEmpty()) return null;
            int i = base.indexOf("://");
            if (i < 0) return null;
            int slash = base.indexOf('/', i + 3);
            return slash < 0 ? base : base.substring(0, slash);
        } catch (Exception e) {
            return null;
        }
    }
}
