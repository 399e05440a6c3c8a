/*
 * Shows the user's own account screen. It reads the stored phone, pwd and type from preferences,
 * greets a logged-in user, and wires each row to its destination: login, about, usage
 * instructions, feedback, an update check, a fresh login that opens ProfessionActivity, or
 * AccidentDisposeActivity. Logged-in state is decided throughout by both phone and pwd being
 * non-empty; type "1" also reveals the ll_rf row. Network calls through NewsService run on the IO
 * scheduler and deliver results on the main thread, where they show toasts or dialogs or start
 * other activities. showMessageInfo asks the server for a reply count with a token from makeToken,
 * and runs again when the reply list returns result code 2.
 */
package com.fenvero.gzrf.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.feedback.FeedbackAgent;
import com.fenvero.gzrf.MyApplication;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.LoginResponse;
import com.fenvero.gzrf.http.response.RegisterResponse;
import com.fenvero.gzrf.http.response.UpdateResponse;
import com.fenvero.gzrf.util.Des3Util;
import com.fenvero.gzrf.util.PreferenceUtils;
import com.fenvero.gzrf.util.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyActivity extends AppCompatActivity {

    private static final String TAG = "MyActivity";

    private LinearLayout mBackLayout;


    private ImageView updateRedPoint;
    private TextView mTitleText;
    private RelativeLayout mLoginLayout;
    private LinearLayout mQuitLayout;
    private Button mQuitButton;
    private LinearLayout mReportLayout;
    private RelativeLayout mConfigLayout;
    private LinearLayout mVersionLayout;
    private LinearLayout mInstructionLayout;

    private ImageView mMessageTipView;

    private TextView mTextView;
    private TextView mLoginText;
    private TextView mRegText;
    /**
     * Installed version string from Utils.getVersion, set in onCreate and compared with the
     * server's version in the update check.
     */
    private String versionCode;
    /**
     * phone and pwd are cached from preferences; the click handlers read these fields rather than
     * preferences, so they see the values loaded in initViews or refreshed in onResume.
     */
    private String phone;
    private String pwd;
    /**
     * Holds only the most recent update-check subscription, so onDestroy can cancel it.
     */
    private Subscription mUpdateSubscription;
    private LinearLayout mAboutLayout;
    private RelativeLayout mMessageLayout;
    private LinearLayout ll_rf;
    /**
     * Account type from preferences; "1" shows ll_rf.
     */
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_my);
        versionCode = Utils.getVersion(this);
        Log.d(TAG, "VersionName: " + versionCode);
        initViews();

    }

    @Override
    protected void onResume() {
        // Credentials already cached are kept; if either is missing, preferences are read again so
        // a login made on another screen is picked up on return.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
            phone = PreferenceUtils.getStringValue("phone", "");
            pwd = PreferenceUtils.getStringValue("pwd", "");
        }
        // The greeting and the reply-count request happen only when both credentials are present;
        // otherwise mLoginText keeps its layout text.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
            mLoginText.setText("欢迎，" + phone);
            showMessageInfo();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mUpdateSubscription != null) {
            mUpdateSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Binds views, sets click listeners and sets initial visibility. It runs once from onCreate,
     * so visibility decided here is not recomputed on resume.
     */
    private void initViews() {
        // Loaded first because the quit button and ll_rf visibility below depend on these values.
        phone = PreferenceUtils.getStringValue("phone", "");
        pwd = PreferenceUtils.getStringValue("pwd", "");
        type = PreferenceUtils.getStringValue("type", "");
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleText = (TextView) findViewById(R.id.tv_header_title);
        mTitleText.setText("我的");

        mLoginText = (TextView) findViewById(R.id.tv_login);
        mRegText = (TextView) findViewById(R.id.tv_login_reg);
        mRegText.setVisibility(View.GONE);
        mMessageLayout = (RelativeLayout) findViewById(R.id.rlv_login_message);
        mMessageTipView = (ImageView) findViewById(R.id.iv_login_message_tip);
        ll_rf = (LinearLayout) findViewById(R.id.ll_rf);

        mLoginLayout = (RelativeLayout) findViewById(R.id.rlv_my_login);
        mLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                // Acts only when logged out: it opens LoginActivity and closes this screen. For a
                // logged-in user the tap does nothing.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
                    Intent loginIntent = new Intent(MyActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                    finish();
                }
            }
        });

        mAboutLayout = (LinearLayout) findViewById(R.id.ll_my_about);
        mAboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent aboutIntent = new Intent(MyActivity.this, AboutActivity.class);
                startActivity(aboutIntent);
            }
        });

        mInstructionLayout = (LinearLayout) findViewById(R.id.ll_my_instructions);
        mInstructionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyActivity.this,ServiceActivity.class);
                intent.putExtra("title", "使用说明");
                // The instruction page address is NewsService.BASE_URL plus a fixed relative path,
                // shown in ServiceActivity under the given title.
                intent.putExtra("url", NewsService.BASE_URL + "res/introduction/introduction.html");
                startActivity(intent);
            }
        });


        updateRedPoint = (ImageView) findViewById(R.id.iv_my_redpoint);
        // The red dot follows the stored "needupdate" flag, which reads as false when it was never
        // written.
        boolean needUpdate = PreferenceUtils.getBooleanValue("needupdate", false);
        if (needUpdate) {
            updateRedPoint.setVisibility(View.VISIBLE);
        } else {
            updateRedPoint.setVisibility(View.GONE);
        }
        mConfigLayout = (RelativeLayout) findViewById(R.id.ll_my_config);
        mConfigLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new update request, and its subscription replaces the one held
                // in mUpdateSubscription.
                mUpdateSubscription = NewsService.getNewsApi().update()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UpdateResponse>() {
                            @Override
                            public void onCompleted() {
                                Log.d(TAG, "onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d(TAG, "onError");
                                // A failed request only shows a short toast telling the user to
                                // retry later.
                                Toast.makeText(MyActivity.this, "网络请求失败,请稍后重试", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(final UpdateResponse responseBody) {
                                Log.d(TAG, "onNext");
                                Log.d(TAG, "onNext: " + "Date: " + responseBody.getDate() + "Des:" + responseBody.getDescription() + "Version: " + responseBody.getVersion());
                                final String url = responseBody.getUrl();
                                // isNeed stays false if compareVersion throws, so a malformed
                                // version string ends in the "already latest" toast instead of the
                                // dialog.
                                boolean isNeed = false;
                                Log.d(TAG, "Url: " + url);
                                try {
                                    // The installed version goes first and the server version
                                    // second; a true result opens the update dialog.
                                    isNeed = Utils.compareVersion(versionCode, responseBody.getVersion());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (!isNeed) {
                                    Log.d(TAG, "当前版本是最新版本");
                                    Toast.makeText(MyActivity.this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this);
                                    builder.setTitle("软件更新")
                                            .setMessage("智慧人防有新版本,是否需要更新")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Opens the server-supplied url with ACTION_VIEW, so
                                                    // the system chooses the app that handles it, then
                                                    // closes the dialog.
                                                    Uri uri = Uri.parse(url);
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    startActivity(intent);
                                                    dialog.cancel();

                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();

                                                }
                                            });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();

                                }
                            }
                        });


            }
        });

        mReportLayout = (LinearLayout) findViewById(R.id.ll_my_report);
        mReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the feedback library's default conversation screen.
                FeedbackAgent agent = new FeedbackAgent(MyActivity.this);
                agent.startDefaultThreadActivity();
            }
        });

        mQuitButton = (Button) findViewById(R.id.btn_my_quit);

        mQuitLayout = (LinearLayout) findViewById(R.id.ll_my_quit);

        // The quit button is made visible only for a user who was logged in when the screen was
        // created; otherwise it keeps its layout visibility.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
            mQuitButton.setVisibility(View.VISIBLE);
        }

        mQuitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this);
                builder.setTitle("退出当前账号")
                        .setMessage("确定退出当前账号吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Type is read fresh from preferences here, not from the field.
                                // Type "1" drops the "renfang" push topic, plus "admin" and "test"
                                // for the one hard-coded phone number; other types drop "login".
                                // Every logout then subscribes to "logout".
                                if ("1".equals(PreferenceUtils.getStringValue("type", ""))) {
                                    MiPushClient.unsubscribe(MyApplication.getInstance(), "renfang", null);
                                    if ("13800000000".equals(phone)) {
                                        MiPushClient.unsubscribe(MyApplication.getInstance(), "admin", null);
                                        MiPushClient.unsubscribe(MyApplication.getInstance(), "test", null);
                                    }
                                } else {
                                    MiPushClient.unsubscribe(MyApplication.getInstance(), "login", null);
                                }
                                MiPushClient.subscribe(MyApplication.getInstance(), "logout", null);
                                // Clearing all three keys makes onResume, initViews and the login
                                // row treat the user as logged out the next time this screen
                                // opens.
                                PreferenceUtils.setStringValue("phone", "");
                                PreferenceUtils.setStringValue("pwd", "");
                                PreferenceUtils.setStringValue("type", "");

                                finish();


                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        mVersionLayout = (LinearLayout) findViewById(R.id.ll_my_version);
        mVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs in again with the cached phone and pwd. A failure is only logged, with no
                // message to the user.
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
                            }

                            @Override
                            public void onNext(LoginResponse responseBody) {
                                Log.d(TAG, "onNext");
                                Log.d(TAG, "onNext: " + responseBody.getCode() + responseBody.getMsg() + responseBody.getType());
                                // Code 1 opens ProfessionActivity. Any other code clears the
                                // stored credentials and type and sends the user to LoginActivity;
                                // either way this screen finishes.
                                if (responseBody.getCode() == 1) {
                                    Intent intent = new Intent(MyActivity.this, ProfessionActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else {
                                    Toast.makeText(MyActivity.this, "用户名密码错误,请重新登陆", Toast.LENGTH_SHORT).show();
                                    PreferenceUtils.setStringValue("phone","");
                                    PreferenceUtils.setStringValue("pwd","");
                                    PreferenceUtils.setStringValue("type","");
                                    Intent loginIntent = new Intent(MyActivity.this,LoginActivity.class);
                                    startActivity(loginIntent);
                                    finish();
                                }


                            }
                        });
            }
        });

        // Relies on type and phone having been loaded at the top of initViews.
        setRFView();
        ll_rf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyActivity.this, AccidentDisposeActivity.class));
            }
        });

    }

    /**
     * ll_rf is visible only when type is "1" and phone is non-empty; for example, type "1" with an
     * empty phone hides it.
     */
    private void setRFView() {
        if ("1".equals(type) && !TextUtils.isEmpty(phone)) {
            ll_rf.setVisibility(View.VISIBLE);
        } else {
            ll_rf.setVisibility(View.GONE);
        }
    }

    /**
     * Reveals the message row and binds it to ReplyListActivity with request code 1, which
     * onActivityResult matches. It then fetches the reply count.
     */
    private void showMessageInfo() {
        mRegText.setVisibility(View.GONE);

        mMessageLayout.setVisibility(View.VISIBLE);
        mMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent listIntent = new Intent(MyActivity.this, ReplyListActivity.class);
                startActivityForResult(listIntent, 1);
            }
        });


        String token = makeToken();
        // makeToken returns an empty string when phone is empty, and in that case no request is
        // sent.
        if (!TextUtils.isEmpty(token)) {
            NewsService.getNewsApi().reply(token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RegisterResponse>() {
                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "replyNum onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "replyNum onError");
                        }


                        @Override
                        public void onNext(RegisterResponse registerResponse) {
                            Log.d(TAG, "replyNum onNext");
                            int code = registerResponse.getCode();
                            Log.d(TAG, "replyNum " + code);
                            // A non-negative code is passed to resultHandler as a count. A
                            // negative code shows the server's msg as a toast.
                            if (code >= 0) {
                                resultHandler(code);
                            } else {
                                Toast.makeText(MyActivity.this, registerResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        }
    }

    /**
     * Shows the unread tip for any positive count; for example, 3 shows it and 0 hides it.
     */
    private void resultHandler(int code) {
        if (code > 0) {
            mMessageTipView.setVisibility(View.VISIBLE);
        } else {
            mMessageTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty string without a phone. Otherwise it encrypts the query text
     * "action=replyNum&phone=" plus the phone with Des3Util under a fixed key, and the server's
     * reply call receives the result.
     */
    private String makeToken() {
        String token = "";
        if (TextUtils.isEmpty(this.phone)) {
            token = "";
        } else {
            token = Des3Util.encrypt("action=replyNum&phone=" + this.phone, "REPLACE_WITH_24CHAR_KEY_");
            Log.d(TAG, "token created");
        }
        return token;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from showMessageInfo. Result code 2 from the reply list re-runs it,
        // refreshing the tip after replies were viewed.
        if (resultCode == 2 && requestCode == 1) {
            showMessageInfo();
        }
    }
}
