/*
 * Watches the default accelerometer and reacts to a shake by vibrating for 300 ms and calling an
 * optional OnShakeListener. A shake is a change in acceleration between two samples at least 50 ms
 * apart that is large enough for the time between them. The constructor registers the listener at
 * game rate. Each accepted sample becomes the baseline for the next one. unregister stops
 * delivery.
 */
package com.fenvero.gzrf.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * 震动检测类
 * 通过加速度检测
 */

public class ShakeManager {
    // 定义常量
    private static final int UPTATE_INTERVAL_TIME = 50; // 每颠簸一次的最小间隔时间(单位毫秒)
    /**
     * Compared against the scaled rate v. With a 50 ms gap the change vector must be at least 35
     * long, since 35 / 50 * 100 = 70.
     */
    private static final int SPEED_SHRESHOLD = 70; // 速度阀值
    /**
     * Listener is registered in the constructor and unregistered by unregister, which the owning
     * screen calls when it is destroyed.
     */
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private Vibrator mVibrator; // 震动
    /**
     * Starts at 0, so the first sample's interval is the whole clock time since the epoch. Its
     * deltas are the full readings, but v comes out near zero.
     */
    private long lastUpdateTime; // 存储状态改变时间
    private float lastX; // 定义x轴加速度
    private float lastY; // 定义y轴加速度
    private float lastZ; // 定义z轴加速度

    private OnShakeListener mOnShakeListener;

    private SensorEventListener sensorEventListener = new SensorEventListener() {


        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastUpdateTime;  // 与上次颠簸间隔的时间
            // Samples under 50 ms apart are dropped without touching the stored reading, so the
            // next accepted sample is compared with the last accepted one.
            if (timeInterval >= UPTATE_INTERVAL_TIME) {
                lastUpdateTime = currentUpdateTime;

                float currentX = sensorEvent.values[0];
                float currentY = sensorEvent.values[1];
                float currentZ = sensorEvent.values[2];

                float x = currentX - lastX;
                float y = currentY - lastY;
                float z = currentZ - lastZ;

                // Saved before the threshold test, so every accepted sample becomes the baseline
                // whether or not it counts as a shake.
                lastX = currentX;
                lastY = currentY;
                lastZ = currentZ;

                // 计算移动强度
                double v = Math.sqrt(x * x + y * y + z * z) / timeInterval * 100.0;
                // 达到速度阈值，进行事件响应
                if (v >= SPEED_SHRESHOLD) {
                    // The vibration happens before the listener is called, in the same callback,
                    // and it happens even when no listener is set.
                    mVibrator.vibrate(300); // 震动

                    if (mOnShakeListener != null) {
                        mOnShakeListener.OnShake();
                    }

                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    public ShakeManager(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (mSensorManager != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        if (mSensor != null) {
            // With no accelerometer nothing is registered, and no shake is ever reported.
            mSensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops the callbacks, but a shake still vibrates.
     */
    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    public interface OnShakeListener {
        void OnShake();
    }
}
