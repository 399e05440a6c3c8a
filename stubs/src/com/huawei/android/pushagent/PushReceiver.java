/*
 * Stand-in for the Huawei push SDK's PushReceiver (com.huawei.android.pushagent), which is not
 * served; the app uses only its Event kinds, passed to PushEventReceiver.onEvent.
 */
package com.huawei.android.pushagent;

public class PushReceiver {

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }
}
