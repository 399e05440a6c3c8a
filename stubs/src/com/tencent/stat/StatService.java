/*
 * Stand-in for Tencent MTA (mobile analytics) StatService: the analytics service is not served,
 * so events are dropped.
 */
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static void trackCustomEvent(Context context, String event, String... args) {
    }
}
