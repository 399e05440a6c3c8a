/*
 * Collects a password twice for the phone number passed in the launching Intent and sends a
 * registration request. When the response code is 1 it saves the phone and password in
 * preferences, reports device and stored location data, then opens MyActivity and closes. Both
 * network calls run on the io scheduler and deliver results on the main thread, so their
 * subscriber callbacks can touch views and show toasts. The device report only logs its outcome,
 * and moving to MyActivity does not wait for it.
 */
package com.fenvero.gzrf.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.fenvero.gzrf.util.PreferenceUtils;
import com.fenvero.gzrf.util.Utils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterActivity extends AppCompatActivity implements Handler.Callback {

    private static final String TAG = "RegisterActivity";

    /**
     * Intent extra key under which the caller passes the phone number; onCreate reads it into
     * phone.
     */
    public static final String PHONE = "phone";

    private LinearLayout mBackLayout;
    private TextView mTextTitle;
    private TextView mTextReg;

    EditText pwd;
    EditText rePwd;

    /**
     * Starts empty and is replaced in onCreate by the PHONE extra. The register request and the
     * saved credentials both use this value.
     */
    String phone = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        setContentView(R.layout.activity_register);

        initViews();

        // This runs after initViews, but the click listener reads phone only when tapped, so the
        // value is in place before any request.
        phone = getIntent().getStringExtra(PHONE);

        Log.d(TAG, "Phone: "+phone);

    }

    private void initViews() {

        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("注册");

        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        // Hides the header's register link, which this screen does not need.
        mTextReg.setVisibility(View.GONE);


        pwd = (EditText) findViewById(R.id.et_register_pwd);
        rePwd = (EditText) findViewById(R.id.et_register_pwd_re);


        // A tap first checks both password fields. The request is sent only when both are
        // non-empty and equal; for example "abc" and "abd" show the toast and send nothing.
        Button btn = (Button) findViewById(R.id.register_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //注册,成功后上报设备数据

                if (TextUtils.isEmpty(pwd.getText().toString())
                        || TextUtils.isEmpty(rePwd.getText().toString())
                        || !pwd.getText().toString().equals(rePwd.getText().toString())){
                    Toast.makeText(RegisterActivity.this, "请输入两次密码确认", Toast.LENGTH_SHORT).show();
                }else{
                    // The phone comes from the Intent extra, and the password is the text in the
                    // first field at click time.
                    NewsService.getNewsApi().register(phone, pwd.getText().toString())
                            .subscribeOn(Schedulers.io())//请求在新的线程中执行
                            .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中更新UI
                            .subscribe(new Subscriber<RegisterResponse>() {
                                @Override
                                public void onCompleted() {
                                    Log.d(TAG, "onCompleted");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.d(TAG, "onError");
                                    // Any error from the request pipeline ends here with a retry
                                    // toast, and the user stays on this screen.
                                    Toast.makeText(RegisterActivity.this, "网络请求失败,请稍后重试", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(RegisterResponse responseBody) {
                                    Log.d(TAG, "onNext");
                                    Log.d(TAG, "onNext: Code: "+responseBody.getCode() +"Msg:"+responseBody.getMsg());

                                    // Only code 1 counts as success; 0, negatives and any other
                                    // code show the failure toast.
                                    if (responseBody.getCode() == 1){
                                        //存储登录凭据

                                        PreferenceUtils.setStringValue("phone", phone);

                                        // The password is read from the field again when the
                                        // response arrives, not kept from the click.
                                        PreferenceUtils.setStringValue("pwd", pwd.getText().toString());

                                        // Must come after the phone is stored, because the report
                                        // reads the phone number from preferences rather than from
                                        // the field.
                                        reportDeviceInfoWithLocation();

                                        //注册成功,进入MyActivity
                                        Intent intent = new Intent(RegisterActivity.this, MyActivity.class);
                                        startActivity(intent);
                                        // Finishing removes this screen, so pressing back from
                                        // MyActivity does not return here.
                                        finish();


                                    }else{
                                        Toast.makeText(RegisterActivity.this, "注册失败,请重试", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });
    }//end initViews

    /**
     * 上报当前设备的位置,手机品牌,分辨率,手机系统版本,电话号码
     * 1. 品牌:系统方法
     * 2. 分辨率:系统方法
     * 3. 手机系统版本:系统信息
     * 4. 当前位置的经纬度,省份,城市
     */
    private void reportDeviceInfoWithLocation(){

        // The device id is fetched first, even when one of the checks below then skips the report.
        String deviceId = Utils.getDeviceId(this);

        String r_longitude = PreferenceUtils.getStringValue("r_longitude","");
        // The check is a plain string comparison, so the report stops only on this exact text; an
        // empty longitude passes.
        if (r_longitude.equals("4.9E-324")){
            return;
        }
        String r_latitude = PreferenceUtils.getStringValue("r_latitude","");

        String province = PreferenceUtils.getStringValue("r_province","");
        String city = PreferenceUtils.getStringValue("r_city", "");

        // Province and city must both be non-empty; an empty latitude does not stop the report.
        if(TextUtils.isEmpty(province) || TextUtils.isEmpty(city)){
            return;
        }

        String brand = Build.BRAND;//品牌
        // The brand is sent in lower case, so "Xiaomi" is sent as "xiaomi".
        brand = brand.toLowerCase();
        String osversion = Build.VERSION.RELEASE;//系统版本
        String screen = getDisplayMetrics();
        // This reads the value onNext has just written to preferences.
        String phoneNum = PreferenceUtils.getStringValue("phone", "");//电话号码

        // Every outcome is only logged; a failed report is not retried and nothing is shown to the
        // user.
        NewsService.getNewsApi().report(deviceId, r_longitude, r_latitude, province, city, brand, screen, osversion, phoneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisterResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "report onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "report onError");
                    }

                    @Override
                    public void onNext(RegisterResponse registerResponseData) {
                        Log.d(TAG, "report onNext");
                    }
                });;
    }


    /**
     * Gives the default display's pixel size as width*height; a 1080 by 1920 screen yields
     * "1080*1920".
     */
    private String getDisplayMetrics(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "*" + dm.heightPixels;
    }


    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy");
    }

    /**
     * Returning false reports every message as not handled.
     */
    @Override
    public boolean handleMessage(Message message) {

        return false;
    }
}
