/*
 * Inflates or wraps the notice dialog layout and exposes its close button, confirm button, title
 * text and body text as final fields. Both inflate overloads end in bind. bind looks up each
 * required child by ID in a fixed order and builds the instance only when all four are present;
 * otherwise it throws with the resource name of the first missing ID.
 */
package com.pelmebex.pan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelmebex.pan.R;

/**
 * 【通知弹窗布局（dialog_notice）的视图绑定类】
 * 把布局里带 ID 的控件映射成可直接使用的 Java 成员变量。
 */
public final class DialogNoticeBinding implements ViewBinding {

    // rootView 是弹窗最外层的容器
    private final LinearLayout rootView;

    // 布局里的 4 个带 ID 的控件
    public final ImageView      btnClose; // 关闭按钮
    /**
     * These view fields are assigned once in the constructor and are never null, because bind only
     * calls the constructor after every lookup has succeeded.
     */
    public final TextView       btnOk;    // 确认按钮
    public final TextView       tvContent;// 公告正文
    public final TextView       tvTitle;  // 弹窗标题

    // 私有构造方法，实例通过下面的 inflate / bind 方法创建
    private DialogNoticeBinding(
            LinearLayout rootView,
            ImageView    btnClose,
            TextView     btnOk,
            TextView     tvContent,
            TextView     tvTitle) {

        this.rootView  = rootView;

        this.btnClose = btnClose;

        this.btnOk    = btnOk;

        this.tvContent = tvContent;

        this.tvTitle   = tvTitle;
    }

    /**
     * 返回最外层的根布局。
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * 加载弹窗布局，不挂到父容器上。
     */
    @NonNull
    public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater) {

        // With a null parent and attachToParent false, the view comes back detached and no
        // container supplies layout params.
        return inflate(inflater, null, false);
    }

    /**
     * 加载 R.layout.dialog_notice，按需挂到父容器上，再完成绑定。
     */
    @NonNull
    public static DialogNoticeBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {

        // The parent is passed with attach set to false, so the inflater can still build layout
        // params from it without adding the view; adding happens separately below. When
        // attachToParent is true, parent must be non-null or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.dialog_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 按 ID 依次查找各子控件，缺少任一控件时抛出异常并给出其资源名。
     */
    @NonNull
    public static DialogNoticeBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding the ID that
        // was not found, so the return is skipped and control falls through to the throw.
        missingId: {
            id = R.id.btnClose;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);

            if (btnClose == null) break missingId;

            id = R.id.btnOk;

            TextView btnOk = ViewBindings.findChildViewById(rootView, id);

            if (btnOk == null) break missingId;

            id = R.id.tvContent;

            TextView tvContent = ViewBindings.findChildViewById(rootView, id);

            if (tvContent == null) break missingId;

            id = R.id.tvTitle;

            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);

            // Reaching here means all four views exist; the cast below also requires the root
            // itself to be a LinearLayout, otherwise a ClassCastException is thrown.
            if (tvTitle == null) break missingId;

            // 全部找到后创建绑定实例
            return new DialogNoticeBinding((LinearLayout) rootView, btnClose, btnOk, tvContent, tvTitle);
        }
        // Example: if btnOk is absent, id is R.id.btnOk here, and the message ends with its full
        // resource name in package:type/entry form.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
