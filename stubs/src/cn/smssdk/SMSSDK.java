/*
 * Stand-in for the MobSMS SDK (SMS verification codes). getVerificationCode makes a code for the
 * phone, hands it to the stand-in server (POST sms/send on the host of pref app_url, where
 * api/verify checks it), shows it the way an SMS arrives (a log line and a notification) and
 * reports afterEvent(2, -1, null) to the registered handlers; a failure reports result 0 with the
 * Throwable.
 */
package cn.smssdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.fenvero.gzrf.http.NewsService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static Context context;

    /**
     * This stub ignores appKey, appSecret and warnOnReadContact and keeps only the application
     * context, whereas the MobSMS SDK uses the key and secret to identify the app to its service.
     */
    public static void initSDK(Context ctx, String appKey, String appSecret, boolean warnOnReadContact) {
        context = ctx.getApplicationContext();
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, final String phone) {
        final String code = String.valueOf(1000 + new Random().nextInt(9000));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(NewsService.getBaseUrl() + "sms/send").openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(("phone=" + URLEncoder.encode(phone, "UTF-8") + "&code=" + code).getBytes("UTF-8"));
                    out.close();
                    int status = conn.getResponseCode();
                    conn.disconnect();
                    if (status != 200) {
                        throw new IOException("SMS gateway answered " + status);
                    }
                } catch (IOException e) {
                    afterEvent(EVENT_GET_VERIFICATION_CODE, 0, e);
                    return;
                }
                String text = "验证码 " + code + " (" + phone + ")";
                Log.i(TAG, "SMS: " + text);
                Notification notification = new Notification.Builder(context)
                        .setSmallIcon(android.R.drawable.stat_notify_chat)
                        .setContentTitle("短信")
                        .setContentText(text)
                        .build();
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(TAG, 0, notification);
                afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
            }
        }).start();
    }

    private static void afterEvent(int event, int result, Object data) {
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
