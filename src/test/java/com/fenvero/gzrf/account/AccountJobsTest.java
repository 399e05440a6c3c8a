/*
 * Drives the account screens end to end under Robolectric: each test builds the real activity from
 * an Intent, fills and taps its views through the Ui helpers, then builds the next activity from
 * the Intent that screen started. Results are checked in three places. The first is the stored
 * preferences (phone, pwd, type). The second is the MiPushClient topic set. The third is the stub
 * server's static tables: AccountApi accounts, smsCodes and replies, and HomeApi reports. setUp
 * points the app at the stub server before every test, and logIn writes stored credentials
 * directly so a test can begin on the My screen. Results that arrive later are polled with await
 * rather than asserted at once.
 */
package com.fenvero.gzrf.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.AboutActivity;
import com.fenvero.gzrf.activity.AccidentDisposeActivity;
import com.fenvero.gzrf.activity.CodeValidateActivity;
import com.fenvero.gzrf.activity.JBActivity;
import com.fenvero.gzrf.activity.LoginActivity;
import com.fenvero.gzrf.activity.MyActivity;
import com.fenvero.gzrf.activity.PasswordResetActivity;
import com.fenvero.gzrf.activity.ProfessionActivity;
import com.fenvero.gzrf.activity.RegisterActivity;
import com.fenvero.gzrf.activity.ReplyDetailActivity;
import com.fenvero.gzrf.activity.ReplyListActivity;
import com.fenvero.gzrf.activity.ServiceActivity;
import com.fenvero.gzrf.fragment.CallFragment;
import com.fenvero.gzrf.fragment.KnowledgeFragment;
import com.fenvero.gzrf.fragment.MyFragment;
import com.fenvero.gzrf.fragment.RFDTFragment;
import com.fenvero.gzrf.util.PreferenceUtils;
import com.fenvero.gzrf.util.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountApi;
import stubserver.HomeApi;

