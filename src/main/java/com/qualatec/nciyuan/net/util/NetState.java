/*
 * Classifies the active network as none (-1), mobile (1) or any other connected type (0).
 * Depending on the public entry point, it returns that code silently, shows a toast, or drives an
 * INetCallBack or a confirmation dialog. All public methods go through checkNetState(context,
 * flag). Two static fields carry state across calls: the application context taken from the last
 * non-null context, and the callback last passed to checkNetStateForHardWarn.
 */
package com.qualatec.nciyuan.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.qualatec.nciyuan.UserInfo;
import com.qualatec.nciyuan.app.dialog.NetWarnDialog;
import com.qualatec.nciyuan.view.ToastShow;

/**
 * 检测当前网络状态，并提示用户当前网络状态
 */
public class NetState {
	
	private static final String TAG = NetState.class.getSimpleName();
	/**
	 * A later call with a null context reuses this cached value. A null context passed before any
	 * non-null one makes checkNetState throw NullPointerException.
	 */
	private static Context mContext = null;
	private static INetCallBack mCallBack;
	
	
	/**
	 * 检测网络状态
	 * -1  无连接
	 *  0  wifi连接
	 *  1  移动网络连接
	 */
	private static int getNetState(Context context){
		
		int state = -1;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		// A network that is present but not connected counts as no connection. Only the type name
		// "mobile" gives 1; Wi-Fi and every other connected type give 0.
		if( info != null && info.isConnected() ) {
			
			String typeName = info.getTypeName().toLowerCase();
			String extraName = info.getExtraInfo();
			Log.d("debug", "typeName: "+ typeName + "  extraName: "+extraName );
			if (typeName != null)
				state = typeName.equals("mobile") ? 1 : 0;
		}
		
		return state;
	}
	
	/**
	 * 检测网络状态
	 * -1  无连接 
	 *  0  wifi连接  
	 *  1  移动网络连接
	 * @param context ： 上下文
	 */
	public static int checkNetState(Context context){
		return checkNetState(context, -1); 
	}
	
	/**
	 * 检测网络状态，软提示、无处理
	 * -1  无连接
	 *  0  wifi连接  
	 *  1  移动网络连接
	 * @param context ： 上下文
	 */
	public static int checkNetStateForSoftWarn(Context context){
		return checkNetState(context, 0);
	}
	
	/**
	 * 检测网络状态，强提示、强控制
	 * -1  无连接 
	 *  0  wifi连接  
	 *  1  移动网络连接
	 * @param context ： 上下文
	 * @param callBack : 提示用户当前网络状态、没网、wifi请求确认、移动网络请求确认
	 */
	public static int checkNetStateForHardWarn(Context context, INetCallBack callBack){
		mCallBack = callBack;
		return checkNetState(context, 1);
	}
	
	/**
	 * 检测网络状态
	 * -1  无连接
	 *  0  wifi连接
	 *  1  移动网络连接
	 * @param flag 
	 *        -1  无提示
	 *         0  软性提示即可
	 *         1  强提示，以及控制
	 */
	private static int checkNetState(Context context,int flag){
		if (context != null)
			mContext = context.getApplicationContext();
		
		if(mContext == null)
			throw new NullPointerException("传入了一个空的Context获取网络连接状态！");
		
		int state = getNetState(mContext);
		switch (flag) {
		case 0:
			softWarn(state);
			break;
		case 1:
			// hardWarn receives the caller's own context rather than the cached application
			// context, and that context is what goes to NetWarnDialog.show.
			hardWarn(context, state);
			break;
		default:
			break;
		}
		
		return state;
	}
	
	/**
	 * 提示用户当前网络状态：软提示
	 * @param state 当前网络状态
	 */
	private static void softWarn(int state){
		switch (state) {
		case -1:
			ToastShow.showMessage("无连接");
			break;
		case 0:
			ToastShow.showMessage("Wifi连接");
			break;
		case 1:
			ToastShow.showMessage("移动网络连接");
			break;

		default:
			break;
		}
	}
	
	/**
	 * 提示用户当前网络状态：强提示、强控制
	 * -1  无连接      不提示
	 *  0  wifi连接    不提示
	 *  1  移动网络连接 强提示，以及控制
	 * @param context 上下文
	 * @param state 当前网络状态
	 */
	private static void hardWarn(Context context,int state){
		switch (state) {
		case -1:
			Log.d(TAG, "无连接");
			 if(mCallBack != null)
				 mCallBack.onNoneNet();
			break;
		case 0:
			Log.d(TAG, "Wifi连接");
			if(mCallBack != null)
				mCallBack.onConfirm();
			break;
		case 1:
			Log.d(TAG, "移动网络连接");
			// While mobile data is not allowed, the callback is handed to the dialog instead of
			// onConfirm being called here.
			if(!UserInfo.allow_mobile_net){
				NetWarnDialog.show(context, "您目前的网络为2G/3G,\n需要继续访问吗？", mCallBack);
			}else{
				if(mCallBack != null)
					mCallBack.onConfirm();
			}
				
			break;

		default:
			break;
		}
	}
	
	/**
	 * 该回调应用于 checkNetStateForHardWarn，
	 * 可以针对不同的网络情况处理指定的动作。
	 */
	public interface INetCallBack {
		/**
		 * 移动网络中点击了确定之后，执行的方法。
		 */
		void onConfirm();

			
		/**
		 * NetState never calls this itself. On the mobile path, the callback object is passed to
		 * NetWarnDialog.show.
		 */
		void onCancel();
		
		/**
		 * 无连接状态下-执行的回调
		 */
		void onNoneNet();
	}

}
