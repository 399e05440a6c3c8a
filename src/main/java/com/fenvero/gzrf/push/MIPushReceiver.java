/*
 * Receives MiPush callbacks and turns pass-through messages into either alarm alerts or
 * location-filtered accident notifications. For an alarm, it shows a notification, opens a dialog
 * and may send a broadcast. For an accident, it fills an Accident from the message extras and
 * registers a one-shot location listener. That listener compares the device position with the
 * accident's affect radius, and only then stores the accident and notifies. Command and register
 * callbacks record the latest reg id, alias, account, topic and accept-time values in instance
 * fields and log the outcome. After a register command, the receiver also subscribes to a topic
 * chosen from saved login preferences.
 */
package com.fenvero.gzrf.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.fenvero.gzrf.MainActivity;
import com.fenvero.gzrf.MyApplication;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.activity.AlarmDialogActivity;
import com.fenvero.gzrf.db.bean.Accident;
import com.fenvero.gzrf.db.dao.AccidentDao;
import com.fenvero.gzrf.util.LocationHelper;
import com.fenvero.gzrf.util.MapDistance;
import com.fenvero.gzrf.util.PreferenceUtils;
import com.fenvero.gzrf.util.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 小米推送消息接收器：处理透传消息、通知消息以及命令回执。
 */
public class MIPushReceiver extends PushMessageReceiver {

    /**
     * Logcat tag for this receiver's own location logging; the message callbacks log under
     * PushManager.MITAG instead.
     */
    public static final String TAG = "MIPushReceiver";
    /**
     * Updated only by successful register results and otherwise just logged; the same holds for
     * the alias, account, topic and time fields below.
     */
    private String mRegId;
    private String mStartTime;
    private String mEndTime;
    private String mAlias;
    private String mAccount;
    private String mTopic;
    /**
     * Holds the listener from the latest setLocation call; each accident message replaces it with
     * a new one.
     */
    private LocationHelper.OnceLocationListener mOnceLocationListener;
    /**
     * The device position from the latest location fix, written in onLocationSuccess and read
     * again by showNotification for the display distance.
     */
    private double locationLng;
    private double locationLat;

