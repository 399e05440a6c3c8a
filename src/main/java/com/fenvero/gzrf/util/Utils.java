/*
 * Gathers stateless static helpers used across the app for device facts, formatting and
 * notifications. The device checks read system properties by running getprop in a child process.
 * The device identifier is built from the first available hardware or network value, or falls back
 * to a random UUID. It is then cached in preferences under one key that the UUID helper also uses.
 * The date helpers format epoch milliseconds as local time to the minute.
 */
package com.fenvero.gzrf.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenvero.gzrf.MainActivity;
import com.fenvero.gzrf.MyApplication;
import com.fenvero.gzrf.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Utils {

	/**获取当前应用的版本*/
	public static String getVersion(Context context) {
		// An empty string, not null, is returned when the package lookup fails.
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}


	public static String getStringTime(String cc_time) 
	{
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
		// cc_time must be a decimal count of epoch milliseconds; for example, "60000" is one
		// minute after the epoch, shown in the device time zone. Non-numeric text throws
		// NumberFormatException.
		return sdf.format(Long.valueOf(cc_time));
	}
	/**
	 * 版本名称key
	 */
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

	/**
	 * emui 版本的key
	 */
	private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";

	/**
	 * 判断手机是不是miui
	 * @return
	 */
	public static boolean isMIUI() {
		// Any non-empty value counts, so the result depends only on whether the key is set, not on
		// what it holds.
		String prop = getSystemProperty(KEY_MIUI_VERSION_NAME);

		if( !TextUtils.isEmpty(prop) ) {
			return true;
		}
		return false;
	}

	/**
	 * 判断手机 是不是 华为emui
	 * @return
	 */
	public static boolean isEMUI() {
		String prop = getSystemProperty(KEY_EMUI_API_LEVEL);

		if(  !TextUtils.isEmpty(prop) ){
			return true;
		}
		return false;
	}

	/**
	 * 判断该进程是不是 主进程
	 * @param context
	 * @return
	 */
	public static boolean isMainProcess(Context context){
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = context.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			// Both the pid and the name must match, so a secondary process of the app, whose name
			// differs from the package name, returns false.
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取系统属性
	 * @param propName 属性名称
	 * @return
	 */
	private static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		try {
			// Takes only the first line of getprop output. An unset property gives null or an
			// empty string, and the callers treat both as absent.
			Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			// Also closed again in finally; closing the reader a second time has no effect.
			input.close();
			p.destroy();
		} catch (IOException ex) {
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return line;
	}
	//检查版本是否需要更新
	public static boolean compareVersion(String version1, String version2) throws Exception
	{
		boolean isNeed = false;
		String[] versionArray1 = version1.split("\\.");//注意此处为正则匹配，不能用"."；
		String[] versionArray2 = version2.split("\\.");
		Log.d("MyActivity", versionArray1[0]+versionArray1[1]+versionArray1[2]);
		Log.d("MyActivity","Size: "+versionArray1.length+versionArray2.length);
		// Each version needs at least three dot-separated numeric parts. Fewer parts throw
		// ArrayIndexOutOfBoundsException, and the log line above already reads index 2.
		// Non-numeric parts throw NumberFormatException, and any parts after the third are
		// ignored.
		int[] one = {Integer.valueOf(versionArray1[0]).intValue()
				, Integer.valueOf(versionArray1[1]).intValue()
				, Integer.valueOf(versionArray1[2]).intValue()};
		int[] two = {Integer.valueOf(versionArray2[0]).intValue()
				, Integer.valueOf(versionArray2[1]).intValue()
				, Integer.valueOf(versionArray2[2]).intValue()};
		// Returns true only when version1 is lower than version2, comparing major, then minor,
		// then patch. For example, 1.2.3 against 1.3.0 has equal majors and minor 2 < 3, so it is
		// true; 1.2.3 against 1.2.3 is false.
		for(int i = 0 ; i < 3 ; i++) {
			if(one[0] > two[0]) {
				isNeed = false;
			} else if(one[0] == two[0]) {
				if(one[1] > two[1]) {
					isNeed = false;
				} else if(one[1] == two[1]) {
					if(one[2] >= two[2]) {
						isNeed = false;
					} else {
						isNeed = true;
					}
				} else if(one[1] < two[1]) {
					isNeed = true;
				}
			} else if(one[0] < two[0]) {
				isNeed = true;
			}
		}
		return isNeed;
	}

	/**
	 * double 格式化，保留 一位小数点
	 */
	public static String doubleFormat(double distance){
		// Values below one lose the leading zero, and rounding is HALF_EVEN: 0.25 gives ".2" and
		// 3.14 gives "3.1". The separator follows the default locale.
		DecimalFormat decimalFormat = new DecimalFormat("#.0");
		return decimalFormat.format(distance);
	}

	/**
	 * 获取手机唯一标识
	 */
	public static String getDeviceId(Context context) {
		// Cached under "uuid", the key getUUID also writes; the id built from a UUID overwrites
		// the bare UUID there, so later calls return the same prefixed id.
		String cacheid = PreferenceUtils.getStringValue("uuid", "");
		// The lookup order is IMEI, then SIM serial, then Wi-Fi MAC, then a UUID. The first
		// non-empty value wins and is prefixed with "a" and a tag; for example, IMEI 123 gives
		// "aimei123".
		if(TextUtils.isEmpty(cacheid)) {
			StringBuilder deviceId = new StringBuilder();
			deviceId.append("a");
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				if (!TextUtils.isEmpty(imei)) {
					deviceId.append("imei");
					deviceId.append(imei);
					PreferenceUtils.setStringValue("uuid", deviceId.toString());
					cacheid = deviceId.toString();
					return cacheid;
				} else {
					String sn = tm.getSimSerialNumber();
					if (!TextUtils.isEmpty(sn)) {
						deviceId.append("sn");
						deviceId.append(sn);
						PreferenceUtils.setStringValue("uuid", deviceId.toString());
						cacheid = deviceId.toString();
						return cacheid;
					} else {
						WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						WifiInfo info = wifi.getConnectionInfo();
						String wifiMac = info.getMacAddress();
						if (!TextUtils.isEmpty(wifiMac)) {
							deviceId.append("wifi");
							deviceId.append(wifiMac);
							PreferenceUtils.setStringValue("uuid", deviceId.toString());
							cacheid = deviceId.toString();
							return cacheid;
						} else {
							// getUUID reads the same empty key, so it creates and stores a fresh
							// UUID, which the next lines replace with the prefixed id.
							String uuid = getUUID();
							if (!TextUtils.isEmpty(uuid)) {
								deviceId.append("id").append(uuid);
								PreferenceUtils.setStringValue("uuid", deviceId.toString());
								cacheid = deviceId.toString();
								return cacheid;
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception from the lookups falls back to the UUID form, "aid" followed by
				// the UUID.
				e.printStackTrace();
				deviceId.append("id").append(getUUID());
				PreferenceUtils.setStringValue("uuid", deviceId.toString());
			}
			// Reached after the catch, or when getUUID returns empty. In that second case the
			// result is just "a" and nothing is stored.
			Log.i("getDeviceId: ", deviceId.toString());
			cacheid = deviceId.toString();
		}
		return cacheid;
	}

	/**
	 * 获取手机 UUID
	 */
	public static String getUUID() {
		String uuid = PreferenceUtils.getStringValue("uuid", "");
		// Once getDeviceId has stored its prefixed id under this key, this method returns that id
		// rather than a bare UUID.
		if(TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			PreferenceUtils.setStringValue("uuid", uuid);
		}
		Log.i("getUUID : ", uuid);
		return uuid;
	}
	
	public static void notification(Context context, String title, String content, String action, int idType, Bundle bundle)
	{
		NotificationManager mNotifManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The builder and intents use the application context; the context parameter only supplies
		// the notification manager.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getInstance());
		builder.setSmallIcon(R.mipmap.ic_logo);
		builder.setContentTitle(title);
		builder.setContentText(content);
		// Alarm notifications skip the default sound, vibration and lights; every other type,
		// including NOTIFICATION_ACCIDENT_ID, gets them.
		if (NOTIFICATION_ALARM_ID != idType) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		builder.setAutoCancel(true);
		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		Intent resultIntent = null;
		try {
			// action must be a fully qualified activity class name. If that class cannot be
			// loaded, the intent opens MainActivity without the bundle.
			resultIntent = new Intent(MyApplication.getInstance(), Class.forName(action));
			resultIntent.putExtras(bundle);
		} catch (Exception e) {
			resultIntent = new Intent(MyApplication.getInstance(), MainActivity.class);
			e.printStackTrace();
		}
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code is idType, so each notification type keeps its own PendingIntent; a new
		// one of the same type replaces the older extras along with the notification itself.
		PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), idType, resultIntent , PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		builder.setTicker(title + ":" + content);  // 这里就是状态栏的信息
		Notification notification = builder.build();  //使用兼容api建立notification
		if(notification != null)
			mNotifManager.notify(idType, notification);
	}

	//通知id
    public static final int NOTIFICATION_ACCIDENT_ID = 17;
    public static final int NOTIFICATION_ALARM_ID = 18;
    public static double strToDouble(String str){
    	// Empty input, null and the literal text "null" all map to 0; any other text that cannot
    	// be parsed throws NumberFormatException.
    	if(TextUtils.isEmpty(str) || "null".equals(str)){
    		return 0;
    	}else{
    		return Double.parseDouble(str);
    	}
    }


	public static String times(long time){
		// Same pattern as getStringTime, but takes the milliseconds as a long instead of text.
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdr.format(new Date(time));
	}
}
