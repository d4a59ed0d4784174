/*
 * Binds the personal center layout, whose root is a ScrollView, and exposes the profile views
 * (avatar, nickname, account, level, boost, quota text and progress bar) and eleven menu entries
 * as final fields. Both inflate overloads load fragment_mine and end in bind, which looks up all
 * nineteen child IDs one after another in name order. The instance is built only after every
 * lookup succeeds. The first absent view stops the sequence, and an exception names its resource
 * ID.
 */
package com.pelmebex.pan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmebex.pan.R;

/**
 * 【个人中心（我的）视图绑定类】
 * 把 fragment_mine 布局中带 ID 的控件映射成可直接操作的 Java 成员变量。
 */
public final class FragmentMineBinding implements ViewBinding {

    private final ScrollView rootView; // 最外层的滚动容器

    // 个人信息区
    public final ImageView  btnEdit;           // 编辑按钮
    /**
     * Like every view field here, this is set once by the constructor and is non-null for any
     * instance, because bind checks each lookup before constructing.
     */
    public final ImageView  ivAvatar;          // 头像
    public final TextView   tvNick;            // 昵称
    public final TextView   tvAccount;         // 账号
    public final TextView   tvLevel;           // 等级
    public final TextView   tvBoost;           // 加速状态
    public final TextView   tvQuota;           // 空间用量文字
    public final ProgressBar progQuota;        // 空间用量进度条

    // 功能菜单项
    public final TextView   menuOrders;        // 订单
    /**
     * The eleven menu entries share the TextView type, so their constructor arguments must stay in
     * parameter order; a swap would still compile and bind the wrong view to the field.
     */
    public final TextView   menuShares;        // 分享管理
    public final TextView   menuTrash;         // 回收站
    public final TextView   menuRedeem;        // 兑换
    public final TextView   menuSearch;        // 搜索
    public final TextView   menuFeedback;      // 意见反馈
    public final TextView   menuNotice;        // 公告
    public final TextView   menuAbout;         // 关于
    public final TextView   menuUpdate;        // 检查更新
    public final TextView   menuSettings;      // 设置
    public final TextView   menuLogout;        // 退出登录

    // 私有构造，实例通过 inflate / bind 创建
    private FragmentMineBinding(

            ScrollView rootView, ImageView btnEdit, ImageView ivAvatar,
            TextView tvNick, TextView tvAccount, TextView tvLevel,
            TextView tvBoost, TextView tvQuota, ProgressBar progQuota,
            TextView menuOrders, TextView menuShares, TextView menuTrash,
            TextView menuRedeem, TextView menuSearch, TextView menuFeedback,
            TextView menuNotice, TextView menuAbout, TextView menuUpdate,
            TextView menuSettings, TextView menuLogout) {

        // Stores references only; no lookup, null check or cast happens in the constructor.
        this.rootView    = rootView;

        this.btnEdit     = btnEdit;

        this.ivAvatar    = ivAvatar;

        this.tvNick      = tvNick;

        this.tvAccount   = tvAccount;

        this.tvLevel     = tvLevel;

        this.tvBoost     = tvBoost;

        this.tvQuota     = tvQuota;

        this.progQuota   = progQuota;

        this.menuOrders  = menuOrders;

        this.menuShares  = menuShares;

        this.menuTrash   = menuTrash;

        this.menuRedeem  = menuRedeem;

        this.menuSearch  = menuSearch;

        this.menuFeedback = menuFeedback;

        this.menuNotice   = menuNotice;

        this.menuAbout    = menuAbout;

        this.menuUpdate   = menuUpdate;

        this.menuSettings = menuSettings;

        this.menuLogout   = menuLogout;
    }

    /** 返回最外层的滚动容器 */
    @Override @NonNull
    public ScrollView getRoot() { return rootView; }

