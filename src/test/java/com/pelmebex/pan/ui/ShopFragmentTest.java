/*
 * Follows a purchase from the shop tab: choosing a boost product and WeChat Pay, then the order
 * screen. That screen opens a payment link and reports no payment yet. Finally the mine tab's
 * orders list must show this order and one created directly through the API.
 */
package com.pelmebex.pan.ui;

import static com.pelmebex.pan.ui.MineFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.R;
import com.pelmebex.pan.api.Api;

import org.junit.Test;

/** Shop tab → a product and a pay method → PayActivity's order (never paid) → mine → orders. */
public class ShopFragmentTest extends AppTest {

    @Test public void chooseOrderQueryList() {
        login();
        MainActivity m = click(main(), R.id.tabShop, R.id.btnPay);
        toast("请先选择套餐或商品");   // nothing chosen yet
        ViewGroup vip = m.findViewById(R.id.boxVip), boost = m.findViewById(R.id.boxBoost), quota = m.findViewById(R.id.boxQuota);
        // Each box holds two products once the catalogue loads. The VIP box lists the monthly card
        // first, with its sale price and its original price.
        until(() -> vip.getChildCount() == 2 && boost.getChildCount() == 2 && quota.getChildCount() == 2);
        assertTrue(texts(vip), texts(vip).startsWith("VIP 月卡|热卖|30 天满速下载|¥15.00|原价 ¥20.00|选择|VIP 年卡"));
        assertTrue(texts(quota).contains("扩容 1 TB"));

        // Child 1 of the boost box is the seven-day boost card, and the pay bar must then show its
        // price of 9.90.
        boost.getChildAt(1).performClick();
        assertEquals("¥9.90", ((TextView) m.findViewById(R.id.payBar).findViewById(R.id.tvPrice)).getText().toString());
        m.findViewById(R.id.payWxpay).performClick();
        m.findViewById(R.id.btnPay).performClick();
        Activity p = next(m);
        until(() -> p.findViewById(R.id.btnOpenPay).getVisibility() == View.VISIBLE);
        assertEquals("加速卡 7 天", text(p, R.id.tvName));
        assertEquals("¥9.90", text(p, R.id.tvAmount));
        assertEquals("订单已创建，请前往支付", text(p, R.id.tvStatus));
        p.findViewById(R.id.btnOpenPay).performClick();
        Intent pay = shadowOf(p).getNextStartedActivity();
        // Opening payment must fire a VIEW intent on a URL containing /pay/.
        assertTrue(pay.getAction().equals(Intent.ACTION_VIEW) && pay.getDataString().contains("/pay/"));
        p.findViewById(R.id.btnQuery).performClick();
        until(() -> text(p, R.id.tvStatus).equals("尚未检测到支付，请完成付款后稍候"));

        call(cb -> Api.createOrder(1, "alipay", cb));
        Activity o = next(click(m, R.id.tabMine, R.id.menuOrders));
        String s = texts(rows(o, 2));
        // Newest first: the VIP order made through the API comes on top, then the boost order.
        // Each is still pending and shows its pay method.
        assertTrue(s, s.matches("VIP 月卡\\|待支付\\|单号 \\d+ · 支付宝\\|.*\\|¥15.00\\|加速卡 7 天\\|待支付\\|单号 \\d+ · 微信\\|.*\\|¥9.90"));
    }
}
