/*
 * Keeps one static current agent and, in each instance, three plugin slots fixed at construction.
 * initSDK and setDebugMode copy the activity and debug flag into every non-null slot, so plugins
 * must be passed to the constructor to receive them. Each channel subclass supplies lifecycle
 * forwarding and feature queries through the abstract handlers.
 */
package fendebex.framework.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import fendebex.framework.enumtype.AgentFuncType;
import fendebex.framework.listener.SDKActionListener;

/**
 * Middle layer between the game and one channel: it holds the user, pay and share plugins and
 * gives them the game's activity and debug flag when the SDK is initialised.
 */
public abstract class FendeBexAgent {
	//当前渠道代理
	public static FendeBexAgent			_agent								= null;
	
	protected String					_channelName						= "";
	protected Activity					_activity							= null;
	protected boolean					_isDebugMode						= false;
	
	protected FendeBexUser				_user								= null;
	protected OnlySDKIAP				_iap								= null;
	protected FendeBexShare				_share								= null;
	
	//SDK行为监听器
	protected SDKActionListener			_lisenerSDKAct						= null;
	
	/**
	 * Any of the three may be null; initSDK, setDebugMode and release all skip null slots.
	 */
	public FendeBexAgent(FendeBexUser user, OnlySDKIAP iap, FendeBexShare share){
		_user = user;
		_iap = iap;
		_share = share;
	}
	
	public final void setSDKActionListener(SDKActionListener listener){
		_lisenerSDKAct = listener;
	}
	
	/**
	 *  初始化SDK: the activity and debug flag go to the agent and to each plugin it holds.
	 */
	public void initSDK(final String strGameV, final String strCUID, final String strCKey, final String strCUserURL, final String description, final Activity activity, final boolean bLandscape, final boolean isDebug, final HashMap<String, String> para)
	{
		// The base version uses only activity and isDebug. The version, keys, URL, description,
		// orientation and map are ignored here.
		_activity = activity;
		// The array literal lets one loop cover the user, pay and share plugins. This works
		// because all three extend FendeBexProtocol, whose protected fields this package may set.
		for (FendeBexProtocol plugin : new FendeBexProtocol[]{_user, _iap, _share}) {
			if (plugin != null) {
				plugin._activity = activity;
			}
		}
		// Runs last, so the debug flag reaches the plugins by the same path as any later
		// setDebugMode call.
		setDebugMode(isDebug);
	}
	
	public void setDebugMode(boolean bDebug){
		_isDebugMode = bDebug;
		for (FendeBexProtocol plugin : new FendeBexProtocol[]{_user, _iap, _share}) {
			if (plugin != null) {
				plugin._isDebugMode = bDebug;
			}
		}
	}
	
	public void release(){
		// Only the user plugin is released; the pay and share plugins are left as they are.
		if (_user != null) {
			_user.releaseData();
		}
	}
	
	public abstract boolean isSupportFunction(AgentFuncType funcType);
	
	public abstract void onCreateHandle(Bundle savedInstanceState);
	
	public abstract void onStartHandle(HashMap<String, String> para);
	
	public abstract void onStopHandle(HashMap<String, String> para);
	
	public abstract void onDestroyHandle(HashMap<String, String> para);
	
	public abstract void onPauseHandle(HashMap<String, String> para);
	
	public abstract void onResumeHandle(HashMap<String, String> para);
	
	public abstract void onActivityResultHandle(int requestCode, int resultCode, Intent data, HashMap<String, String> para);
	
	public abstract void onNewIntentHandle(Intent intent);
	
	public abstract void onRestart();
	
	public abstract int getSDKType();
	
	public abstract String getSDKVersion();
}
