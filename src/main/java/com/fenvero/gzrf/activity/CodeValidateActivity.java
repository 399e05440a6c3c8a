/*
 * Checks a phone number against the server and then, by SMS code, lets the user go on to the
 * password reset screen. The get-code button first asks the server whether the number qualifies.
 * Only then does it start a 60 second lockout timer and ask the SMS library to text a code. The
 * next button sends the typed number and code to the server for checking. SMS library callbacks
 * come in on an unknown thread and are passed through a Handler to handleMessage. Both success
 * paths end in jumpToModifyPassword, which hands the number to PasswordResetActivity and closes
 * this screen.
 */
package com.fenvero.gzrf.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.RegisterResponse;
import com.fenvero.gzrf.util.FecUtils;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for the get-code and next buttons, and as the Handler callback
 * for SMS library events.
 */
public class CodeValidateActivity extends AppCompatActivity implements View.OnClickListener, Handler.Callback {
    private static final String TAG = "CodeValidateActivity";
    private TextView mRegText;
    private TextView mTitleText;
    private LinearLayout mBackLayout;
    private Button mGetCodeButton;
    private Button mNextButton;
    private EditText mPhoneText;
    private EditText mCodeText;
    private String mPhoneNumber;
    private String mCode;
    /**
     * Holds only the subscription from the next-button check, so onDestroy can cancel it.
     */
    private Subscription mVerifySubscription;

