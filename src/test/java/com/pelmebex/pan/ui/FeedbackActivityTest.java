/*
 * Submits two feedback entries from the Mine page and checks validation, which fields reset, list
 * order and the shown reply. A reply set on the stub server for the first entry appears after a
 * refresh, with its status text changed.
 */
package com.pelmebex.pan.ui;

import static com.pelmebex.pan.ui.ProfileEditActivityTest.mine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;

import org.junit.Test;

/** Mine, feedback: type chips, content of 10 or more, contact; my feedback with status and reply. */
public class FeedbackActivityTest extends AppTest {

    @Test public void submitAndList() {
        MainActivity m = mine();
        m.findViewById(R.id.menuFeedback).performClick();
        FeedbackActivity f = (FeedbackActivity) next(m);
        ViewGroup list = f.findViewById(R.id.listContainer);
        // The list starts empty, so the empty view shows once the first load is done.
        until(() -> f.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);

        String bug = "上传大文件时进度条偶尔卡住不动", wish = "希望增加按大小筛选文件的功能";
        f.findViewById(R.id.tvType2).performClick();
        ((TextView) f.findViewById(R.id.etContact)).setText("qq 10001");
        ((TextView) f.findViewById(R.id.etContent)).setText("太短了");
        f.findViewById(R.id.btnSubmit).performClick();
        // Three characters are under the 10-character minimum, so the toast is the rejection
        // message.
        toast("请至少填写 10 个字的反馈内容");
        ((TextView) f.findViewById(R.id.etContent)).setText(bug);
        f.findViewById(R.id.btnSubmit).performClick();
        toast("反馈已提交，感谢你的反馈");
        until(() -> list.getChildCount() == 1);
        // After a submit the content is cleared but the contact is kept for the next entry.
        assertEquals("", text(f, R.id.etContent));
        assertEquals("qq 10001", text(f, R.id.etContact));

        f.findViewById(R.id.tvType3).performClick();
        ((TextView) f.findViewById(R.id.etContent)).setText(wish);
        f.findViewById(R.id.btnSubmit).performClick();
        until(() -> list.getChildCount() == 2);

        server.reply(bug, "已在新版本修复");
        f.findViewById(R.id.btnRefresh).performClick();
        until(() -> texts(list).contains("官方回复：已在新版本修复"));
        assertEquals(2, list.getChildCount());
        // The newer entry is listed first; texts joins each row's visible texts with "|", so the
        // checks read type, status, then content.
        String newest = texts(list.getChildAt(0)), older = texts(list.getChildAt(1));
        assertTrue(newest, newest.startsWith("其他|待处理|") && newest.endsWith("|" + wish));
        assertTrue(older, older.startsWith("问题反馈|已回复|") && older.endsWith("|" + bug + "|官方回复：已在新版本修复"));
        assertEquals(View.GONE, f.findViewById(R.id.tvEmpty).getVisibility());
    }
}