import static com.fenvero.gzrf.account.Ui.await;
import static com.fenvero.gzrf.account.Ui.className;
import static com.fenvero.gzrf.account.Ui.click;
import static com.fenvero.gzrf.account.Ui.started;
import static com.fenvero.gzrf.account.Ui.text;
import static com.fenvero.gzrf.account.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per job of the account area, through the screens as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each screen built afterwards talks to the stub server whose
        // AccountApi and HomeApi tables the assertions read.
        TestSupport.useStubServer();
    }

    /**
     * Seeds the same three preference keys that the first test shows a real login writing. A test
     * can then start as a logged-in user without the form; "1" marks the staff account and "0" the
     * others.
     */
    private static void logIn(String phone, String pwd, String type) {
        PreferenceUtils.setStringValue("phone", phone);
        PreferenceUtils.setStringValue("pwd", pwd);
        PreferenceUtils.setStringValue("type", type);
    }

    @Test
    public void logInFromMyScreenKeepsLoginAndSwitchesTopics() {
        // Seeds "logout" so the test can see the login remove it; after this staff login only
        // "renfang" is expected.
        MiPushClient.TOPICS.add("logout");
        // An empty Intent carries no source_type extra, so a successful login goes to MyActivity
        // rather than on to a report.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        type(login, R.id.et_login_phone, "13900000001");
        type(login, R.id.et_login_pwd, "654321");
        click(login, R.id.btn_login);

        assertEquals(MyActivity.class.getName(), className(started(login)));
        // The login screen closes itself after starting the next screen.
        assertTrue(login.isFinishing());
        assertEquals("13900000001", PreferenceUtils.getStringValue("phone", ""));
        assertEquals("654321", PreferenceUtils.getStringValue("pwd", ""));
        assertEquals("1", PreferenceUtils.getStringValue("type", ""));
        assertTrue(MiPushClient.TOPICS.contains("renfang"));
        assertFalse(MiPushClient.TOPICS.contains("logout"));
    }

    @Test
    public void logInFromReportTileGoesOnToReport() {
        // The same extra the home screen's report tile passes. HomeJobsTest.tilesStartTheirScreens
        // asserts it when logged out, and with it a successful login continues to JBActivity.
        Intent intent = new Intent().putExtra("source_type", "违法举报");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.et_login_phone, "13700000001");
        type(login, R.id.et_login_pwd, "123456");
        click(login, R.id.btn_login);

        assertEquals(JBActivity.class.getName(), className(started(login)));
        // This account comes back with type "0" and the "login" topic, unlike the staff account in
        // the first test, which gets "renfang".
        assertEquals("0", PreferenceUtils.getStringValue("type", ""));
        assertTrue(MiPushClient.TOPICS.contains("login"));
    }

    @Test
    public void registerNewUser() {
        // the phone id can't be read
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        // The four r_ location preferences are seeded here; the device report awaited below must
        // carry the city 贵阳市 set here.
        PreferenceUtils.setStringValue("r_longitude", "106.7");
        PreferenceUtils.setStringValue("r_latitude", "26.6");
        PreferenceUtils.setStringValue("r_province", "贵州省");
        PreferenceUtils.setStringValue("r_city", "贵阳市");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        type(login, R.id.et_login_phone, "13755550001");
        // The register link passes the phone already typed on the login screen as the
        // RegisterActivity.PHONE extra.
        click(login, R.id.tv_login_register);
        Intent toRegister = started(login);
        assertEquals(RegisterActivity.class.getName(), className(toRegister));
        assertEquals("13755550001", toRegister.getStringExtra(RegisterActivity.PHONE));

        // Built from the very Intent the login screen started, so the phone extra reaches the
        // register form.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        type(register, R.id.et_register_pwd, "abc123");
        type(register, R.id.et_register_pwd_re, "abc123");
        click(register, R.id.register_btn);

        assertEquals(MyActivity.class.getName(), className(started(register)));
        // The stub server keeps the new account keyed by phone, holding the password typed in both
        // fields.
        assertEquals("abc123", AccountApi.accounts.get("13755550001").password);
        assertEquals("13755550001", PreferenceUtils.getStringValue("phone", ""));
        // Polls HomeApi.reports until a report for this phone and city shows up. With phone-state
        // permission denied above, its uuid must still equal what Utils.getDeviceId returns
        // afterwards.
        await("device report", () -> {
            for (java.util.Map<String, String> r : HomeApi.reports) {
                if ("13755550001".equals(r.get("phone")) && "贵阳市".equals(r.get("city"))) {
                    // the same device id on every later report
                    return r.get("uuid").equals(Utils.getDeviceId(register));
                }
            }
            // No matching report yet; await keeps polling until it times out.
            return false;
        });
    }

    @Test
    public void forgotPasswordWithSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        click(login, R.id.tv_login_forget);
        Intent toValidate = started(login);
        assertEquals(CodeValidateActivity.class.getName(), className(toValidate));

        CodeValidateActivity validate = Robolectric.buildActivity(CodeValidateActivity.class, toValidate).setup().get();
        // The get-code button starts disabled, before any phone number is typed.
        assertFalse(validate.findViewById(R.id.btn_get_code_register).isEnabled());
        type(validate, R.id.et_phone_num_register, "13700000003");
        click(validate, R.id.btn_get_code_register);
        String sent = validate.getString(R.string.sms_code_success);
        // The handler logs the sms_code_success string under the tag CodeValidateActivity; waiting
        // for that log line means the code request has been answered.
        await("the SMS event in CodeValidateActivity's handler", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CodeValidateActivity")) {
                if (sent.equals(item.msg)) {
                    return true;
                }
            }
            return false;
        });
        // Reads the code the stub server issued for this phone, so the test never needs its value.
        type(validate, R.id.et_code_register, AccountApi.smsCodes.get("13700000003"));
        click(validate, R.id.btn_jubao_report_register);
        Intent toReset = started(validate);
        assertEquals(PasswordResetActivity.class.getName(), className(toReset));

        PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class, toReset).setup().get();
        type(reset, R.id.et_reset_pwd, "newpass");
        type(reset, R.id.et_reset_pwd_re, "newpass");
        click(reset, R.id.btn_reset);
        // The reset screen closes itself after the change, so the stored password is checked only
        // once it is finishing.
        await("reset finished", reset::isFinishing);
        assertEquals("newpass", AccountApi.accounts.get("13700000003").password);
    }

    @Test
    public void myScreenForStaffAndLogout() {
        // Staff login with "renfang" already subscribed, so logout can be seen swapping it for
        // "logout".
        logIn("13900000001", "654321", "1");
        MiPushClient.TOPICS.add("renfang");
        MyActivity my = Robolectric.buildActivity(MyActivity.class, new Intent()).setup().get();
        assertEquals("欢迎，13900000001", text(my, R.id.tv_login));

        // Each started call consumes the Intent it returns, so every row's click is checked
        // against its own started screen in turn.
        click(my, R.id.ll_rf);
        assertEquals(AccidentDisposeActivity.class.getName(), className(started(my)));
        click(my, R.id.ll_my_about);
        assertEquals(AboutActivity.class.getName(), className(started(my)));
        click(my, R.id.ll_my_instructions);
        Intent service = started(my);
        assertEquals(ServiceActivity.class.getName(), className(service));
        // The instructions row opens ServiceActivity on a page whose url ends with this path.
        assertTrue(service.getStringExtra("url").endsWith("res/introduction/introduction.html"));
        click(my, R.id.ll_my_report);
        // Matched by suffix only; HomeJobsTest builds this Intent as
        // com.avos.avoscloud.feedback.ThreadActivity.
        assertTrue(className(started(my)).endsWith("ThreadActivity"));
        click(my, R.id.ll_my_config);
        // The settings row checks for an update. The stub serves the app's own version, so the
        // toast must report that it is already current.
        await("update check", () -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        click(my, R.id.btn_my_quit);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Logout waits for the confirm dialog's positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("logout", my::isFinishing);
        // The default "x" makes an empty result prove the key was written as "" rather than left
        // unset.
        assertEquals("", PreferenceUtils.getStringValue("phone", "x"));
        assertEquals("", PreferenceUtils.getStringValue("type", "x"));
        assertTrue(MiPushClient.TOPICS.contains("logout"));
        assertFalse(MiPushClient.TOPICS.contains("renfang"));
    }

    @Test
    public void professionalVersionHostsFourTabs() {
        // A non-staff user; the version row opens the professional version host.
        logIn("13700000001", "123456", "0");
        MyActivity my = Robolectric.buildActivity(MyActivity.class, new Intent()).setup().get();
        click(my, R.id.ll_my_version);
        Intent toProfession = started(my);
        assertEquals(ProfessionActivity.class.getName(), className(toProfession));

        ProfessionActivity pro = Robolectric.buildActivity(ProfessionActivity.class, toProfession).setup().get();
        TabLayout tabs = (TabLayout) pro.findViewById(R.id.tabs_profession);
        // Four tabs, and the fourth one is titled 我的.
        assertEquals(4, tabs.getTabCount());
        assertEquals("我的", tabs.getTabAt(3).getText().toString());
        ViewPager pager = (ViewPager) pro.findViewById(R.id.vp_profession);
        // Expected fragment class for each pager page, in page order.
        Class<?>[] kinds = {RFDTFragment.class, KnowledgeFragment.class, CallFragment.class, MyFragment.class};
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        // The first page hosts its own TabLayout, whose first title comes from the news_tab string
        // array.
        TabLayout newsTabs = (TabLayout) pager.findViewById(R.id.tabs);
        assertEquals(pro.getResources().getStringArray(R.array.news_tab)[0], newsTabs.getTabAt(0).getText().toString());

        pager.setCurrentItem(3);
        // Idling lets the fourth page's fragment lay out its view before it is read.
        TestSupport.idleFor(100);
        View myPage = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(3).getView();
        // The login row inside the My page starts LoginActivity from the hosting
        // ProfessionActivity.
        assertTrue(myPage.findViewById(R.id.rlv_my_login).performClick());
        assertEquals(LoginActivity.class.getName(), className(started(pro)));
    }

    @Test
    public void replyMessagesShowDotListAndMarkRead() {
        // This account's first reply starts unread in AccountApi.replies, so the My screen should
        // show the unread dot.
        logIn("13700000002", "123456", "0");
        MyActivity my = Robolectric.buildActivity(MyActivity.class, new Intent()).setup().get();
        View dot = my.findViewById(R.id.iv_login_message_tip);
        await("unread dot", () -> dot.getVisibility() == View.VISIBLE);
        click(my, R.id.rlv_login_message);
        // The message row starts the reply list for a result, so the Intent is taken from the
        // for-result queue.
        Intent toList = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals(ReplyListActivity.class.getName(), className(toList));

        ReplyListActivity list = Robolectric.buildActivity(ReplyListActivity.class, toList).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rcv_replylist);
        // Waits until at least one row has been bound with its title view.
        await("reply rows", () -> rows.findViewById(R.id.tv_item_name_replylist) != null);
        View unread = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            ImageView icon = (ImageView) row.findViewById(R.id.iv_item_replylist);
            // Children without the status icon are skipped.
            if (icon == null) {
                continue;
            }
            // The reply with this title is the unread one; every other row must show the read
            // icon.
            boolean isUnread = "关于小区防空地下室的反馈".equals(((android.widget.TextView) row.findViewById(R.id.tv_item_name_replylist)).getText().toString());
            assertEquals(isUnread ? R.mipmap.unread_msg_img : R.mipmap.readed_msg_img,
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
            if (isUnread) {
                unread = row;
            }
        }
        assertTrue(unread.findViewById(R.id.rlv_item_reply_layout).performClick());
        Intent toDetail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ReplyDetailActivity.class.getName(), className(toDetail));

        ReplyDetailActivity detail = Robolectric.buildActivity(ReplyDetailActivity.class, toDetail).setup().get();
        assertEquals("关于小区防空地下室的反馈", text(detail, R.id.tv_title_reply_detail));
        assertTrue(text(detail, R.id.tv_author_reply_detail).startsWith("发布人：市人防办"));
        // Opening the detail must mark that reply read on the server, which sets its status to 0.
        await("marked read on the server", () -> AccountApi.replies.get("13700000002").get(0).status == 0);
        click(detail, R.id.iv_header_back);
        // Back from the detail sets result code 2.
        assertEquals(2, shadowOf(detail).getResultCode());

        // Delivers that code to MyActivity as the list's result, which must hide the dot.
        shadowOf(my).receiveResult(toList, 2, null);
        await("dot gone", () -> dot.getVisibility() == View.GONE);
    }
}