    // 倒计时类
    private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            Log.d(TAG, "onTick :  " + l);
            // Integer division gives whole seconds left, so a tick at 59998 ms shows "59".
            mGetCodeButton.setText("" + (l/1000));
        }

        @Override
        public void onFinish() {
            // Turns the button back on when time runs out, whatever the phone field then holds.
            mGetCodeButton.setBackgroundResource(R.drawable.btn_shangbao_code_press);
            mGetCodeButton.setTextColor(getResources().getColor(R.color.gn_main_color));
            mGetCodeButton.setText("获取验证码");
            mGetCodeButton.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_phone);
        initViews();
        // Must run before the event handler is registered and before any code request in
        // getCodeAction.
        SMSSDK.initSDK(this, "YOUR_APP_KEY", "YOUR_APP_SECRET", true);
        // Built on the UI thread in onCreate, so messages sent from the SDK callback thread are
        // handled on the main thread, where touching views is allowed.
        final Handler handler = new Handler(this);
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Packs the event type into arg1 and the result into arg2, the layout that
                // handleMessage unpacks.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the SMS callbacks and cancels the timer, so neither touches views after the
        // activity is gone.
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
        if (mVerifySubscription != null) {
            mVerifySubscription.unsubscribe();
        }
        mTimer.cancel();
    }

    private void initViews() {
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CodeValidateActivity.this.finish();
            }
        });
        mTitleText = (TextView) findViewById(R.id.tv_header_title);
        mTitleText.setText("手机号验证");
        mRegText = (TextView) findViewById(R.id.tv_login_reg);
        mRegText.setVisibility(View.GONE);

        mPhoneText = (EditText) findViewById(R.id.et_phone_num_register);
        mPhoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d(TAG, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d(TAG, "onTextChanged");
                // Enables the get-code button only while the phone field has text; an empty field
                // disables it again.
                if (charSequence == null || TextUtils.isEmpty(charSequence)) {
                    mGetCodeButton.setBackgroundResource(R.drawable.btn_shangbao_code);
                    mGetCodeButton.setTextColor(getResources().getColor(R.color.txt_fg_gray));
                    mGetCodeButton.setEnabled(false);
                } else {
                    mGetCodeButton.setBackgroundResource(R.drawable.btn_shangbao_code_press);
                    mGetCodeButton.setTextColor(getResources().getColor(R.color.gn_main_color));
                    mGetCodeButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d(TAG, "afterTextChanged");
            }
        });
        mCodeText = (EditText) findViewById(R.id.et_code_register);
        mGetCodeButton = (Button) findViewById(R.id.btn_get_code_register);
        mGetCodeButton.setOnClickListener(this);
        mNextButton = (Button) findViewById(R.id.btn_jubao_report_register);
        mNextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code_register:
                // An empty field does nothing, a number that fails FecUtils.isMobileNO shows a
                // toast, and only a number that passes reaches the server check.
                if (!TextUtils.isEmpty(mPhoneText.getText().toString())) {
                    if (FecUtils.isMobileNO((mPhoneText.getText().toString()))) {
                        validatePhone(mPhoneText.getText().toString());
                    } else {
                        Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.btn_jubao_report_register:
                actionOfNext();
                break;
        }
    }

    private void validatePhone(String phone) {
        // Asks the server about the number on an io thread and gets the reply on the main thread;
        // a reply code of 1 is the only case that leads to an SMS being sent.
        NewsService.getNewsApi().verifyRF(phone)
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
                        Toast.makeText(CodeValidateActivity.this, "网络请求失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(RegisterResponse responseBody) {
                        Log.d(TAG, "onNext");
                        Log.d(TAG, "onNext: Code: " + responseBody.getCode() + "Msg:" + responseBody.getMsg());
                        if (responseBody.getCode() == 1) {
                            getCodeAction();
                        } else {
                            Toast.makeText(CodeValidateActivity.this, "人防用户请到后台修改密码", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // 获取验证码事件
    private void getCodeAction() {
        // Disables the button before the timer starts, so a second tap can't request another code
        // while the countdown runs.
        mGetCodeButton.setBackgroundResource(R.drawable.btn_shangbao_code);
        mGetCodeButton.setTextColor(getResources().getColor(R.color.txt_fg_gray));
        mGetCodeButton.setEnabled(false);

        mTimer.start();
        // 请求发送验证码
        SMSSDK.getVerificationCode("+86", mPhoneText.getText().toString());
    }

    private void actionOfNext() {
        Log.d(TAG, "actionOfNext");
        mCode = mCodeText.getText().toString();
        // An empty code field shows a toast and sends nothing to the server.
        if (mCode == null || TextUtils.isEmpty(mCode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            verify();
        }
    }

    private void verify() {
        // Sends the phone field text and the stored code; a reply code of 1 goes to the reset
        // screen, and any other code shows a failure toast.
        mVerifySubscription = NewsService.getNewsApi().verify(mPhoneText.getText().toString(), mCode)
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
                        Toast.makeText(CodeValidateActivity.this, "网络请求失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(RegisterResponse responseBody) {
                        Log.d(TAG, "onNext");
                        Log.d(TAG, "onNext: Code: " + responseBody.getCode() + "Msg:" + responseBody.getMsg());
                        if (responseBody.getCode() == 1){
                            jumpToModifyPassword();
                        } else {
                            Toast.makeText(CodeValidateActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    public boolean handleMessage(Message message) {
        int event = message.arg1;
        int result = message.arg2;
        Object data = message.obj;
        Log.d(TAG, "handleMessage");
        if (result == SMSSDK.RESULT_COMPLETE) {
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                // On this event the SDK's data is assumed to be a String-keyed map, and the cast
                // fails if it is not.
                HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
                String country = (String) phoneMap.get("country");
                String phone = (String) phoneMap.get("phone");
                Log.e("--SMSSDK---", "verification code: " + country + "-" + phone);

                Log.d(TAG, getResources().getString(R.string.sms_code_certify));

                // Sends the phone number the SMS library verified. Whatever the server replies,
                // any onNext goes on to the reset screen.
                NewsService.getNewsApi().check(phone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RegisterResponse>() {
                            @Override
                            public void onCompleted() {
                                Log.d(TAG, "onCompleted");
                            }

                            // Failures of this check are only logged, with no toast, so the user
                            // stays on this screen.
                            @Override
                            public void onError(Throwable e) {
                                Log.d(TAG, "onError");
                            }

                            @Override
                            public void onNext(RegisterResponse responseBody) {
                                Log.d(TAG, "onNext");
                                Log.d(TAG, "onNext: " + responseBody.getCode() + responseBody.getMsg());
                                jumpToModifyPassword();
                            }
                        });
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                Log.d(TAG, getResources().getString(R.string.sms_code_success));
            }
        } else {
            ((Throwable) data).printStackTrace();
            Log.d(TAG, getResources().getString(R.string.sms_code_fail));
            Toast.makeText(CodeValidateActivity.this, getResources().getString(R.string.sms_code_fail), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private void jumpToModifyPassword() {
        // Passes the phone field's text at this moment, not the number from an SMS event, then
        // finishes so that back does not return here.
        PasswordResetActivity.startNewInstance(this, mPhoneText.getText().toString());
        finish();
    }

}
