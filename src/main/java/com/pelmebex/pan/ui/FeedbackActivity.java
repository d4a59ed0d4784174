/*
 * Lets the user pick a feedback type, submit text with an optional contact, and browse their past
 * feedback as cards built in code. curType is shared state: the chip handlers set it and submit
 * sends it. Each list load clears the container and rebuilds one card per item, so a refresh after
 * submitting shows the new entry without duplicates. Network results arrive through Http.Cb
 * callbacks that update the views directly.
 */
package com.pelmebex.pan.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelmebex.pan.R;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.ActivityFeedbackBinding;
import com.pelmebex.pan.util.T;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 反馈中心
 * 功能：
 * 1) 类型选择（功能建议/问题反馈/其他，单选 chip）
 * 2) 内容至少 10 字 + 可选联系方式
 * 3) 我的反馈列表：类型色小标签 + 状态色小标签（待处理/已回复/已关闭）+ 回复高亮
 * 4) 按钮刷新
 */
public class FeedbackActivity extends AppCompatActivity {

    private ActivityFeedbackBinding binding;
    /** 当前选中的反馈类型 */
    private String curType = "功能建议";
    /**
     * Formats timestamps for the card header and is only used from the list callback.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFeedbackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnBack.setOnClickListener(v -> finish());
        bindTypes();
        binding.btnSubmit.setOnClickListener(v -> submit());
        binding.btnRefresh.setOnClickListener(v -> loadList());

        loadList();
    }

    /** 绑定三个 chip 的选中切换 */
    private void bindTypes() {
        binding.tvType1.setOnClickListener(v -> selectType(0));
        binding.tvType2.setOnClickListener(v -> selectType(1));
        binding.tvType3.setOnClickListener(v -> selectType(2));
    }

    private void selectType(int idx) {
        // Index 0 and 1 map to the first two types; any other index falls through to 其他.
        curType = idx == 0 ? "功能建议" : (idx == 1 ? "问题反馈" : "其他");
        TextView[] arr = {binding.tvType1, binding.tvType2, binding.tvType3};
        // Exactly one chip gets the "on" background and text colour and the others are reset, so
        // tapping the same chip again changes nothing.
        for (int i = 0; i < arr.length; i++) {
            boolean on = (i == idx);
            arr[i].setBackgroundResource(on ? R.drawable.bg_chip_on : R.drawable.bg_chip);
            arr[i].setTextColor(ContextCompat.getColor(this, on ? R.color.mango_text : R.color.text_sub));
        }
    }

    /** 提交反馈 */
    private void submit() {
        String content = binding.etContent.getText().toString().trim();
        String contact = binding.etContact.getText().toString().trim();
        // Length is counted after trimming, one per char, so ten Chinese characters pass while
        // surrounding spaces do not count.
        if (content.length() < 10) {
            T.show("请至少填写 10 个字的反馈内容");
            return;
        }
        // The button stays disabled until a callback fires, so a second tap can't send the same
        // feedback twice.
        binding.btnSubmit.setEnabled(false);
        Api.feedbackSubmit(curType, content, contact, new Http.Cb() {
            @Override public void ok(JsonObject j) {
                binding.btnSubmit.setEnabled(true);
                T.show("反馈已提交，感谢你的反馈");
                // Only the content is cleared; the contact field keeps its value for the next
                // submission.
                binding.etContent.setText("");
                loadList();
            }
            @Override public void fail(String m) {
                binding.btnSubmit.setEnabled(true);
                T.show(m);
            }
        });
    }

    /** 加载我的反馈列表 */
    private void loadList() {
        Api.feedbackList(new Http.Cb() {
            @Override public void ok(JsonObject j) {
                if (binding == null) return;
                // Removing the old cards first keeps repeated loads from stacking duplicates.
                binding.listContainer.removeAllViews();
                // A null response or one without list becomes an empty array, which shows the
                // empty hint and adds no cards.
                JsonArray arr = (j != null && j.has("list")) ? j.getAsJsonArray("list") : new JsonArray();
                binding.tvEmpty.setVisibility(arr.size() == 0 ? View.VISIBLE : View.GONE);
                for (JsonElement el : arr) addCard(el.getAsJsonObject());
            }
            @Override public void fail(String m) { T.show(m); }
        });
    }

