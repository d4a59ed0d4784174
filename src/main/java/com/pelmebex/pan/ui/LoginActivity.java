/*
 * Runs the sign-in screen, which switches between three forms held in the field mode: account plus
 * password, email plus emailed code, and registration. Tab taps call switchMode, which restyles
 * the tabs, shows one form group and relabels the submit button. submit and sendCode then read
 * mode to decide which fields to validate and which Api call to make. A code request starts a
 * per-button countdown on the main-thread handler h, which onDestroy clears. A successful login or
 * registration stores the token and user JSON, opens MainActivity and finishes this screen.
 */
package com.pelmebex.pan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.api.Http;
import com.pelmebex.pan.databinding.ActivityLoginBinding;
import com.pelmebex.pan.model.User;
import com.pelmebex.pan.util.SP;
import com.pelmebex.pan.util.T;
import com.pelmebex.pan.util.Theme;

/**
 * 登录页：
 * <p>
 * 三种模式切换：
 * 1. 用户名 / 邮箱 + 密码（默认）
 * 2. 邮箱 + 验证码（无需密码）
 * 3. 注册（用户名 + 邮箱 + 验证码 + 密码）
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * View binding inflated in onCreate; every view access goes through it, so no method here may
     * run before onCreate sets it.
     */
    private ActivityLoginBinding b;
    /**
     * Read again inside the submit callback when the server answers, so the success message
     * reflects the tab selected at that moment, not necessarily the one active when the request
     * was sent.
     */
    private int mode = 0;            // 0=密码 1=验证码 2=注册
    /**
     * Bound to the main looper so countdown ticks can touch views directly.
     */
    private final Handler h = new Handler(Looper.getMainLooper());
    /**
     * Seconds left on the login-code and registration-code countdowns, kept separate so each send
     * button cools down on its own.
     */
    private int loginLeft = 0, regLeft = 0;

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        b = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());

        b.tabPwd.setOnClickListener(v -> switchMode(0));
        b.tabCode.setOnClickListener(v -> switchMode(1));
        b.tabReg.setOnClickListener(v -> switchMode(2));
        b.btnSendLogin.setOnClickListener(v -> sendCode(true));
        b.btnSendReg.setOnClickListener(v -> sendCode(false));
        b.btnSubmit.setOnClickListener(v -> submit());
        int soft = Theme.softText();
        b.btnForgotPwd.setTextColor(soft);
        b.btnForgotUser.setTextColor(soft);
        b.btnForgotPwd.setOnClickListener(v -> openForgot(0));
        b.btnForgotUser.setOnClickListener(v -> openForgot(1));
        // 主题着色
        Theme.tintBg(b.btnSubmit);
        Theme.soft(b.btnSendLogin);
        b.btnSendLogin.setTextColor(soft);
        Theme.soft(b.btnSendReg);
        b.btnSendReg.setTextColor(soft);

        // Applies the password form as the initial state; tabs and groups get their selected
        // styling only through switchMode.
        switchMode(0);
    }

    /** 打开找回页（mode 0=忘记密码 / 1=忘记用户名） */
    private void openForgot(int mode) {
        // The parameter shadows the field mode; only the argument is sent, as the intent extra
        // "mode".
        Intent i = new Intent(this, ForgotActivity.class);
        i.putExtra("mode", mode);
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void fadeIn() {
        AlphaAnimation a = new AlphaAnimation(0f, 1f);
        a.setDuration(260);
        b.groupPwd.startAnimation(a);
    }

    private void switchMode(int m) {
        mode = m;
        b.tabPwd.setBackground(m == 0 ? Theme.selectBg(this, 12, 0) : null);
        b.tabCode.setBackground(m == 1 ? Theme.selectBg(this, 12, 0) : null);
        b.tabReg.setBackground(m == 2 ? Theme.selectBg(this, 12, 0) : null);
        int dark = Theme.dark();
        b.tabPwd.setTextColor(m == 0 ? dark : 0xFF666666);
        // Fake bold is set on the view's paint, which does not by itself trigger a redraw, hence
        // the invalidate call after each tab.
        b.tabPwd.getPaint().setFakeBoldText(m == 0);
        b.tabPwd.invalidate();
        b.tabCode.setTextColor(m == 1 ? dark : 0xFF666666);
        b.tabCode.getPaint().setFakeBoldText(m == 1);
        b.tabCode.invalidate();
        b.tabReg.setTextColor(m == 2 ? dark : 0xFF666666);
        b.tabReg.getPaint().setFakeBoldText(m == 2);
        b.tabReg.invalidate();

        b.groupPwd.setVisibility(m == 0 ? View.VISIBLE : View.GONE);
        b.groupCode.setVisibility(m == 1 ? View.VISIBLE : View.GONE);
        b.groupReg.setVisibility(m == 2 ? View.VISIBLE : View.GONE);

        b.tvSubtitle.setText(m == 0 ? "欢迎回来，请登录"
                : m == 1 ? "邮箱验证码登录，无需密码"
                : "创建你的芒果云盘账号");
        b.btnSubmit.setText(m == 0 ? "登 录"
                : m == 1 ? "验证码登录"
                : "注 册");

        // 当前表单淡入
        AlphaAnimation a = new AlphaAnimation(0.35f, 1f);
        // Starts from 0.35 alpha, so the newly shown group is never fully invisible during the 240
        // ms fade.
        a.setDuration(240);
        (m == 0 ? b.groupPwd : m == 1 ? b.groupCode : b.groupReg).startAnimation(a);
    }

    /** 校验邮箱格式 */
    private boolean validEmail(String s) {
        // Uses the platform email pattern; an empty string does not match, so empty fields are
        // rejected here too.
        return Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    private void sendCode(boolean login) {
        String email = (login ? b.etLoginEmail : b.etRegEmail).getText().toString().trim();
        if (!validEmail(email)) { T.show("请输入正确的邮箱"); return; }
        TextView btn = login ? b.btnSendLogin : b.btnSendReg;
        // The type is "register" only when the registration tab is active and the request comes
        // from its button; every other request asks for a login code.
        String type = (mode == 2 && !login) ? "register" : "login";
        // Stays disabled while the request is pending: fail re-enables it, while ok hands it to
        // tick, which keeps it disabled until the countdown ends.
        btn.setEnabled(false);
        Api.sendCode(email, type, new Http.Cb() {
            @Override public void ok(JsonObject d) { T.show("验证码已发送，请查收邮件"); tick(login, 60); }
            @Override public void fail(String m) { btn.setEnabled(true); T.show(m); }
        });
    }

    private void tick(boolean login, int sec) {
        TextView btn = login ? b.btnSendLogin : b.btnSendReg;
        // The count lives in a field rather than a captured local, so the reposted runnable sees
        // each decrement.
        if (login) loginLeft = sec; else regLeft = sec;

        Runnable r = new Runnable() {
            @Override public void run() {
                // Each run shows the current count, decrements it and reposts itself a second
                // later. With sec = 60 the label goes from 60s down to 1s over runs at 0 to 59
                // seconds, and the run at 60 seconds finds 0 and restores the original label.
                int left = login ? loginLeft : regLeft;
                if (left <= 0) { btn.setEnabled(true); btn.setText("获取验证码"); return; }
                btn.setEnabled(false);
                btn.setText(left + "s 后重发");
                if (login) loginLeft--; else regLeft--;
                h.postDelayed(this, 1000);
            }
        };
        // Posting through h puts every tick, including the first, on the main thread, whichever
        // thread the ok callback arrives on.
        h.post(r);
    }

    private void submit() {
        // Disabled up front; each validation exit below and both callbacks re-enable it, so any
        // new early return must do the same.
        b.btnSubmit.setEnabled(false);
        Http.Cb cb = new Http.Cb() {
            @Override public void ok(JsonObject d) {
                b.btnSubmit.setEnabled(true);
                // A missing token is stored as an empty string rather than leaving the previous
                // one.
                String tk = d.has("token") ? d.get("token").getAsString() : "";
                if (d.has("user") && d.get("user").isJsonObject()) {
                    // The user object is parsed into User and serialized again, so only fields
                    // User maps are kept; without a user object the stored user JSON is left
                    // unchanged.
                    User u = new Gson().fromJson(d.getAsJsonObject("user"), User.class);
                    SP.setUserJson(new Gson().toJson(u));
                }
                SP.setToken(tk);
                T.show(mode == 2 ? "注册成功" : "登录成功");
                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                // Clear-top closes anything above an existing MainActivity, and finish removes
                // this screen from the back stack.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
            @Override public void fail(String m) { b.btnSubmit.setEnabled(true); T.show(m); }
        };

        if (mode == 0) {
            String acc = b.etAccount.getText().toString().trim();
            // The password is not trimmed, so spaces count toward the six-character minimum.
            String pwd = b.etPwd.getText().toString();
            if (acc.isEmpty()) { b.btnSubmit.setEnabled(true); T.show("请输入用户名或邮箱"); return; }
            if (pwd.length() < 6) { b.btnSubmit.setEnabled(true); T.show("密码至少6位"); return; }
            Api.login(acc, pwd, cb);
        } else if (mode == 1) {
            String email = b.etLoginEmail.getText().toString().trim();
            String code = b.etLoginCode.getText().toString().trim();
            if (!validEmail(email)) { b.btnSubmit.setEnabled(true); T.show("邮箱格式不正确"); return; }
            if (code.length() != 6) { b.btnSubmit.setEnabled(true); T.show("请输入6位验证码"); return; }
            Api.loginByCode(email, code, cb);
        } else {
            String user = b.etRegUser.getText().toString().trim();
            String email = b.etRegEmail.getText().toString().trim();
            String code = b.etRegCode.getText().toString().trim();
            String pwd = b.etRegPwd.getText().toString();
            // Username length is checked after trimming: 3 to 20 characters inclusive.
            if (user.length() < 3 || user.length() > 20) { b.btnSubmit.setEnabled(true); T.show("用户名需3-20位"); return; }
            if (!validEmail(email)) { b.btnSubmit.setEnabled(true); T.show("邮箱格式不正确"); return; }
            if (code.length() != 6) { b.btnSubmit.setEnabled(true); T.show("请输入6位验证码"); return; }
            if (pwd.length() < 6) { b.btnSubmit.setEnabled(true); T.show("密码至少6位"); return; }
            Api.register(user, email, code, pwd, cb);
        }
    }

    @Override
    protected void onDestroy() {
        h.removeCallbacksAndMessages(null);   // ends the countdowns with the screen
        super.onDestroy();
    }
}
