/*
 * Renders the shop tab. One call to Api.shop fills three product boxes from the "vip", "boost" and
 * "quota" groups. A separate Api.profile call fills the membership status. Every rendered product
 * is also collected in `all`, with its row binding stored on the product, so select can restyle
 * every row when one is picked. The pay button sends the selected product and the chosen payment
 * type to PayActivity. onSelected reloads both requests while the view exists.
 */
package com.pelmebex.pan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.FragmentShopBinding;
import com.pelmebex.pan.databinding.ItemProductBinding;
import com.pelmebex.pan.model.Product;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShopFragment extends Fragment implements MainActivity.Reloadable {
    private FragmentShopBinding binding;
    private final List<Product> all = new ArrayList<>();
    /**
     * Stays null until a row is tapped; the pay button refuses to proceed while it is null.
     */
    private Product selected;
    /**
     * The default type. setPay is not called at creation, so both payment rows keep their layout
     * styling until one is tapped.
     */
    private String payType = "alipay";

    @Override public View onCreateView(LayoutInflater inf, ViewGroup c, Bundle s) {
        binding = FragmentShopBinding.inflate(inf, c, false);
        Theme.tintBg(binding.btnPay);
        binding.payAlipay.setOnClickListener(v -> setPay("alipay"));
        binding.payWxpay.setOnClickListener(v -> setPay("wxpay"));
        binding.btnPay.setOnClickListener(v -> {
            if (selected == null) { T.show("请先选择套餐或商品"); return; }
            PayActivity.open(requireContext(), selected.id, selected.name, payType);
        });
        load();
        return binding.getRoot();
    }

    private void setPay(String type) {
        payType = type;
        boolean a = type.equals("alipay");
        // The chosen row gets the selected background and the other the plain one.
        binding.payAlipay.setBackground(a ? Theme.selectBg(requireContext(), 16, 1f) : Theme.plainBg(requireContext(), 16));
        binding.payWxpay.setBackground(a ? Theme.plainBg(requireContext(), 16) : Theme.selectBg(requireContext(), 16, 1f));
        // Only direct TextView children are recoloured: the chosen row's text uses the theme's
        // soft text colour and the other row's uses grey.
        for (int i = 0; i < binding.payAlipay.getChildCount(); i++)
            if (binding.payAlipay.getChildAt(i) instanceof TextView)
                ((TextView) binding.payAlipay.getChildAt(i)).setTextColor(a ? Theme.softText() : 0xFF666666);
        for (int i = 0; i < binding.payWxpay.getChildCount(); i++)
            if (binding.payWxpay.getChildAt(i) instanceof TextView)
                ((TextView) binding.payWxpay.getChildAt(i)).setTextColor(a ? 0xFF666666 : Theme.softText());
    }

    private void load() {
        Api.shop(new Http.Cb() {
            @Override public void ok(JsonObject json) {
                // The response can arrive after the view is destroyed or the fragment detached;
                // returning early avoids touching a null binding.
                if (binding == null || !isAdded()) return;
                // Cleared once before the three fill calls, because fill only appends; `all` then
                // holds exactly this response's products.
                all.clear();
                // A missing or non-object "groups" becomes an empty object, so every box is simply
                // emptied.
                JsonObject g = json.has("groups") && json.get("groups").isJsonObject() ? json.getAsJsonObject("groups") : new JsonObject();
                fill(binding.boxVip, list(g, "vip"));
                fill(binding.boxBoost, list(g, "boost"));
                fill(binding.boxQuota, list(g, "quota"));
            }
            @Override public void fail(String msg) { if (isAdded()) T.show(msg); }
        });
        // Independent of the shop call. A failure here leaves the status texts unchanged and shows
        // nothing.
        Api.profile(new Http.Cb() {
            @Override public void ok(JsonObject json) {
                if (binding == null || !isAdded()) return;
                // Missing fields fall back to not VIP, level 0 and expiry 0. For example, is_vip
                // true with level 3 shows "VIP3" followed by the member label.
                boolean isVip = json.has("is_vip") && json.get("is_vip").getAsBoolean();
                int level = json.has("level") ? json.get("level").getAsInt() : 0;
                long exp = json.has("vip_expire_at") ? json.get("vip_expire_at").getAsLong() : 0;
                binding.tvVipState.setText(isVip ? "VIP" + level + " 会员" : "普通用户");
                binding.tvVipExpire.setText(isVip ? T.expireLeft(exp) : "未开通");
            }
            @Override public void fail(String m) { }
        });
    }

    private List<Product> list(JsonObject g, String k) {
        // A missing key or a JSON null yields an empty list, so fill clears the box.
        if (g == null || !g.has(k) || g.get(k).isJsonNull()) return new ArrayList<>();
        return new Gson().fromJson(g.getAsJsonArray(k), new TypeToken<List<Product>>(){}.getType());
    }

    private void fill(LinearLayout box, List<Product> items) {
        // Old rows are removed first so a reload does not duplicate them.
        box.removeAllViews();
        for (Product p : items) {
            all.add(p);
            ItemProductBinding row = ItemProductBinding.inflate(getLayoutInflater(), box, false);
            row.tvName.setText(p.name);
            row.tvDesc.setText(p.description);
            // Locale.US keeps a dot as the decimal mark; a price of 9.9 renders as "¥9.90". An
            // original price of 0 or less leaves the old-price text empty.
            row.tvPrice.setText("¥" + String.format(Locale.US, "%.2f", p.price));
            row.tvOld.setText(p.original_price > 0 ? "原价 ¥" + String.format(Locale.US, "%.2f", p.original_price) : "");
            // The badge is made visible only for non-empty text; otherwise its visibility is
            // whatever the layout sets.
            if (p.badge != null && !p.badge.isEmpty()) { row.tvBadge.setVisibility(View.VISIBLE); row.tvBadge.setText(p.badge); }
            row.getRoot().setOnClickListener(v -> select(p));
            row.btnPick.setOnClickListener(v -> select(p));
            Theme.soft(row.tvBadge); row.tvBadge.setTextColor(Theme.softText());
            Theme.soft(row.btnPick); row.btnPick.setTextColor(Theme.softText());
            box.addView(row.getRoot());
            // Storing the row binding on the product lets select restyle rows without searching
            // the view tree.
            p.view = row;
        }
    }

    /**
     * Products are compared by reference, so only the exact tapped object gets the highlighted
     * background and every other row gets the plain card. The bottom price is then set to the
     * tapped product's price.
     */
    private void select(Product p) {
        selected = p;
        for (Product it : all) {
            ItemProductBinding v = it.view;
            if (v != null) v.getRoot().setBackground(it == p ? Theme.selectBg(requireContext(), 14, 1.5f) : Theme.plainCard(requireContext(), 14));
        }
        binding.tvPrice.setText("¥" + String.format(Locale.US, "%.2f", p.price));
    }

    /**
     * Reloads only while the view exists, since load writes into binding.
     */
    @Override public void onSelected() { if (binding != null) load(); }
}
