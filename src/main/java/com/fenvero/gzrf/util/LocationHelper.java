/*
 * Wraps one shared location client and fans its results out to the registered listeners. init must
 * run once before any listener is added or removed; before that, both calls throw
 * IllegalStateException. The first add starts the client, and the removal that empties the list
 * stops it. Each fix goes to every listener as success or failure according to its location type.
 * Listeners that implement OnceLocationListener are unregistered after one delivery, so a one-shot
 * request that was the last listener stops the client.
 */
package com.fenvero.gzrf.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 定位相关辅助类
 */
public class LocationHelper {
	private static final String TAG = LocationHelper.class.getCanonicalName();
	/**
	 * Default scan span in milliseconds, handed to the client option in init.
	 */
	private static final int DEFAULT_INTERVAL = 10000;
	
	private LocationHelper(){
	}
	
	private static LocationHelper sInstance;
	
	private LocationClient mLocationClient;
	/**
	 * Each single add or remove is atomic on this synchronized wrapper; the dispatch loops copy it
	 * first.
	 */
	private List<LocationListener> mListeners = Collections.synchronizedList(new ArrayList<LocationHelper.LocationListener>());
	/**
	 * Blocks init from running twice and blocks the listener methods from running before a client
	 * exists.
	 */
	private boolean mIsInit = false;
	private int mLocationInterval = DEFAULT_INTERVAL;// 毫秒
	
	/**
	 * 获取单例
	 */
	public static LocationHelper getInstance() {
		// Creates the instance on the first call and returns that same instance on later calls.
		if(sInstance == null){
			sInstance = new LocationHelper();
		}
		return sInstance;
	}
	
	public void init(Context context){
		if(!mIsInit){
			mIsInit = true;
			mLocationClient = new LocationClient(context);
			mLocationClient.registerLocationListener(new BDLocationListener() {

				@Override
				public void onReceiveLocation(BDLocation location) {
					// GPS, network and offline fix types count as success; any other type code
					// goes to the fail path.
					switch (location.getLocType()) {
					case BDLocation.TypeGpsLocation:// GPS 定位结果
					case BDLocation.TypeNetWorkLocation:// 混合定位
					case BDLocation.TypeOffLineLocation://离线定位
						Log.d(TAG, "定位成功,定位方式：" + location.getLocType()
								+ ",longitude:" + location.getLongitude()
								+ ", latitude:" + location.getLatitude());
						callSuccessMethod(location);
						break;
					default:
						Log.d(TAG, "定位失败，失败原因：" + location.getLocType());
						callFailMethod(location);
						break;
					}
					
				}
			});
			LocationClientOption option = new LocationClientOption();
			// The interval is read only here, so setLocationInterval must run before the first
			// init. For example, setLocationInterval(5000) followed by init gives a 5000 ms span,
			// while the reverse order keeps 10000.
			option.setScanSpan(mLocationInterval);
			option.setIsNeedAddress(true);
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setIsNeedLocationDescribe(true);
			option.setIsNeedLocationPoiList(true);
			option.setIgnoreKillProcess(true);
			option.SetIgnoreCacheException(false);
			option.setEnableSimulateGps(false);
			mLocationClient.setLocOption(option);
		}
	}
	
	private void callSuccessMethod(BDLocation location){
		// The loop runs over a copy, so a listener added or removed meanwhile cannot break it, and
		// once-listeners are removed after it.
		List<OnceLocationListener> listeners = new ArrayList<OnceLocationListener>();
		for(LocationListener listener : new ArrayList<LocationListener>(mListeners)){
			listener.onLocationSuccess(location);
			if(listener instanceof OnceLocationListener){
				listeners.add((OnceLocationListener) listener);
			}
		}
		for(OnceLocationListener listener : listeners){
			// Each removal can stop the client if it leaves the list empty.
			removeLocationListener(listener);
		}
	}
	
	
	private void callFailMethod(BDLocation location){
		List<OnceLocationListener> listeners = new ArrayList<OnceLocationListener>();
		for(LocationListener listener : new ArrayList<LocationListener>(mListeners)){
			// The failure text carries only the numeric type code after a fixed prefix.
			listener.onLocationFail(location, "失败原因" + location.getLocType());
			if(listener instanceof OnceLocationListener){
				listeners.add((OnceLocationListener) listener);
			}
		}
		for(OnceLocationListener listener : listeners){
			removeLocationListener(listener);
		}
	}
	
	public void setLocationInterval(int interval){
		mLocationInterval = interval;
	}

	/**
	 * Adding the same listener twice keeps two entries, so it is notified twice and needs two
	 * removals before the client stops.
	 */
	public synchronized void addLocationListener(LocationListener locationListener){
		if(!mIsInit){
			throw new IllegalStateException(TAG + "请先初始化");
		}
		Log.d(TAG, "add listener");
		mListeners.add(locationListener);
		// Starts the client only if it is not running, so later listeners share the running
		// client.
		if(!mLocationClient.isStarted()){
			Log.d(TAG, "定位服务未启动，现在启动它");
			mLocationClient.start();
		}
	}
	
	public synchronized void removeLocationListener(LocationListener locationListener){
		if(!mIsInit){
			throw new IllegalStateException(TAG + "请先初始化");
		}
		// Removing a listener that is not in the list changes nothing, but the size check still
		// runs and stops the client if the list is empty.
		mListeners.remove(locationListener);
		if(mListeners.size() == 0){
			Log.d(TAG, "关闭定位");
			mLocationClient.stop();
		}
	}
	
	/**
	 * Description: 定位监听器接口
	 */
	public static interface LocationListener{
		void onLocationSuccess(BDLocation location);
		void onLocationFail(BDLocation location, String errorInfo);
	}
	
	/**
	 *Description: 定位一次的监听器
	 */
	public static interface OnceLocationListener extends LocationListener{
	}

}
