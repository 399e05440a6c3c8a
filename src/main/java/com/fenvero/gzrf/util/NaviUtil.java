/*
 * Starts turn-by-turn navigation between two route nodes from an activity and shows a progress
 * dialog for the whole flow. Each startNavi overload first makes sure the storage folder exists.
 * If the navigation engine is already initialised, it plans the route at once; otherwise it
 * initialises the engine, applies display settings, and plans from the init-success callback. On a
 * successful plan the dialog closes and BNDemoGuideActivity opens with the start node in its
 * extras, plus the event id in the eventid overloads; a failure closes the dialog and shows a
 * toast. The overloads with and without eventid mirror each other step for step.
 */
package com.fenvero.gzrf.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.fenvero.gzrf.BNDemoGuideActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NaviUtil {
	
	 /**
	  * Root folder on external storage that is passed to the engine's init. initDir creates a
	  * subfolder named APP_BAIDU_NAME inside it.
	  */
	 public static final String APP_FOLDER_PATH =  Environment.getExternalStorageDirectory() + "/gzrf/";
	 public static final String APP_BAIDU_NAME = "baidu";
	 public static final String TAG = "baidu_navi";

	  /**
     * 启动导航
     * @param activity
     * @param startNode
     * @param endNode
     */
	 public static void startNavi(final Activity activity, final BNRoutePlanNode startNode, final BNRoutePlanNode endNode, final String eventid) {
	    	//进度Diolog
	        final ProgressDialog progressDialog = new ProgressDialog(activity);
	        progressDialog.setMessage("正在初始化导航");
	        // The dialog is shown before any check, so every branch below must close it. The
	        // folder-failure branch does this directly; the other branches do it in their
	        // callbacks.
	        progressDialog.show();
	        // If the folder cannot be created, the engine is never touched and the user sees only
	        // the toast.
	        if(NaviUtil.initDir()) {
	        	//导航引擎已初始化则直接规划路线
	        	if(BaiduNaviManager.isNaviInited()) {
	        		// eventid travels through route planning into the guide activity's extras.
	        		routePlanToNavi(activity, progressDialog,startNode, endNode,eventid);
	        	} else {
	        		//先初始化导航引擎
	        		initNavi(activity, progressDialog, startNode, endNode,eventid);
	        	}
	        } else {
	        	deleteProgressDialog(progressDialog);
	        	Toast.makeText(activity, "导航初始化失败1",Toast.LENGTH_SHORT).show();
	        }
	    }

	/**
	 * 启动导航
	 * @param activity
	 * @param startNode
	 * @param endNode
	 */
	public static void startNavi(final Activity activity, final BNRoutePlanNode startNode, final BNRoutePlanNode endNode) {
		//进度Diolog
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在初始化导航");
		// This is the same flow as the eventid overload, but the guide activity gets no eventid
		// extra.
		progressDialog.show();
		if(NaviUtil.initDir()) {
			//导航引擎已初始化则直接规划路线
			if(BaiduNaviManager.isNaviInited()) {
				routePlanToNavi(activity, progressDialog,startNode, endNode);
			} else {
				//先初始化导航引擎
				initNavi(activity, progressDialog, startNode, endNode);
			}
		} else {
			deleteProgressDialog(progressDialog);
			Toast.makeText(activity, "导航初始化失败1",Toast.LENGTH_SHORT).show();
		}
	}
	 /**
     * 初始化导航
     * @param activity
     * @param progressDialog
     * @param startNode
     * @param endNode
     */
	 public static void initNavi(final Activity activity, final ProgressDialog progressDialog, final BNRoutePlanNode startNode, final BNRoutePlanNode endNode) {
		       // The flow continues only from the listener callbacks: route planning starts in
		       // initSuccess, and initFailed ends the flow.
		       BaiduNaviManager.getInstance().init(activity, APP_FOLDER_PATH, APP_BAIDU_NAME, new BaiduNaviManager.NaviInitListener() {
		            @Override
		            public void onAuthResult(int status, String msg) {
		                String authinfo = null;
		                // Status 0 is the only value logged as a passed key check. This callback
		                // only logs; it neither closes the dialog nor stops the flow.
		                if (0 == status) {
		                    authinfo = "key校验成功!";
		                } else {
		                    authinfo = "key校验失败, " + msg;
		                }
		                Log.d(TAG, authinfo);
		            }

		            @Override
		            public void initSuccess() {
		                Log.d(TAG, "百度导航引擎初始化成功");
		                // Settings are applied only after a successful init. When the engine is
		                // already initialised, startNavi skips this step and plans directly.
		                initSetting();
		                progressDialog.setMessage("正在规划路线");
		                routePlanToNavi(activity,progressDialog, startNode, endNode);
		            }

		            @Override
		            public void initStart() {
		                Log.d(TAG, "百度导航引擎初始化开始");
		            }

		            @Override
		            public void initFailed() {
		                Log.d(TAG, "百度导航引擎初始化失败");
		                // The null check matters only for outside callers of this public method,
		                // because startNavi always passes a dialog.
		                if(progressDialog != null) {
		                	progressDialog.cancel();
		                }
		                Toast.makeText(activity, "百度导航引擎初始化失败",Toast.LENGTH_SHORT).show();
		            }
		        },null,null,null);
	    }
	 /**
     * 初始化导航
     * @param activity
     * @param progressDialog
     * @param startNode
     * @param endNode
     */
	 public static void initNavi(final Activity activity, final ProgressDialog progressDialog, final BNRoutePlanNode startNode, final BNRoutePlanNode endNode, final String eventid) {
		       // Same as the overload above, except that eventid is forwarded to route planning.
		       BaiduNaviManager.getInstance().init(activity, APP_FOLDER_PATH, APP_BAIDU_NAME, new BaiduNaviManager.NaviInitListener() {
		            @Override
		            public void onAuthResult(int status, String msg) {
		                String authinfo = null;
		                if (0 == status) {
		                    authinfo = "key校验成功!";
		                } else {
		                    authinfo = "key校验失败, " + msg;
		                }
		                Log.d(TAG, authinfo);
		            }

		            @Override
		            public void initSuccess() {
		                Log.d(TAG, "百度导航引擎初始化成功");
		                initSetting();
		                progressDialog.setMessage("正在规划路线");
		                routePlanToNavi(activity,progressDialog, startNode, endNode, eventid);
		            }

		            @Override
		            public void initStart() {
		                Log.d(TAG, "百度导航引擎初始化开始");
		            }

		            @Override
		            public void initFailed() {
		                Log.d(TAG, "百度导航引擎初始化失败");
		                if(progressDialog != null) {
		                	progressDialog.cancel();
		                }
		                Toast.makeText(activity, "百度导航引擎初始化失败",Toast.LENGTH_SHORT).show();
		            }
		        },null,null,null);
	    }
	 
	 public static void deleteProgressDialog(ProgressDialog progressDialog) {
	    	// Expects a non-null dialog, unlike the callbacks, which check for null first.
	    	progressDialog.cancel();
	    }

	 public static boolean initDir() {
	        // Creates the folder with its missing parents; returns false when that fails or throws.
	        File f = new File(APP_FOLDER_PATH,APP_BAIDU_NAME);
	        if (!f.exists()) {
	            try {
	                if (!f.mkdirs()) {
	                    return false;
	                }
	            } catch (Exception e) {
	            	e.printStackTrace();
	                return false;
	            }
	        }
	        return true;
	    }
	  /**
     * 初始化设置
     */
	private static void initSetting() {
		// Applies three navigation settings, each with the value 1, after every successful engine
		// init.
		BNaviSettingManager.setShowTotalRoadConditionBar(1);
		BNaviSettingManager
				.setVoiceMode(1);
		BNaviSettingManager
				.setRealRoadCondition(1);
	}
	 
 /**
 	 * 根据起终点发起路径规划
 	 * @param startNode
 	 * @param endNode
 	 */
 	private static void routePlanToNavi(final Activity activity, final ProgressDialog progressDialog, final BNRoutePlanNode startNode, final BNRoutePlanNode endNode) {
 		//设置起点和终点
 		List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
 		list.add(startNode);
 		list.add(endNode);
 		BaiduNaviManager.getInstance().launchNavigator(activity, list,1, true , new BaiduNaviManager.RoutePlanListener() {
 			@Override
 			public void onJumpToNavigator() {
 				if(progressDialog != null) {
 					progressDialog.cancel();
 				}
 				// Only the start node goes into the extras, under the key routePlanNode, so the
 				// receiving activity must read that same key.
 				Intent intent = new Intent(activity, BNDemoGuideActivity.class);
 				Bundle bundle = new Bundle();
 				bundle.putSerializable("routePlanNode",  startNode);
 				intent.putExtras(bundle);
 				activity.startActivity(intent);
 			}

 			@Override
 			public void onRoutePlanFailed() {
 				// A failed plan ends the flow with a toast, and the route is not retried.
 				if(progressDialog != null) {
 					progressDialog.cancel();
 				}
 				Toast.makeText(activity, "路径计算失败",Toast.LENGTH_SHORT).show();
 			}
 		});
 	}
 	
 	/**
     * 发起导航
     */
   private static void routePlanToNavi(final Activity activity, final ProgressDialog progressDialog, final BNRoutePlanNode startNode, final BNRoutePlanNode endNode, final String eventid) {
       //设置起终点
       List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
       list.add(startNode);
       list.add(endNode);
       BaiduNaviManager.getInstance().launchNavigator(activity, list, 1,
    		   		true, new BaiduNaviManager.RoutePlanListener() {
    	   @Override
    	   public void onJumpToNavigator() {
    		   if(progressDialog != null) {
    			   progressDialog.cancel();
    		   }
    		   Intent intent = new Intent(activity, BNDemoGuideActivity.class);
    		   Bundle bundle = new Bundle();
    		   bundle.putSerializable("routePlanNode",  startNode);
    		   // The extra is stored under the key eventid even when eventid is null, in which
    		   // case it holds a null value.
    		   bundle.putString("eventid", eventid);
    		   intent.putExtras(bundle);
    		   activity.startActivity(intent);
    	   }

    	   @Override
    	   public void onRoutePlanFailed() {
    		   if(progressDialog != null) {
    			   progressDialog.cancel();
    		   }
    		   Toast.makeText(activity, "路径计算失败",Toast.LENGTH_SHORT).show();
    	   }
       });
   }

}
