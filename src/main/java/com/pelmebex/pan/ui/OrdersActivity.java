/*
 * Lists the user's payment orders in a pull-to-refresh list. load fetches the whole list on open
 * and on each pull, replaces the contents of data and redraws the adapter, which reads data row by
 * row. The refresh spinner is switched on at the start of every load and switched off in both the
 * success and failure callbacks.
 */
package com.pelmebex.pan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.ActivityListBinding;
import com.pelmebex.pan.databinding.ItemOrderBinding;
import com.pelmebex.pan.model.Order;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrdersActivity extends AppCompatActivity {

    private ActivityListBinding b;
    /**
     * Backing list for the adapter. Only load changes it, and always as a full clear-and-add
     * replacement.
     */
    private final List<Order> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        b = ActivityListBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());
        b.tvTitle.setText("我的订单");
        b.btnBack.setOnClickListener(v -> finish());
        b.list.setLayoutManager(new LinearLayoutManager(this));
        b.list.setAdapter(new OrderAdapter());
        b.refresh.setColorSchemeColors(Theme.primary());
        b.refresh.setOnRefreshListener(this::load);
        load();
    }

    private void load() {
        // Set by hand because the first load, called from onCreate, is not started by a pull
        // gesture.
        b.refresh.setRefreshing(true);
        Api.orderList(new Http.Cb() {
            @Override public void ok(JsonObject d) {
                b.refresh.setRefreshing(false);
                List<Order> list = new Gson().fromJson(d.getAsJsonArray("list"),
                        new TypeToken<List<Order>>() {}.getType());
                data.clear();
                data.addAll(list);
                b.list.getAdapter().notifyDataSetChanged();
            }
            @Override public void fail(String msg) {
                b.refresh.setRefreshing(false);
                T.show(msg);
            }
        });
    }

    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
        @NonNull
        @Override
        public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup p, int type) {
            return new OrderViewHolder(ItemOrderBinding.inflate(LayoutInflater.from(p.getContext()), p, false));
        }
        @Override
        public void onBindViewHolder(@NonNull OrderViewHolder h, int pos) {
            Order o = data.get(pos);
            h.b.tvName.setText(o.product_name);
            h.b.tvNo.setText("单号 " + o.order_no + " · "
                    + ("wxpay".equals(o.pay_type) ? "微信" : "支付宝"));
            // Locale.US fixes a dot as the decimal separator and two places whatever the device
            // locale, so 9.9 becomes ¥9.90.
            h.b.tvAmount.setText("¥" + String.format(Locale.US, "%.2f", o.amount));
            h.b.tvTime.setText(T.time(o.created_at));
            String status;
            int color;
            // Status 1 is paid and 2 is closed. Every other value, unknown codes included, is
            // shown as awaiting payment.
            if (o.status == 1) { status = "已支付"; color = 0xFF2F9E44; }
            else if (o.status == 2) { status = "已关闭"; color = 0xFF9AA0AA; }
            else { status = "待支付"; color = 0xFFE8590C; }
            h.b.tvStatus.setText(status);
            h.b.tvStatus.setTextColor(color);
        }
        @Override public int getItemCount() { return data.size(); }

        class OrderViewHolder extends RecyclerView.ViewHolder {
            ItemOrderBinding b;
            OrderViewHolder(ItemOrderBinding b) { super(b.getRoot()); this.b = b; }
        }
    }
}
