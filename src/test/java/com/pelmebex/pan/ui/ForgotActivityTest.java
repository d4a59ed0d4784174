/*
 * Drives ForgotActivity in both of its modes, each opened through a link on LoginActivity, against
 * the test server. Each test registers a fresh user and sends a code to that user's address. It
 * then submits one bad input and checks the toast, then submits valid input. Password mode must
 * end in MainActivity, and the new password must then log in at the API. User-name mode hides the
 * new-password box and shows the name in a dialog.
 */
package com.pelmebex.pan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.pelmebex.pan.AppTest;
import com.pelmebex.pan.api.Api;
import com.pelmebex.pan.databinding.ActivityForgotBinding;
import com.pelmebex.pan.util.SP;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Reset password and find the user name, reached from the login screen's links. */
public class ForgotActivityTest extends AppTest {

    /**
     * pwd true clicks the forgot-password link and false clicks the forgot-user-name link; the
     * result is whatever activity the login screen started next, cast to ForgotActivity.
     */
    private static ForgotActivity open(boolean pwd) {
        LoginActivity l = start(LoginActivity.class);
        (pwd ? LoginActivityTest.b(l).btnForgotPwd : LoginActivityTest.b(l).btnForgotUser).performClick();
        return (ForgotActivity) next(l);
    }

    /**
     * Reads the private binding field by reflection; a missing or renamed field is rethrown as
     * AssertionError, so the test fails with a message instead of erroring.
     */
    private static ActivityForgotBinding b(ForgotActivity a) {
        try {
            java.lang.reflect.Field f = ForgotActivity.class.getDeclaredField("binding");
            f.setAccessible(true);
            return (ActivityForgotBinding) f.get(a);
        } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
    }

    @Test public void resetPassword() {
        String name = newUser(), email = name + "@mail.test";
        ForgotActivity a = open(true);
        ActivityForgotBinding b = b(a);
        b.etEmail.setText(email);
        // The code helper taps send and returns the code the server mailed, so the code field is
        // correct before the password rule is tried.
        b.etCode.setText(LoginActivityTest.code(b.btnSend, email));
        // Five characters is under the six-character minimum, so this submit must stop at the
        // length toast.
        b.etNewPwd.setText("short");
        b.btnSubmit.performClick();
        toast("新密码需6-32位");
        b.etNewPwd.setText("newpass1");
        LoginActivityTest.entersMain(a, b.btnSubmit, name);
        // Clears the stored token before the login below; that call fails the test if the server
        // does not accept the new password.
        SP.setToken("");
        call(cb -> Api.login(name, "newpass1", cb));
    }

    @Test public void findUserName() {
        String name = newUser(), email = name + "@mail.test";
        ActivityForgotBinding b = b(open(false));
        assertEquals(View.GONE, b.boxNewPwd.getVisibility());
        b.etEmail.setText(email);
        String code = LoginActivityTest.code(b.btnSend, email);
        // Two digits fails the six-digit rule, so the first submit must only toast; the real code
        // is entered afterwards.
        b.etCode.setText("12");
        b.btnSubmit.performClick();
        toast("请输入6位验证码");
        b.etCode.setText(code);
        b.btnSubmit.performClick();
        // The name arrives in a dialog after the server answers, so the test polls until one is
        // showing before it reads the dialog's message view.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(msg.getText().toString().contains("你的用户名为：" + name));
    }
}