    /**
     * 透传消息回调：带 url 的为警报消息，否则按事故消息处理
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        // 调试打印
        Log.v(PushManager.MITAG, "onReceivePassThroughMessage is called. " + miPushMessage.toString());
        // Built up front but only logged after either branch has finished.
        String logText = context.getString(R.string.recv_passthrough_message, miPushMessage.getContent());
        // When a message has both a topic and an alias, only the topic is recorded.
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        }
        Map<String, String> extra = miPushMessage.getExtra();
        // Whether the extras contain a "url" key decides the path: alarm handling here, accident
        // handling in the else branch.
        if (extra.containsKey("url")) {
            String title = !TextUtils.isEmpty(miPushMessage.getTitle()) ? miPushMessage.getTitle() : "警报";
            // Wraps the label in brackets; a missing or unlisted type gets getAlarmType's generic
            // fallback label.
            String type = " [" + getAlarmType(extra.get("type")) + "]";
            String content = miPushMessage.getContent();
            Bundle args = new Bundle();
            args.putString("url", extra.get("url"));
            // The notification targets the alarm activity by class name and passes the url in the
            // Bundle.
            Utils.notification(MyApplication.getInstance(), title + type, content, "com.fenvero.gzrf.activity.AlarmActivity", Utils.NOTIFICATION_ALARM_ID, args);
            Intent intent = new Intent(context, AlarmDialogActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            intent.putExtra("type",type);
            // Needed because the receiver's Context is not an Activity, and starting an activity
            // from it requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // jb 为 1 时发送救表广播
            if (extra.containsKey("jb")) {
                String jb = extra.get("jb");
                // Only the exact string "1" triggers the broadcast, which carries the raw type and
                // subtype codes rather than the display label.
                if ("1".equals(jb)) {
                    Intent jiuBiao = new Intent("com.fenvero.gzrf.activity.main.start.alarm");
                    jiuBiao.putExtra("type", extra.get("type"));
                    jiuBiao.putExtra("subtype", extra.get("subtype"));
                    // Only receivers holding MainActivity.ALARM_PERMISSION can receive this
                    // broadcast.
                    context.sendBroadcast(jiuBiao, MainActivity.ALARM_PERMISSION);
                }
            }
        } else {
            // Each field is set only when its key is present, so absent keys leave the Accident's
            // defaults in place.
            Accident accident = new Accident();
            if (extra.containsKey("position")) {
                accident.setPosition(extra.get("position"));
            }
            if (extra.containsKey("uri")) {
                accident.setUri(extra.get("uri"));
            }
            if (extra.containsKey("eid")) {
                accident.setEid(extra.get("eid"));
            }
            if (extra.containsKey("affect")) {
                accident.setAffect(extra.get("affect"));
            }
            if (extra.containsKey("title")) {
                accident.setTitle(extra.get("title"));
            }
            if (extra.containsKey("type")) {
                accident.setType(extra.get("type"));
            }
            if (extra.containsKey("longitude")) {
                accident.setLng(Utils.strToDouble(extra.get("longitude")));
            }
            if (extra.containsKey("latitude")) {
                accident.setLat(Utils.strToDouble(extra.get("latitude")));
            }
            if (extra.containsKey("date")) {
                accident.setDate(extra.get("date"));
            }

            // Asynchronous: whether to notify is decided later, in the location callback, not
            // before this method returns.
            setLocation(accident);
        }
        Log.v(PushManager.MITAG, logText);
    }

    /**
     * 通知消息点击回调：把附加参数带给 MainActivity 并打开
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.v(PushManager.MITAG, "onNotificationMessageClicked is called. " + miPushMessage.toString());
        String logText = context.getString(R.string.click_notification_message, miPushMessage.getContent());
        Map<String, String> extra = miPushMessage.getExtra();
        Intent intent = new Intent(context, MainActivity.class);
        Bundle args = new  Bundle();
        // Copies every extra as a string, so MainActivity receives the same keys the push carried,
        // plus action 1.
        for (String key : extra.keySet()){
            args.putString(key, extra.get(key));
        }
        intent.putExtra("action", 1);
        intent.putExtras(args);
        // CLEAR_TOP brings an existing MainActivity to the front and finishes any activities above
        // it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        Log.e(PushManager.MITAG, logText);
    }

    /**
     * 通知消息到达回调
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.v(PushManager.MITAG, "onNotificationMessageArrived is called. " + miPushMessage.toString());
        String logText = context.getString(R.string.arrive_notification_message, miPushMessage.getContent());
        // Same rule as for pass-through messages: the topic wins over the alias.
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        }
        Log.v(PushManager.MITAG, logText);
    }

    /**
     * 命令执行结果回调
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.v(PushManager.MITAG, "onCommandResult is called. " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The argument list may be null or shorter than needed; missing positions become null
        // rather than throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String logText = "";
        if ("register".equals(command)) {
            // A result code of 0 means the command succeeded; any other value takes the failure
            // branch.
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
                logText = context.getString(R.string.register_success);
            } else {
                logText = context.getString(R.string.register_fail);
            }
            /***
             * 根据登录状态和用户类型订阅话题
             */

