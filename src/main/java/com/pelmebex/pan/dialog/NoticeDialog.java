/*
 * Shows a notice as an AlertDialog built from DialogNoticeBinding, with the Notice's title and
 * content and a tinted OK button.
 */
package com.pelmebex.pan.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.pelmebex.pan.databinding.DialogNoticeBinding;
import com.pelmebex.pan.model.Notice;
import com.pelmebex.pan.util.Theme;

/** 公告弹窗：标题 + 正文，「我知道了」和关闭按钮都收起 */
public class NoticeDialog {
    public static void show(Activity act, Notice n) {
        DialogNoticeBinding b = DialogNoticeBinding.inflate(act.getLayoutInflater());
        b.tvTitle.setText(n.title);
        b.tvContent.setText(n.content);
        Theme.tintBg(b.btnOk);
        AlertDialog d = new AlertDialog.Builder(act).setView(b.getRoot()).create();
        // 透明窗口背景，露出布局自带的圆角卡片
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The listeners capture d, so the dialog must be created before they are set; both buttons
        // only dismiss it.
        b.btnOk.setOnClickListener(v -> d.dismiss());
        b.btnClose.setOnClickListener(v -> d.dismiss());
        d.show();
    }
}
