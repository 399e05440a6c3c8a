/*
 * Receives Huawei push callbacks, where the token callback and incoming messages are only logged.
 * Opening a notification or tapping its button launches MainActivity with values taken from the
 * pushMsg extra. Plugin report results are logged by type, and every event is finally passed on to
 * the parent receiver.
 */
package com.fenvero.gzrf.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvero.gzrf.MainActivity;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.util.HashMap;
import java.util.Map;

public class HWPushReceiver extends PushEventReceiver {
    /**
     * The empty public constructor lets the system create the receiver.
     */
    public HWPushReceiver() {
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // The token and belongId are only logged, not stored.
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        Log.d("HWPush", content);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            //CP可以自己解析消息内容，然后做相应的处理
            String content = "收到一条Push消息： " + new String(msg, "UTF-8");
            Log.e("HWPush", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //返回false表示走默认的弹出通知展示方式
        return false;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            //跳转到MainActivity
            int notifyId = extras.getInt("pushNotifyId", 0);
            // 0 is the default when pushNotifyId is absent, so cancel is only called for a real
            // id.
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "HWPush extra： " + extras.getString("pushMsg");

            Log.e("HWPush", content);
            Map<String, String> extra = new HashMap<>();
            // pushMsg is expected to be a JSON array of objects. Their keys are merged into one
            // map, so a key repeated in a later object overwrites the earlier value. A missing or
            // unreadable message leaves the map empty, and MainActivity still opens.
            JSONArray array = null;
            try {
                array = JSONArray.parseArray(extras.getString("pushMsg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; array != null && i < array.size(); i++) {
                // Only the top-level keys of each object are copied, and each value is read with
                // getString.
                JSONObject jsonObject = array.getJSONObject(i);
                for (String key : jsonObject.keySet()) {
                    extra.put(key, jsonObject.getString(key));
                }
            }

            Intent it = new Intent(context, MainActivity.class);
            Bundle bd = new Bundle();
            for (String key : extra.keySet()) {
                bd.putString(key, extra.get(key));
            }
            it.putExtra("action", 1);
            // As in the Getui path, extras are added after the int action 1, so a pushMsg key
            // named action overrides it.
            it.putExtras(bd);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(it);
        } else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
            final int TYPE_LBS = 1;//地理围栏属性对象
            final int TYPE_TAG = 2;//标签属性对象
            //上报类型
            int reportType = extras.getInt("reportType", -1);
            //true表示上报标签云成功或上报地理围栏成功，false上报标签云失败或上报地理围栏失败
            boolean isSuccess = extras.getBoolean("isReportSuccess", false);
            String text = "";
            if (TYPE_LBS == reportType) {
                text = "LBS report result :";
            } else if (TYPE_TAG == reportType) {
                text = "TAG report result :";
            }
            Log.e("HWPush", text + isSuccess);
        }
        // Runs after the branches for every event type, including the ones handled above.
        super.onEvent(context, event, extras);
    }


}