            if (TextUtils.isEmpty(PreferenceUtils.getStringValue("phone", ""))) {
                MiPushClient.subscribe(MyApplication.getInstance(), "logout", null);
            } else if ("1".equals(PreferenceUtils.getStringValue("type", ""))) {
                MiPushClient.subscribe(MyApplication.getInstance(), "renfang", null);
            } else {
                MiPushClient.subscribe(MyApplication.getInstance(), "login", null);
            }
        } else if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mAlias = cmdArg1;
                logText = context.getString(R.string.set_alias_success, mAlias);
            } else {
                logText = context.getString(R.string.set_alias_fail, miPushCommandMessage.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                // The unset branches also store the returned argument, so the field holds the last
                // value that was acted on.
                mAlias = cmdArg1;
                logText = context.getString(R.string.unset_alias_success, mAlias);
            } else {
                logText = context.getString(R.string.unset_alias_fail, miPushCommandMessage.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mAccount = cmdArg1;
                logText = context.getString(R.string.set_account_success, mAccount);
            } else {
                logText = context.getString(R.string.set_account_fail, miPushCommandMessage.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mAccount = cmdArg1;
                logText = context.getString(R.string.unset_account_success, mAccount);
            } else {
                logText = context.getString(R.string.unset_account_fail, miPushCommandMessage.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mTopic = cmdArg1;
                logText = context.getString(R.string.subscribe_topic_success, mTopic);
            } else {
                logText = context.getString(R.string.subscribe_topic_fail, miPushCommandMessage.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mTopic = cmdArg1;
                logText = context.getString(R.string.unsubscribe_topic_success, mTopic);
            } else {
                logText = context.getString(R.string.unsubscribe_topic_fail, miPushCommandMessage.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                // Accept-time is the one command that uses two arguments: the start and end of the
                // window.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                logText = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
            } else {
                logText = context.getString(R.string.set_accept_time_fail, miPushCommandMessage.getReason());
            }
        } else {
            // Any command not matched above is logged by its reason only.
            logText = miPushCommandMessage.getReason();
        }
        Log.v(PushManager.MITAG, logText);
    }

    /**
     * 注册结果回调
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Records the reg id just as onCommandResult does, but does not subscribe to any topic.
        Log.v(PushManager.MITAG, "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String logText = "";
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
                logText = context.getString(R.string.register_success);
            } else {
                logText = context.getString(R.string.register_fail);
            }
        } else {
            logText = miPushCommandMessage.getReason();
        }
        Log.v(PushManager.MITAG, logText);
    }

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        // Formats the current time as month-day and hour:minute:second, with hh giving a 12-hour
        // clock.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    private void setLocation(final  Accident accident) {
        Log.d(TAG,"setLocation");
        // The anonymous listener captures the final accident, so each message's location result is
        // checked against that message's own coordinates and radius.
        mOnceLocationListener = new LocationHelper.OnceLocationListener() {
            @Override
            public void onLocationSuccess(BDLocation bdLocation) {
                // A null location is ignored, so no notification is shown for that accident.
                if(bdLocation!=null){
                    locationLat = bdLocation.getLatitude();
                    locationLng = bdLocation.getLongitude();
                    // Arguments go longitude first, then latitude, for both the device and the
                    // accident; the result is in meters.
                    double distance = MapDistance.getInstance().getDistanceInMeters(locationLng,locationLat,accident.getLng(),accident.getLat());
                    Log.i(PushManager.MITAG,"distance="+distance);
                    // 只在事故影响范围内时提醒
                    if(distance<=Utils.strToDouble(accident.getAffect())){
                        showNotification(accident);
                    }
                }
            }
            @Override
            public void onLocationFail(BDLocation bdLocation, String msg) {
                // A location failure is only logged, so that accident is dropped without a
                // notification.
                Log.d(TAG,"msg");
            }
        };

        LocationHelper.getInstance().addLocationListener(mOnceLocationListener);
    }

    private void showNotification(Accident accident) {
        // The accident is saved only after passing the range check, so out-of-range accidents are
        // never stored.
        AccidentDao dao = new AccidentDao(MyApplication.getInstance());
        dao.add(accident);

        // This reuses the position stored in onLocationSuccess; getLongDistance returns display
        // text, while getDistanceInMeters returned the number used for the check.
        String distance = MapDistance.getInstance().getLongDistance(locationLng,locationLat,accident.getLng(),accident.getLat());
        // Combines the accident's type label, the formatted distance and the formatted affect
        // radius into the notification body.
        String text = "发生" + Accident.getAccidentType(accident.getType()) +"，距离您" + distance + "，" +
                "事故影响范围" + MapDistance.getInstance().formatAffect(accident.getAffect());

        // The eid and start_type travel with the notification, and the accident's uri is passed as
        // its target.
        Bundle args = new  Bundle();
        args.putString("eid",accident.getEid());
        args.putString("start_type","type_accident");

        Utils.notification(MyApplication.getInstance(),accident.getTitle(),text,accident.getUri(),Utils.NOTIFICATION_ACCIDENT_ID,args);
    }

    /**
     * Maps the codes "1" to "9" to labels; any other value, including null, returns the generic
     * label, since equals on a literal never throws.
     */
    public static String getAlarmType(String type) {
        if ("1".equals(type)) {
            return "空袭预警";
        } else if ("2".equals(type)) {
            return "地震预警";
        } else if ("3".equals(type)) {
            return "水灾预警";
        } else if ("4".equals(type)) {
            return "火灾预警";
        } else if ("5".equals(type)) {
            return "泥石流预警";
        } else if ("6".equals(type)) {
            return "化工事故预警";
        } else if ("7".equals(type)) {
            return "群体事件预警";
        } else if ("8".equals(type)) {
            return "交通事故预警";
        } else if ("9".equals(type)) {
            return "山体滑坡预警";
        }
        return "预警";
    }

}
