/*
 * Reads input at click time, sends login or check requests through NewsService on an IO thread,
 * and handles each reply on the main thread. A reply only counts as success when its code is 1;
 * failures and other codes end in a toast and leave the screen open. On success, login writes the
 * credentials and type to PreferenceUtils and swaps the push topic before navigating. The phone
 * check passes the typed number on to registration.
 */
package com.fenvero.gzrf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvero.gzrf.MyApplication;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.LoginResponse;
import com.fenvero.gzrf.http.response.RegisterResponse;
import com.fenvero.gzrf.util.PreferenceUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录: api/login 成功后保存 phone/pwd/type, 切换推送话题 (MyActivity 退出时反向切换),
 * source_type 为 "违法举报" 时进入 JBActivity, 否则进入 MyActivity.
 * 另有注册 (api/check 后进入 RegisterActivity) 和忘记密码 (CodeValidateActivity) 入口.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    private EditText mPhoneText;
    private EditText mPwdText;
    private String mSourceType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_login);
        // Read once here and used only after a successful login; null or any value other than
        // "违法举报" leads to MyActivity.
        mSourceType = getIntent().getStringExtra("source_type");

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("登录");
        TextView regText = (TextView) findViewById(R.id.tv_login_reg);
        regText.setVisibility(View.GONE);

        mPhoneText = (EditText) findViewById(R.id.et_login_phone);
        mPwdText = (EditText) findViewById(R.id.et_login_pwd);

        Button loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Registration goes through checkPhone first, so RegisterActivity is only reached with a
        // phone the server accepted.
        findViewById(R.id.tv_login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPhone();
            }
        });

        findViewById(R.id.tv_login_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot-password path needs no input from this screen and keeps the login
                // screen in the back stack.
                startActivity(new Intent(LoginActivity.this, CodeValidateActivity.class));
            }
        });
    }

    /**
     * Both fields are read into final locals that the subscriber captures. What gets stored on
     * success is therefore exactly what was sent, even if the fields change while the request
     * runs.
     */
    private void login() {
        final String phone = mPhoneText.getText().toString();
        final String pwd = mPwdText.getText().toString();
        // TextUtils.isEmpty only rejects null or zero length, so whitespace-only input passes this
        // check and is sent.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // subscribeOn(io) keeps the request off the main thread, and observeOn(mainThread) brings
        // every callback back there, which the toasts and startActivity need.
        NewsService.getNewsApi().login(phone, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError");
                        // Any request or parsing failure lands here; nothing is stored and the
                        // screen stays.
                        Toast.makeText(LoginActivity.this, "网络请求失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(LoginResponse responseBody) {
                        Log.d(TAG, "onNext: " + responseBody.getCode() + responseBody.getMsg() + responseBody.getType());
                        if (responseBody.getCode() == 1) {
                            // String.valueOf turns whatever getType returns into text, so a type
                            // of 1 becomes "1" for both storage and the topic choice below.
                            String type = String.valueOf(responseBody.getType());
                            PreferenceUtils.setStringValue("phone", phone);
                            PreferenceUtils.setStringValue("pwd", pwd);
                            PreferenceUtils.setStringValue("type", type);
                            // The device leaves the "logout" topic first, then joins "renfang"
                            // when type is "1" and "login" for any other type.
                            MiPushClient.unsubscribe(MyApplication.getInstance(), "logout", null);
                            MiPushClient.subscribe(MyApplication.getInstance(), "1".equals(type) ? "renfang" : "login", null);
                            Intent intent;
                            // The exact text of source_type is compared, so only a caller that
                            // passed "违法举报" is sent on to JBActivity.
                            if ("违法举报".equals(mSourceType)) {
                                intent = new Intent(LoginActivity.this, JBActivity.class);
                            } else {
                                intent = new Intent(LoginActivity.this, MyActivity.class);
                            }
                            startActivity(intent);
                            // Finishing removes the login screen, so back from the next screen
                            // skips it.
                            finish();
                        } else {
                            // The server's msg is shown as is for every non-1 code.
                            Toast.makeText(LoginActivity.this, responseBody.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 注册前检查手机号: code 1 为尚未注册, 进入 RegisterActivity
     */
    private void checkPhone() {
        // Only emptiness is checked here; the number's format is left to the server.
        final String phone = mPhoneText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses the same threading as login: the request runs on IO and the reply is handled on the
        // main thread.
        NewsService.getNewsApi().check(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisterResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "check onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "check onError");
                        Toast.makeText(LoginActivity.this, "网络请求失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(RegisterResponse responseBody) {
                        Log.d(TAG, "check onNext: " + responseBody.getCode() + responseBody.getMsg());
                        if (responseBody.getCode() == 1) {
                            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                            // The phone goes under RegisterActivity.PHONE, the key that activity
                            // defines.
                            intent.putExtra(RegisterActivity.PHONE, phone);
                            startActivity(intent);
                            // Login is finished, so back from registration does not return here.
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, responseBody.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
