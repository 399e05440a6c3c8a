/*
 * Stand-in for the Baidu navigation SDK's settings (com.baidu.navisdk.adapter.BNaviSettingManager):
 * keeps the values set.
 */
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

    private static int sShowTotalRoadConditionBar;
    private static int sVoiceMode;
    private static int sRealRoadCondition;

    public static void setShowTotalRoadConditionBar(int value) {
        sShowTotalRoadConditionBar = value;
    }

    public static void setVoiceMode(int value) {
        sVoiceMode = value;
    }

    public static void setRealRoadCondition(int value) {
        sRealRoadCondition = value;
    }
}
