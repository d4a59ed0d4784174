/*
 * Binds the shop layout, whose root is a RelativeLayout, and exposes as final fields the
 * membership card with its three texts, three purchase option boxes, and the payment bar with its
 * two payment options, price and pay button. inflate loads fragment_shop and hands the root to
 * bind. bind looks up the twelve child IDs in name order and builds the instance only when all are
 * present. A missing view ends the lookup and produces an exception naming that ID.
 */
package com.pelmebex.pan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmebex.pan.R;

/**
 * 【商城（会员购买）视图绑定类】
 * 把 fragment_shop 布局中带 ID 的控件映射成可直接操作的 Java 成员变量，
 * 不需要再逐个调用 findViewById()。
 */
public final class FragmentShopBinding implements ViewBinding {

    // 最外层的相对布局
    private final RelativeLayout rootView;

    // 会员信息
    public final LinearLayout vipCard;      // 会员卡片
    /**
     * Every view field is assigned once and is non-null in any instance, since only bind calls the
     * constructor and only after all lookups succeed.
     */
    public final TextView     tvVipState;   // 会员状态
    public final TextView     tvVipExpire;  // 会员到期时间
    public final TextView     tvVipTip;     // 会员提示

    // 可购买的项目
    public final LinearLayout boxVip;       // 会员
    public final LinearLayout boxBoost;     // 加速包
    public final LinearLayout boxQuota;     // 扩容包

    // 支付
    public final LinearLayout payBar;       // 支付栏
    /**
     * The constructor takes payAlipay before payWxpay, the reverse of this declaration order, and
     * both are LinearLayout. The call in bind must keep the parameter order, because a swap would
     * still compile.
     */
    public final LinearLayout payWxpay;     // 微信支付选项
    public final LinearLayout payAlipay;    // 支付宝选项
    public final TextView     tvPrice;      // 价格
    public final TextView     btnPay;       // 支付按钮

    // 私有构造，实例通过 inflate / bind 创建
    private FragmentShopBinding(

            RelativeLayout rootView,
            LinearLayout vipCard, TextView tvVipState, TextView tvVipExpire, TextView tvVipTip,
            LinearLayout boxVip, LinearLayout boxBoost, LinearLayout boxQuota,
            LinearLayout payBar, LinearLayout payAlipay, LinearLayout payWxpay,
            TextView tvPrice, TextView btnPay) {

        // Only stores the references; the constructor does no checks.
        this.rootView    = rootView;

        this.vipCard     = vipCard;

        this.tvVipState  = tvVipState;

        this.tvVipExpire = tvVipExpire;

        this.tvVipTip    = tvVipTip;

        this.boxVip      = boxVip;

        this.boxBoost    = boxBoost;

        this.boxQuota    = boxQuota;

        this.payBar      = payBar;

        this.payAlipay   = payAlipay;

        this.payWxpay    = payWxpay;

        this.tvPrice     = tvPrice;

        this.btnPay      = btnPay;
    }

    /** 返回最外层的相对布局 */
    @Override @NonNull
    public RelativeLayout getRoot() { return rootView; }

    /** 加载布局，不挂到父容器上 */
    @NonNull
    public static FragmentShopBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a detached root; no container supplies layout params.
        return inflate(inflater, null, false);
    }

    /** 加载 R.layout.fragment_shop，按需挂到父容器上，再完成绑定 */
    @NonNull
    public static FragmentShopBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false in this call, so the parent only provides layout params. When
        // attachToParent is true, addView below needs a non-null parent or it throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.fragment_shop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** 按 ID 依次查找各子控件，缺少任一控件时抛出异常并给出其资源名 */
    @NonNull
    public static FragmentShopBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this labeled block with id still naming the missing view,
        // skipping the return and reaching the throw; later lookups are not attempted.
        missingId: {
            id = R.id.boxBoost;
            LinearLayout boxBoost = ViewBindings.findChildViewById(rootView, id);
            if (boxBoost == null) break missingId;

            id = R.id.boxQuota;
            LinearLayout boxQuota = ViewBindings.findChildViewById(rootView, id);
            if (boxQuota == null) break missingId;

            id = R.id.boxVip;
            LinearLayout boxVip = ViewBindings.findChildViewById(rootView, id);
            if (boxVip == null) break missingId;

            id = R.id.btnPay;
            TextView btnPay = ViewBindings.findChildViewById(rootView, id);
            if (btnPay == null) break missingId;

            id = R.id.payAlipay;
            LinearLayout payAlipay = ViewBindings.findChildViewById(rootView, id);
            if (payAlipay == null) break missingId;

            id = R.id.payBar;
            LinearLayout payBar = ViewBindings.findChildViewById(rootView, id);
            if (payBar == null) break missingId;

            id = R.id.payWxpay;
            LinearLayout payWxpay = ViewBindings.findChildViewById(rootView, id);
            if (payWxpay == null) break missingId;

            id = R.id.tvPrice;
            TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPrice == null) break missingId;

            id = R.id.tvVipExpire;
            TextView tvVipExpire = ViewBindings.findChildViewById(rootView, id);
            if (tvVipExpire == null) break missingId;

            id = R.id.tvVipState;
            TextView tvVipState = ViewBindings.findChildViewById(rootView, id);
            if (tvVipState == null) break missingId;

            id = R.id.tvVipTip;
            TextView tvVipTip = ViewBindings.findChildViewById(rootView, id);
            if (tvVipTip == null) break missingId;

            id = R.id.vipCard;
            LinearLayout vipCard = ViewBindings.findChildViewById(rootView, id);
            // All twelve views are present past this check; casting rootView to RelativeLayout
            // below throws a ClassCastException for any other root type.
            if (vipCard == null) break missingId;

            // 全部找到后创建绑定实例
            return new FragmentShopBinding(
                    (RelativeLayout) rootView, vipCard, tvVipState, tvVipExpire,
                    tvVipTip, boxVip, boxBoost, boxQuota, payBar, payAlipay,
                    payWxpay, tvPrice, btnPay);
        }
        // Example: if payBar is absent, the checks through payAlipay pass, id is R.id.payBar at
        // the break, and the message names it in package:type/entry form.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
