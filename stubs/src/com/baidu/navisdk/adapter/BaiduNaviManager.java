/*
 * Stand-in for the Baidu navigation engine (com.baidu.navisdk.adapter.BaiduNaviManager). init
 * reports initStart and initSuccess; launchNavigator plans a straight route through the given nodes
 * (kept, with its length in metres, for the guide screen) and reports onJumpToNavigator, or
 * onRoutePlanFailed with fewer than two nodes. Callbacks come on the main thread.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initSuccess();

        void initStart();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static BaiduNaviManager sInstance;
    private static boolean sNaviInited;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<BNRoutePlanNode> mRoute = Collections.emptyList();
    private double mRouteLength;

    private BaiduNaviManager() {
    }

    public static synchronized BaiduNaviManager getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduNaviManager();
        }
        return sInstance;
    }

    public static boolean isNaviInited() {
        return sNaviInited;
    }

    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, Object ttsCallback, Handler ttsHandler,
                     Object ttsStateListener) {
        listener.initStart();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                sNaviInited = true;
                listener.initSuccess();
            }
        });
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
                                   boolean isGPSNav, final RoutePlanListener listener) {
        final boolean planned = nodes != null && nodes.size() >= 2 && !nodes.contains(null);
        if (planned) {
            double length = 0;
            float[] segment = new float[1];
            for (int i = 1; i < nodes.size(); i++) {
                BNRoutePlanNode from = nodes.get(i - 1);
                BNRoutePlanNode to = nodes.get(i);
                Location.distanceBetween(from.getLatitude(), from.getLongitude(),
                        to.getLatitude(), to.getLongitude(), segment);
                length += segment[0];
            }
            mRoute = new ArrayList<>(nodes);
            mRouteLength = length;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (planned) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return planned;
    }

    /** The nodes of the last planned route, start first. */
    public List<BNRoutePlanNode> getRoute() {
        return mRoute;
    }

    /** The length in metres of the last planned route, along straight lines between its nodes. */
    public double getRouteLength() {
        return mRouteLength;
    }
}
