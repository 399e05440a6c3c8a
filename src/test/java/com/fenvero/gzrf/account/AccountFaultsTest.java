/*
 * Checks that the account screens refuse bad input and leave data untouched. Each test builds a
 * screen, types and clicks through the Ui helpers, then checks the latest toast and that no
 * activity started. Where relevant it also checks the server's AccountApi maps or the saved
 * preferences. Refusals made by the screen itself are read straight after the click, while ones
 * that need a server reply are polled with awaitToast.
 */
package com.fenvero.gzrf.account;

import android.content.Intent;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.CodeValidateActivity;
import com.fenvero.gzrf.activity.LoginActivity;
import com.fenvero.gzrf.activity.MyActivity;
import com.fenvero.gzrf.activity.PasswordResetActivity;
import com.fenvero.gzrf.activity.RegisterActivity;
import com.fenvero.gzrf.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountApi;

import static com.fenvero.gzrf.account.Ui.await;
import static com.fenvero.gzrf.account.Ui.className;
import static com.fenvero.gzrf.account.Ui.click;
import static com.fenvero.gzrf.account.Ui.started;
import static com.fenvero.gzrf.account.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The refusals and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountFaultsTest {

    @Before
    public void setUp() {
        // Each test gets a fresh server start and LocationHelper before any screen is built.
        TestSupport.useStubServer();
    }

    private static void awaitToast(String text) {
        // Polls until the latest toast equals the text; calling equals on the expected text lets a
        // null latest toast count as not yet.
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginRefusesEmptyFieldAndWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        type(login, R.id.et_login_phone, "13700000001");
        click(login, R.id.btn_login);
        // Read immediately after the click, so this refusal with the password empty comes from the
        // screen without waiting for any reply.
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_login_pwd, "wrong");
        click(login, R.id.btn_login);
        // A wrong password needs the server's answer. Afterwards nothing may be saved under phone,
        // the screen stays open and nothing is started.
        awaitToast("手机号或密码错误");
        assertEquals("", PreferenceUtils.getStringValue("phone", ""));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registeredPhoneIsNotOfferedRegistration() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        type(login, R.id.et_login_phone, "13700000001");
        // 13700000001 already has an account on the server, whose password 123456 is checked
        // below, so the register link refuses it.
        click(login, R.id.tv_login_register);
        awaitToast("该手机号已注册");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void differentPasswordsAreRefused() {
        Intent toRegister = new Intent().putExtra(RegisterActivity.PHONE, "13755550009");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        type(register, R.id.et_register_pwd, "abc123");
        // The two entries differ only in the last character; the reset screen below must give the
        // same refusal.
        type(register, R.id.et_register_pwd_re, "abc124");
        click(register, R.id.register_btn);
        assertEquals("请输入两次密码确认", ShadowToast.getTextOfLatestToast());

        // The reset screen is built from the intent its own startNewInstance starts, so it gets
        // the extras the app passes.
        PasswordResetActivity.startNewInstance(register, "13700000001");
        Intent toReset = shadowOf(register).getNextStartedActivity();
        PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class, toReset).setup().get();
        type(reset, R.id.et_reset_pwd, "one");
        type(reset, R.id.et_reset_pwd_re, "two");
        click(reset, R.id.btn_reset);
        assertEquals("请输入两次密码确认", ShadowToast.getTextOfLatestToast());
        // Gives any request 200 ms of looper time, then checks that neither the registration nor
        // the password change reached the server.
        TestSupport.idleFor(200);
        assertFalse(AccountApi.accounts.containsKey("13755550009"));
        assertEquals("123456", AccountApi.accounts.get("13700000001").password);
    }

    @Test
    public void wrongCodeFailsAndStaffCannotReset() {
        CodeValidateActivity validate = Robolectric.buildActivity(CodeValidateActivity.class, new Intent()).setup().get();
        type(validate, R.id.et_phone_num_register, "13700000001");
        // A wrong code; the screen must stay put after the failure toast.
        type(validate, R.id.et_code_register, "12");
        click(validate, R.id.btn_jubao_report_register);
        awaitToast("验证失败");
        assertNull(shadowOf(validate).getNextStartedActivity());

        // This phone is refused as a staff account before a code is sent, so the server records no
        // SMS code for it.
        type(validate, R.id.et_phone_num_register, "13900000001");
        click(validate, R.id.btn_get_code_register);
        awaitToast("人防用户请到后台修改密码");
        assertNull(AccountApi.smsCodes.get("13900000001"));
    }

    @Test
    public void versionSwitchWithStaleLoginGoesToLogin() {
        // A saved login whose password is wrong on the server.
        PreferenceUtils.setStringValue("phone", "13700000001");
        PreferenceUtils.setStringValue("pwd", "stale");
        MyActivity my = Robolectric.buildActivity(MyActivity.class, new Intent()).setup().get();
        click(my, R.id.ll_my_version);
        assertEquals(LoginActivity.class.getName(), className(started(my)));
        // The default x would come back if the key were removed, so reading an empty string shows
        // both values were overwritten with empty strings.
        assertEquals("", PreferenceUtils.getStringValue("phone", "x"));
        assertEquals("", PreferenceUtils.getStringValue("pwd", "x"));
    }

    @Test
    public void updateAnswerAfterLeavingMyPageIsDropped() throws InterruptedException {
        ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class, new Intent()).setup();
        // The config click sends a request, and the screen is destroyed before its reply is
        // handled.
        click(c.get(), R.id.ll_my_config);
        c.pause().stop().destroy();
        Thread.sleep(1000); // the server answers meanwhile
        // The reply is delivered only now, after destroy, and must not raise a toast.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
