/*
 * Stand-in for the Huawei push SDK's PushEventReceiver (com.huawei.android.pushagent.api), which
 * is not served. Nothing asks Huawei for a token and no push server is rebuilt: a broadcast to the
 * app's package stands in for what the SDK delivers, and onReceive passes it on:
 * - com.huawei.android.push.intent.REGISTRATION, String "device_token" → onToken (extras given);
 * - com.huawei.android.push.intent.RECEIVE, byte[] "msg_data" → onPushMsg;
 * - com.huawei.android.push.intent.CLICK, String "event" (an Event name, default
 *   NOTIFICATION_OPENED), "pushMsg" (JSON array of objects), int "pushNotifyId" → onEvent;
 * - com.huawei.intent.action.PUSH_STATE, int "reportType", boolean "isReportSuccess" →
 *   onEvent with PLUGINRSP.
 */
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String action = intent.getAction();
        if ("com.huawei.android.push.intent.REGISTRATION".equals(action)) {
            onToken(context, extras.getString("device_token"), extras);
        } else if ("com.huawei.android.push.intent.RECEIVE".equals(action)) {
            onPushMsg(context, extras.getByteArray("msg_data"), extras);
        } else if ("com.huawei.android.push.intent.CLICK".equals(action)) {
            String event = extras.getString("event");
            onEvent(context, event == null ? PushReceiver.Event.NOTIFICATION_OPENED : PushReceiver.Event.valueOf(event), extras);
        } else if ("com.huawei.intent.action.PUSH_STATE".equals(action)) {
            onEvent(context, PushReceiver.Event.PLUGINRSP, extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }
}
