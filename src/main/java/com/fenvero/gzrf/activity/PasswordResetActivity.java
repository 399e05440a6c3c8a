/*
 * The last step of password recovery. startNewInstance puts the phone into the Intent, and
 * onCreate keeps it in mPhone. The button accepts the new password only when it is non-empty and
 * typed the same twice. modifyPassword then sends phone and password through NewsService on an IO
 * thread and handles the reply on the main thread: code 1 toasts success and closes, other codes
 * show the server message, and errors show a network toast.
 */
package com.fenvero.gzrf.activity;

import android.content.Context;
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

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.RegisterResponse;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 重置密码: 验证手机号后输入两次相同的新密码, 提交 api/modify, 成功后关闭.
 */
public class PasswordResetActivity extends AppCompatActivity {

    private static final String TAG = "PasswordResetActivity";

    /**
     * startNewInstance writes and onCreate reads this same key.
     */
    private static final String PHONE = "phone";

    private EditText mPwdText;
    private EditText mRePwdText;
    private String mPhone;

    /**
     * The phone is stored unchanged, null included; any Context's startActivity is used.
     */
    public static void startNewInstance(Context context, String phone) {
        Intent intent = new Intent(context, PasswordResetActivity.class);
        intent.putExtra(PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_password_reset);
        // Without the extra, mPhone is null and modifyPassword still sends it.
        mPhone = getIntent().getStringExtra(PHONE);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("重置密码");
        TextView regText = (TextView) findViewById(R.id.tv_login_reg);
        regText.setVisibility(View.GONE);

        mPwdText = (EditText) findViewById(R.id.et_reset_pwd);
        mRePwdText = (EditText) findViewById(R.id.et_reset_pwd_re);

        Button button = (Button) findViewById(R.id.btn_reset);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = mPwdText.getText().toString();
                // "abc"/"abc" is submitted, while "abc"/"abd" or an empty first field both get the
                // same toast.
                if (TextUtils.isEmpty(pwd) || !pwd.equals(mRePwdText.getText().toString())) {
                    Toast.makeText(PasswordResetActivity.this, "请输入两次密码确认", Toast.LENGTH_SHORT).show();
                } else {
                    modifyPassword(pwd);
                }
            }
        });
    }

    private void modifyPassword(String pwd) {
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) lets the
        // callbacks show toasts and finish.
        NewsService.getNewsApi().modifyPassword(mPhone, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisterResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError");
                        Toast.makeText(PasswordResetActivity.this, "网络请求失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(RegisterResponse responseBody) {
                        Log.d(TAG, "onNext: " + responseBody.getCode() + responseBody.getMsg());
                        // Only code 1 is success; finishing reveals whatever activity sits below
                        // in the back stack.
                        if (responseBody.getCode() == 1) {
                            Toast.makeText(PasswordResetActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Any other code keeps the screen open with the server's msg, so the
                            // user can retry.
                            Toast.makeText(PasswordResetActivity.this, responseBody.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