    /** 渲染一张反馈卡片 */
    private void addCard(JsonObject o) {
        int pad = dp(14);

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.bg_card);
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cp.bottomMargin = dp(10);
        card.setLayoutParams(cp);
        card.setPadding(pad, pad, pad, pad);

        // 第一行：类型标签 + 状态标签 + 时间（右对齐）
        LinearLayout top = new LinearLayout(this);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        String type = str(o, "type");
        // A missing status counts as 0. Values 1 and 2 pick the replied and closed labels, and any
        // other value shows as pending with the amber colours.
        int status = (o.has("status") ? o.get("status").getAsInt() : 0);
        TextView tType = tag(type == null ? curType : type, "#B36B00", "#FFF3D6");
        String stStr = status == 1 ? "已回复" : (status == 2 ? "已关闭" : "待处理");
        String stColor = status == 1 ? "#1B7A34" : (status == 2 ? "#8A8F99" : "#B36B00");
        String stBg = status == 1 ? "#E6F6EC" : (status == 2 ? "#EEF0F4" : "#FFF3D6");
        TextView tStatus = tag(stStr, stColor, stBg);
        TextView tTime = new TextView(this);
        // created_at is read as seconds. A missing value becomes 0, which fmt turns into an empty
        // string.
        tTime.setText(fmt(o.has("created_at") ? o.get("created_at").getAsLong() : 0));
        tTime.setTextColor(Color.parseColor("#B6BAC2"));
        tTime.setTextSize(11f);
        // Zero width with weight 1 makes the time label take all the width left after the two
        // tags, and END gravity puts its text at the right edge.
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        top.addView(tType);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.leftMargin = dp(8);
        top.addView(tStatus, lp2);
        top.addView(tTime, tp);
        tTime.setGravity(Gravity.END);
        card.addView(top);

        // 反馈内容
        TextView tContent = new TextView(this);
        tContent.setText(str(o, "content"));
        tContent.setTextColor(ContextCompat.getColor(this, R.color.text_main));
        tContent.setTextSize(13.5f);
        tContent.setLineSpacing(dp(3), 1f);
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clp.topMargin = dp(10);
        tContent.setLayoutParams(clp);
        card.addView(tContent);

        // 回复高亮条
        String reply = str(o, "reply");
        // The reply block is added only when the reply text is non-empty, since str turns missing
        // or null fields into "".
        if (reply != null && !reply.isEmpty()) {
            TextView tReply = new TextView(this);
            tReply.setText("官方回复：" + reply);
            tReply.setTextColor(Color.parseColor("#1864AB"));
            tReply.setTextSize(13f);
            tReply.setLineSpacing(dp(3), 1f);
            tReply.setBackgroundColor(Color.parseColor("#F1F8FF"));
            tReply.setPadding(dp(10), dp(8), dp(10), dp(8));
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.topMargin = dp(10);
            tReply.setLayoutParams(rlp);
            card.addView(tReply);
        }

        binding.listContainer.addView(card);
    }

    /** 创建类型/状态小标签 */
    private TextView tag(String text, String colorHex, String bgHex) {
        TextView t = new TextView(this);
        t.setText(text);
        t.setTextColor(Color.parseColor(colorHex));
        t.setTextSize(11f);
        t.setPadding(dp(8), dp(3), dp(8), dp(3));
        t.setBackgroundColor(Color.parseColor(bgHex));
        return t;
    }

    private String str(JsonObject o, String k) {
        // Returns "" rather than null for a missing or JSON-null key, so callers can use the
        // result without null checks.
        return (o != null && o.has(k) && !o.get(k).isJsonNull()) ? o.get(k).getAsString() : "";
    }

    private String fmt(long ts) {
        // Multiplies seconds by 1000 to get the milliseconds Date expects; zero or negative input
        // gives "".
        return ts > 0 ? sdf.format(new Date(ts * 1000L)) : "";
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: 10 dp at density 1.75 is 17.5, and adding 0.5 gives 18.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
