/*
 * Creates an order for one product as soon as the screen opens, then lets the user open the
 * returned payment page and waits for payment to be confirmed. After the order comes back, a
 * repeating task on the main looper asks for its status every three seconds. The check button runs
 * the same query but reports each result to the user. A paid status cancels polling and closes the
 * screen shortly after; onDestroy also cancels any pending poll.
 */
package com.pelmebex.pan.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.ActivityPayBinding;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;

public class PayActivity extends AppCompatActivity {

    private ActivityPayBinding b;
    /**
     * Both start empty, and empty means not known yet. query and the pay button do nothing until
     * createOrder fills them.
     */
    private String orderNo = "";
    private String payUrl = "";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by startPoll. removeCallbacks uses it to stop the repeating check.
     */
    private Runnable poller;

    public static void open(Context c, long productId, String name, String payType) {
        Intent it = new Intent(c, PayActivity.class);
        it.putExtra("pid", productId);
        it.putExtra("name", name);
        it.putExtra("payType", payType);
        c.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        b = ActivityPayBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());

        Theme.tintBg(b.btnOpenPay);
        Theme.soft(b.btnQuery);
        b.btnQuery.setTextColor(Theme.softText());

        long productId = getIntent().getLongExtra("pid", 0);
        String name = getIntent().getStringExtra("name");
        String payType = getIntent().getStringExtra("payType");

        b.tvName.setText(name);
        b.btnBack.setOnClickListener(v -> finish());
        b.btnOpenPay.setOnClickListener(v -> {
            // ACTION_VIEW hands the URL to whatever app handles it. If none can, the exception is
            // caught and a toast is shown.
            if (!payUrl.isEmpty()) {
                try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl))); }
                catch (Exception e) { T.show("无法打开支付页"); }
            }
        });
        b.btnQuery.setOnClickListener(v -> query(false));

        createOrder(productId, payType);
    }

    private void createOrder(long productId, String payType) {
        Api.createOrder(productId, payType, new Http.Cb() {
            @Override
            public void ok(JsonObject d) {
                // A missing order_no leaves this empty, which turns every later status query into
                // a no-op.
                orderNo = d.has("order_no") ? d.get("order_no").getAsString() : "";
                payUrl = d.has("pay_url") && !d.get("pay_url").isJsonNull()
                        ? d.get("pay_url").getAsString() : "";
                // pay_url 为空时改用 qrcode
                if (payUrl.isEmpty() && d.has("qrcode") && !d.get("qrcode").isJsonNull()) {
                    payUrl = d.get("qrcode").getAsString();
                }

                // Shows the amount string exactly as the server sent it, or 0.00 when the field is
                // absent.
                b.tvAmount.setText("¥" + (d.has("amount") ? d.get("amount").getAsString() : "0.00"));
                b.tvStatus.setText("订单已创建，请前往支付");
                b.btnOpenPay.setVisibility(View.VISIBLE);
                // Polling starts only once the order exists. A failed order shows the error and
                // never polls.
                startPoll();
            }

            @Override public void fail(String msg) {
                b.tvStatus.setText("下单失败：" + msg);
                T.show(msg);
            }
        });
    }

    private void startPoll() {
        poller = new Runnable() {
            @Override
            public void run() {
                query(true);
                // Reschedules itself right after issuing each request, without waiting for the
                // response, so checks go out every 3000 ms until removed.
                handler.postDelayed(this, 3000);
            }
        };
        handler.postDelayed(poller, 3000);
    }

    /**
     * silent is true for the background poll, which hides not-paid results and errors. The button
     * passes false, so the user sees them.
     */
    private void query(boolean silent) {
        if (orderNo.isEmpty()) return;
        Api.orderStatus(orderNo, new Http.Cb() {
            @Override public void ok(JsonObject d) {
                if (d.get("paid").getAsBoolean()) {
                    // Stops the repeating poll before closing so that no further checks are
                    // scheduled.
                    handler.removeCallbacks(poller);
                    b.tvStatus.setText("支付成功，权益已到账");
                    T.show("支付成功");
                    // The 800 ms delay keeps the success text on screen briefly before the
                    // activity finishes.
                    new Handler().postDelayed(PayActivity.this::finish, 800);
                } else if (!silent) {
                    b.tvStatus.setText("尚未检测到支付，请完成付款后稍候");
                }
            }
            @Override public void fail(String msg) {
                if (!silent) T.show(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops any pending poll so status queries stop once the screen is destroyed.
        handler.removeCallbacks(poller);
        super.onDestroy();
    }
}
