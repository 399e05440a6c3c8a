/*
 * Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which is not served. Nothing
 * starts Getui: no push server is rebuilt, and a broadcast stands in for what the SDK delivers to
 * the app's receiver: action com.igexin.sdk.action.gzrf in the app's package, int "action"
 * (10001 = pass-through data), byte[] "payload", String "taskid", "messageid".
 * sendFeedbackMessage logs and keeps the receipt the app sends back.
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {

    /** Receipts sent back, each "taskid,messageid,actionid". */
    public static final List<String> RECEIPTS = Collections.synchronizedList(new ArrayList<String>());

    private static PushManager sInstance;

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        String receipt = taskId + "," + messageId + "," + actionId;
        Log.d("GetuiStandIn", "feedback " + receipt);
        RECEIPTS.add(receipt);
        return true;
    }
}