    /** 加载布局，不挂到父容器上 */
    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToParent false, the root is returned detached, without
        // layout params from any container.
        return inflate(inflater, null, false);
    }

    /** 加载 R.layout.fragment_mine，按需挂到父容器上，再完成绑定 */
    @NonNull
    public static FragmentMineBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Because attach is false, a given parent only supplies layout params here. Attachment
        // happens through addView below, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** 按 ID 依次查找各子控件，缺少任一控件时抛出异常并给出其资源名 */
    @NonNull
    public static FragmentMineBinding bind(@NonNull View rootView) {
        int id;
        // Every null check breaks out of this labeled block, leaving id set to the view that was
        // not found. The return is then skipped and execution continues at the throw.
        missingId: {
            id = R.id.btnEdit;
            ImageView btnEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnEdit == null) break missingId;

            id = R.id.ivAvatar;
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) break missingId;

            id = R.id.menuAbout;
            TextView menuAbout = ViewBindings.findChildViewById(rootView, id);
            if (menuAbout == null) break missingId;

            id = R.id.menuFeedback;
            TextView menuFeedback = ViewBindings.findChildViewById(rootView, id);
            if (menuFeedback == null) break missingId;

            id = R.id.menuLogout;
            TextView menuLogout = ViewBindings.findChildViewById(rootView, id);
            if (menuLogout == null) break missingId;

            id = R.id.menuNotice;
            TextView menuNotice = ViewBindings.findChildViewById(rootView, id);
            if (menuNotice == null) break missingId;

            id = R.id.menuOrders;
            TextView menuOrders = ViewBindings.findChildViewById(rootView, id);
            if (menuOrders == null) break missingId;

            id = R.id.menuRedeem;
            TextView menuRedeem = ViewBindings.findChildViewById(rootView, id);
            if (menuRedeem == null) break missingId;

            id = R.id.menuSearch;
            TextView menuSearch = ViewBindings.findChildViewById(rootView, id);
            if (menuSearch == null) break missingId;

            id = R.id.menuSettings;
            TextView menuSettings = ViewBindings.findChildViewById(rootView, id);
            if (menuSettings == null) break missingId;

            id = R.id.menuShares;
            TextView menuShares = ViewBindings.findChildViewById(rootView, id);
            if (menuShares == null) break missingId;

            id = R.id.menuTrash;
            TextView menuTrash = ViewBindings.findChildViewById(rootView, id);
            if (menuTrash == null) break missingId;

            id = R.id.menuUpdate;
            TextView menuUpdate = ViewBindings.findChildViewById(rootView, id);
            if (menuUpdate == null) break missingId;

            // The generic lookup result is cast to the declared type on assignment, so a view with
            // this ID that is not a ProgressBar throws a ClassCastException instead of reaching
            // the null check.
            id = R.id.progQuota;
            ProgressBar progQuota = ViewBindings.findChildViewById(rootView, id);
            if (progQuota == null) break missingId;

            id = R.id.tvAccount;
            TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
            if (tvAccount == null) break missingId;

            id = R.id.tvBoost;
            TextView tvBoost = ViewBindings.findChildViewById(rootView, id);
            if (tvBoost == null) break missingId;

            id = R.id.tvLevel;
            TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
            if (tvLevel == null) break missingId;

            id = R.id.tvNick;
            TextView tvNick = ViewBindings.findChildViewById(rootView, id);
            if (tvNick == null) break missingId;

            id = R.id.tvQuota;
            TextView tvQuota = ViewBindings.findChildViewById(rootView, id);
            // Getting past this check means all nineteen views were found; the cast of rootView to
            // ScrollView below throws a ClassCastException if the layout root is another type.
            if (tvQuota == null) break missingId;

            // 全部找到后创建绑定实例
            return new FragmentMineBinding(
                    (ScrollView) rootView, btnEdit, ivAvatar, tvNick, tvAccount,
                    tvLevel, tvBoost, tvQuota, progQuota, menuOrders, menuShares,
                    menuTrash, menuRedeem, menuSearch, menuFeedback, menuNotice,
                    menuAbout, menuUpdate, menuSettings, menuLogout);
        }
        // Example: if menuTrash is absent, the checks up to menuShares pass, id is R.id.menuTrash
        // when the break happens, and the message appends its full package:type/entry resource
        // name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
