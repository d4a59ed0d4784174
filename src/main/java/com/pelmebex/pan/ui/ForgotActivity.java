/*
 * Handles two email-code flows, chosen by mode. One resets the password and logs the user in with
 * the returned token; the other looks up the username and shows it in a dialog. The mode comes
 * from the "mode" intent extra and can be switched by tabs. It decides both the code purpose sent
 * to the server and the branch taken by submit. A main-thread handler drives the resend countdown
 * through the shared left field and is cleared in onDestroy.
 */
package com.pelmebex.pan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.ActivityForgotBinding;
import com.pelmebex.pan.model.User;
import com.pelmebex.pan.util.SP;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;

/**
 * 忘记密码 / 找回用户名
 * - 方式一：邮箱 → 验证码 + 新密码 → 重置并自动登录（成功后 SP.token = 返回 token，直接进 MainActivity）
 * - 方式二：邮箱 → 验证码 → 查明文用户名
 */
public class ForgotActivity extends AppCompatActivity {

    private ActivityForgotBinding binding;
    /**
     * In sendCode and submit, any value other than 0 takes the username lookup path.
     */
    private int mode = 0;                 // 0 重置密码 / 1 找回用户名
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds remaining in the resend countdown, read and decremented by the tick runnable.
     */
    private int left = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityForgotBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnBack.setOnClickListener(v -> finish());
        binding.tabPwd.setOnClickListener(v -> switchMode(0));
        binding.tabUser.setOnClickListener(v -> switchMode(1));
        binding.btnSend.setOnClickListener(v -> sendCode());
        binding.btnSubmit.setOnClickListener(v -> submit());

        // 软色风格
        Theme.tintBg(binding.btnSubmit);
        Theme.soft(binding.btnSend);
        binding.btnSend.setTextColor(Theme.softText());

        switchMode(getIntent().getIntExtra("mode", 0));
    }

    private void switchMode(int m) {
        mode = m;
        int dk = Theme.dark();
        binding.tabPwd.setBackground(m == 0 ? Theme.selectBg(this, 12, 0) : null);
        binding.tabUser.setBackground(m == 1 ? Theme.selectBg(this, 12, 0) : null);
        binding.tabPwd.setTextColor(m == 0 ? dk : 0xFF666666);
        binding.tabUser.setTextColor(m == 1 ? dk : 0xFF666666);
        binding.boxNewPwd.setVisibility(m == 0 ? View.VISIBLE : View.GONE);
        binding.btnSubmit.setText(m == 0 ? "重置密码并登录" : "查询用户名");

        // 切 tab 淡入过渡
        AlphaAnimation aa = new AlphaAnimation(0.35f, 1f);
        aa.setDuration(220);
        (m == 0 ? binding.boxNewPwd : binding.etCode).startAnimation(aa);
    }

    private boolean validEmail(String e) {
        return Patterns.EMAIL_ADDRESS.matcher(e).matches();
    }

    /** 发送验证码 */
    private void sendCode() {
        String email = binding.etEmail.getText().toString().trim();
        if (!validEmail(email)) { T.show("请输入正确的邮箱"); return; }
        // The purpose string follows the current mode, matching the branch submit will take.
        String purpose = mode == 0 ? "reset" : "find";
        // The button stays disabled on success because tick keeps it off until the countdown ends;
        // only a failure re-enables it here.
        binding.btnSend.setEnabled(false);
        Api.sendCode(email, purpose, new Http.Cb() {
            @Override public void ok(JsonObject j) {
                T.show("验证码已发送，请查收邮件");
                tick(60);
            }
            @Override public void fail(String m) {
                binding.btnSend.setEnabled(true);
                T.show(m);
            }
        });
    }

    /** 发送验证码按钮倒计时 */
    private void tick(int sec) {
        left = sec;
        // For tick(60), the first run shows 60s, sets left to 59 and reposts itself every second.
        // The run after the 1s label sees 0 and restores the button, about 60 seconds later.
        handler.post(new Runnable() {
            @Override public void run() {
                if (left <= 0) {
                    binding.btnSend.setEnabled(true);
                    binding.btnSend.setText("获取验证码");
                } else {
                    binding.btnSend.setEnabled(false);
                    binding.btnSend.setText(left + "s 后重发");
                    left--;
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /** 提交：按 mode 分流 */
    private void submit() {
        String email = binding.etEmail.getText().toString().trim();
        String code = binding.etCode.getText().toString().trim();
        if (!validEmail(email)) { T.show("邮箱格式不正确"); return; }
        // The code must be exactly six characters after trimming; its content is not checked here.
        if (code.length() != 6) { T.show("请输入6位验证码"); return; }
        // The button is disabled before the branch, so every early return and every callback below
        // re-enables it.
        binding.btnSubmit.setEnabled(false);

        if (mode == 0) {
            // 重置密码 → 后端返回 token → 直接登录进主页
            String pwd = binding.etNewPwd.getText().toString();
            if (pwd.length() < 6 || pwd.length() > 32) {
                binding.btnSubmit.setEnabled(true);
                T.show("新密码需6-32位");
                return;
            }
            Api.resetPassword(email, code, pwd, new Http.Cb() {
                @Override public void ok(JsonObject j) {
                    binding.btnSubmit.setEnabled(true);
                    saveAndEnter(j);
                    T.show("密码已重置，已自动登录");
                }
                @Override public void fail(String m) {
                    binding.btnSubmit.setEnabled(true);
                    T.show(m);
                }
            });
        } else {
            // 找回用户名 → 弹窗展示
            Api.findUsername(email, code, new Http.Cb() {
                @Override public void ok(JsonObject j) {
                    binding.btnSubmit.setEnabled(true);
                    // A missing username or nickname becomes "", and an empty nickname leaves the
                    // second line out.
                    String username = j.has("username") ? j.get("username").getAsString() : "";
                    String nickname = j.has("nickname") ? j.get("nickname").getAsString() : "";
                    // The dialog can't be cancelled, so the only way out is 去登录, which closes this
                    // screen.
                    new AlertDialog.Builder(ForgotActivity.this)
                            .setTitle("查询成功")
                            .setMessage("你的用户名为：" + username
                                    + (nickname.isEmpty() ? "" : "\n昵称：" + nickname))
                            .setPositiveButton("去登录", (d, w) -> finish())
                            .setCancelable(false)
                            .show();
                }
                @Override public void fail(String m) {
                    binding.btnSubmit.setEnabled(true);
                    T.show(m);
                }
            });
        }
    }

    /** 重置成功：保存 token + user，进入主页 */
    private void saveAndEnter(JsonObject j) {
        // A missing token is stored as "" rather than skipping the write.
        String token = j.has("token") ? j.get("token").getAsString() : "";
        if (j.has("user") && j.get("user").isJsonObject()) {
            // The user object is parsed into User and written back out, so only the fields User
            // maps are kept.
            User u = new Gson().fromJson(j.getAsJsonObject("user"), User.class);
            SP.setUserJson(new Gson().toJson(u));
        }
        SP.setToken(token);
        // CLEAR_TOP removes screens stacked above an existing MainActivity before entering it, and
        // finish drops this screen.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);   // ends the countdown with the screen
        super.onDestroy();
    }
}
