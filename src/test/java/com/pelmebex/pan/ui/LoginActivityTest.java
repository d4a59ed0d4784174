/*
 * Drives LoginActivity's password, email-code and register tabs against the test server. Each test
 * first triggers a validation toast with bad input, then submits valid input. entersMain then
 * checks that the activity finished and started MainActivity, and that the server profile and the
 * stored user JSON both name the user. ForgotActivityTest reuses the static helpers b, code and
 * entersMain.
 */
package com.pelmebex.pan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.databinding.ActivityLoginBinding;
import com.pelmebex.pan.util.SP;

import org.junit.Test;

import java.time.Duration;

/** Password login, email-code login, register, each ending in MainActivity. */
public class LoginActivityTest extends AppTest {

    /**
     * Reads the private binding field b by reflection; any reflection failure becomes an
     * AssertionError.
     */
    static ActivityLoginBinding b(LoginActivity a) {
        try {
            java.lang.reflect.Field f = LoginActivity.class.getDeclaredField("b");
            f.setAccessible(true);
            return (ActivityLoginBinding) f.get(a);
        } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
    }

    /** Taps a send-code button; returns the code the server mailed once the countdown shows. */
    static String code(TextView btn, String email) {
        btn.performClick();
        // Waits for the countdown label, then requires its first value of 60 s and a disabled
        // button, so a second send cannot be tapped during the countdown.
        until(() -> btn.getText().toString().endsWith("s 后重发"));
        assertEquals("60s 后重发", btn.getText().toString());
        assertFalse(btn.isEnabled());
        // The server keeps the last code per address, so this works only after the send above has
        // gone through.
        return server.lastCode(email);
    }


    /** Submits, then MainActivity must open with the token and user stored. */
    static void entersMain(android.app.Activity a, TextView submit, String user) {
        submit.performClick();
        until(a::isFinishing);
        // The next activity started must be MainActivity, compared by class name from the intent's
        // component.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A profile call with the stored token must return the same user, which shows the login
        // stored a working token.
        assertEquals(user, call(cb -> Api.profile(cb)).get("username").getAsString());
        assertTrue(SP.userJson().contains("\"username\":\"" + user + "\""));
    }

    @Test public void passwordLogin() {
        String name = newUser();
        LoginActivity a = start(LoginActivity.class);
        ActivityLoginBinding b = b(a);
        b.btnSubmit.performClick();
        toast("请输入用户名或邮箱");
        b.etAccount.setText(name);
        b.etPwd.setText("secre");
        b.btnSubmit.performClick();
        toast("密码至少6位");
        b.etPwd.setText("secret1");
        entersMain(a, b.btnSubmit, name);
    }

    @Test public void codeLoginWithCountdown() {
        String name = newUser(), email = name + "@mail.test";
        LoginActivity a = start(LoginActivity.class);
        ActivityLoginBinding b = b(a);
        b.tabCode.performClick();
        b.etLoginEmail.setText(email);
        String code = code(b.btnSendLogin, email);
        // After the 60 s start, 59 s leaves one second; the next second brings back the original
        // label and enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("1s 后重发", b.btnSendLogin.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码", b.btnSendLogin.getText().toString());
        assertTrue(b.btnSendLogin.isEnabled());
        // Dropping the first character leaves five digits, so submit must stop at the six-digit
        // toast.
        b.etLoginCode.setText(code.substring(1));
        b.btnSubmit.performClick();
        toast("请输入6位验证码");
        b.etLoginCode.setText(code);
        entersMain(a, b.btnSubmit, name);
    }

    @Test public void register() {
        // nanoTime modulo 100000 gives a name such as reg12345 that is new on each run; the
        // two-letter "ab" below breaks the 3 to 20 length rule.
        String name = "reg" + System.nanoTime() % 100000, email = name + "@mail.test";
        LoginActivity a = start(LoginActivity.class);
        ActivityLoginBinding b = b(a);
        b.tabReg.performClick();
        b.etRegUser.setText("ab");
        b.etRegEmail.setText(email);
        b.etRegCode.setText(code(b.btnSendReg, email));
        b.etRegPwd.setText("secret1");
        b.btnSubmit.performClick();
        toast("用户名需3-20位");
        b.etRegUser.setText(name);
        entersMain(a, b.btnSubmit, name);
    }
}
