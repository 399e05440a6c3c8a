/*
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver (com.xiaomi.mipush.sdk), which is not
 * served. No push server is rebuilt: a broadcast to the app's package carrying the message stands
 * in for what the SDK delivers. onReceive rebuilds the message from the Intent and calls the
 * matching callback.
 *
 * Intents, as the SDK delivers them:
 * - action com.xiaomi.mipush.RECEIVE_MESSAGE, a message: String extras "content", "title",
 *   "topic", "alias"; Bundle "extra" of String values (the message's key/value pairs); boolean
 *   "notified": false = pass-through message, true = the user tapped the notification the SDK
 *   showed for it.
 * - action com.xiaomi.mipush.MESSAGE_ARRIVED, the same message extras: a notification arrived.
 * - any of the receiver's actions (RECEIVE_MESSAGE, or ERROR for a failed one) with String extra
 *   "command": a command result, with String ArrayList "command_arguments", long "result_code"
 *   (0 = success) and String "reason". A "register" result reaches onReceiveRegisterResult and
 *   onCommandResult.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("command")) {
            MiPushCommandMessage command = new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringArrayListExtra("command_arguments"),
                    intent.getLongExtra("result_code", 0L), intent.getStringExtra("reason"));
            if ("register".equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
            return;
        }
        HashMap<String, String> extra = new HashMap<>();
        Bundle bundle = intent.getBundleExtra("extra");
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                extra.put(key, bundle.getString(key));
            }
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"), intent.getStringExtra("title"),
                intent.getStringExtra("topic"), intent.getStringExtra("alias"), extra);
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (intent.getBooleanExtra("notified", false)) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
