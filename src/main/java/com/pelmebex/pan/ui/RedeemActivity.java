/*
 * Redeems a typed card number through Api.redeem. The button stays disabled while the request
 * runs, and success clears the field.
 */
package com.pelmebex.pan.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.ActivityRedeemBinding;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;

/** 卡密兑换：输入卡号兑换 */
public class RedeemActivity extends AppCompatActivity {

    private ActivityRedeemBinding binding;

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        binding = ActivityRedeemBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Theme.tintBg(binding.btnRedeem);
        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnRedeem.setOnClickListener(v -> {
            String card = binding.etCard.getText().toString().trim();
            // A blank or whitespace-only entry is rejected before any request.
            if (card.isEmpty()) { T.show("请输入卡号"); return; }
            // Blocks repeat submissions until a response arrives; both callbacks turn it back on.
            binding.btnRedeem.setEnabled(false);
            Api.redeem(card, new Http.Cb() {
                @Override public void ok(JsonObject d) {
                    binding.btnRedeem.setEnabled(true);
                    T.show("兑换成功");
                    // Cleared only on success, so after a failure the number stays for a retry.
                    binding.etCard.setText("");
                }
                @Override public void fail(String m) {
                    binding.btnRedeem.setEnabled(true);
                    T.show(m);
                }
            });
        });
    }
}
