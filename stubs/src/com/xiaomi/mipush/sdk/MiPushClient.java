/*
 * Stand-in for the Xiaomi push SDK's MiPushClient (com.xiaomi.mipush.sdk), which is not served.
 * No push server is rebuilt: registering issues a registration id, subscriptions are kept here
 * (as the push server would hold them), and each command's result reaches the app's
 * PushMessageReceiver as the SDK delivers it: a broadcast to com.xiaomi.mipush.RECEIVE_MESSAGE in
 * the app's package (format in PushMessageReceiver).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {

    /** Topics this device is subscribed to. */
    public static final Set<String> TOPICS = Collections.synchronizedSet(new LinkedHashSet<String>());

    private static String sRegId;

    public static void registerPush(Context context, String appId, String appKey) {
        if (sRegId == null) {
            sRegId = UUID.randomUUID().toString();
        }
        Logger.log("registerPush appId=" + appId + " regId=" + sRegId);
        sendResult(context, "register", sRegId);
    }

    public static void subscribe(Context context, String topic, String category) {
        TOPICS.add(topic);
        Logger.log("subscribe " + topic);
        sendResult(context, "subscribe-topic", topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        TOPICS.remove(topic);
        Logger.log("unsubscribe " + topic);
        sendResult(context, "unsubscibe-topic", topic);
    }

    private static void sendResult(Context context, String command, String argument) {
        ArrayList<String> arguments = new ArrayList<>();
        arguments.add(argument);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", command);
        intent.putStringArrayListExtra("command_arguments", arguments);
        intent.putExtra("result_code", 0L);
        context.sendBroadcast(intent);
    }
}
