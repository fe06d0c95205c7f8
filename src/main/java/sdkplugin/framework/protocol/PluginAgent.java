/*
 * Binds the framework's agent, user and IAP objects to the PrismSDK singleton for the "hwmy"
 * channel. The constructor keeps the user and IAP plugins so that the inner PrismSDKListener can
 * update login state and fire their listeners. initSDK installs that listener and then calls init
 * with the stored activity. Activity lifecycle hooks are forwarded one to one to the SDK, except
 * pause, which does nothing. Auth and logout callbacks change login state directly. Numeric codes
 * from onResult are handled on the main thread and turned into SDK-action or payment results.
 */
package sdkplugin.framework.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sydevo.android.prism.PrismSDK;
import com.sydevo.android.prism.PrismToken;
import com.sydevo.android.prism.open.iface.IPrismSDKListener;
import com.sydevo.android.prism.open.response.InitResponse;
import com.sydevo.android.prism.open.response.PayResponse;

import java.util.HashMap;

import fendebex.framework.enumtype.AgentFuncType;
import fendebex.framework.enumtype.EnumSDKType;
import fendebex.framework.enumtype.PayResultCode;
import fendebex.framework.enumtype.SDKActionResultCode;
import fendebex.framework.enumtype.UserActionResultCode;
import fendebex.framework.protocol.FendeBexAgent;
import fendebex.framework.protocol.OnlySDKIAP;
import fendebex.framework.protocol.FendeBexShare;
import fendebex.framework.protocol.FendeBexUser;

/**
* 中间层（接口转换、默认式回调）
**/
public final class PluginAgent extends FendeBexAgent {
	/**
	 * Shared with the base class: the listener writes its login flag, user ID and session ID, and
	 * reads its action listener.
	 */
	FendeBexUser m_SDKUser     = null;
	/**
	 * Only used to fetch the pay-result listener when onResult reports code 10.
	 */
	OnlySDKIAP m_SDKIAP = null;
    ///////////////////////////////////////////////
	///	构造函数
	//////////////////////////////////////////////
    public PluginAgent(FendeBexUser user, OnlySDKIAP iap, FendeBexShare share){
    	super(user, iap, share);
    	_channelName = "hwmy";
    	_agent = this;
    	m_SDKUser    = user;
    	m_SDKIAP    = iap;
    }
	
	@Override
	public void initSDK(final String strGameV, final String strCUID, final String strCKey, final String strCUserURL, final String description, final Activity activity, final boolean bLandscape, final boolean isDebug, final HashMap<String, String> para)
	{
		super.initSDK(strGameV, strCUID, strCKey, strCUserURL, description, activity, bLandscape, isDebug, para);
		// The listener is set before init, so the init result codes reported through onResult
		// already have a receiver in handleResult.
		PrismSDK.getInstance().setSDKListener(new PrismSDKListener());
		PrismSDK.getInstance().init(_activity);
	}
	
    ///////////////////////////////////////////////
    ///	 渠道重写函数
    //////////////////////////////////////////////
	@Override
	public boolean isSupportFunction(AgentFuncType funcType){
		// Only onCreate handling is declared supported. Every other AgentFuncType falls to default
		// and returns false, even though the other lifecycle hooks below still forward to the SDK.
		boolean bRet = false;
		switch(funcType)
		{
		case kAgentFuncTypeOnCreateHandle:
			bRet = true;
			break;
		default:
			break;
		}
		
		return bRet;
	}
	
    @Override
    public void onCreateHandle(Bundle savedInstanceState){
        PrismSDK.getInstance().onCreate();
    }
    
    @Override
    public void onStartHandle(final HashMap<String, String> para){
    	PrismSDK.getInstance().onStart();
    }
    
    @Override
    public void onStopHandle(final HashMap<String, String> para){
    	PrismSDK.getInstance().onStop();
    }
    
    @Override
    public void onDestroyHandle(final HashMap<String, String> para){
    	PrismSDK.getInstance().onDestroy();
    }
    
    /**
     * Unlike the other lifecycle hooks, nothing is forwarded to the SDK on pause.
     */
    @Override
    public void onPauseHandle(HashMap<String, String> para){
    	
    }
    
    @Override
    public void onResumeHandle(final HashMap<String, String> para){
    	PrismSDK.getInstance().onResume();
    }
    
    @Override
    public void onActivityResultHandle(final int requestCode, final int resultCode, final Intent data, final HashMap<String, String> para)
    {
        PrismSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
	public void onNewIntentHandle(Intent intent){
        PrismSDK.getInstance().onNewIntent(intent);
    }
	
    @Override
    public void onRestart() {
    	PrismSDK.getInstance().onRestart();
    }
    
    @Override
    public int getSDKType(){
    	// Returns the enum ordinal, so reordering EnumSDKType changes the value returned.
    	return EnumSDKType.kSDKType_huiwan.ordinal();
    }
    
	@Override
	public void setDebugMode(boolean bDebug){
		super.setDebugMode(bDebug);
	}
	
	@Override
	public String getSDKVersion(){
		// Same string as the IAP and share plugins return from getPluginVersion.
		return "4.1.0";
	}
	@Override
	public void release()
	{
		super.release();
	}
	
	
	public class PrismSDKListener implements IPrismSDKListener
	{
		private String TAG = "huiwan";  
		private boolean mIsSwitchAccount = false;
		/**
		 * sdk初始化结果返回
		 */
		@Override
		public void onInitResult(InitResponse response) {
		}

		/**
		 * sdk 登录结果返回
		 */
		@Override
		public void onLoginResult(String result) {
			mIsSwitchAccount = false;
		}

		/**
		 * sdk退出回调,用于退出游戏接口时回调
		 */
		@Override
		public void onExitResult(boolean isExit) {
			Log.i(TAG, "# II: onExitResult: " + isExit);
			// On exit the activity is finished before the process is killed. When isExit is false
			// nothing happens and the game keeps running.
			if (isExit)
			{
				//退出游戏后，必须销毁主界面
				_activity.finish();
				
				// Kill应用进程
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}

		/**
		 * 切换账号回调
		 */
		@Override
		public void onSwitchAccount(String info) {
		}
		
		/**
		 * 切换账号回调
		 */
		@Override
		public void onSwitchAccount(){
			// A switch is reported to the game as kLogoutSuccess, the old account cleared, and login
			// is then restarted at once. A null listener only skips the report.
			mIsSwitchAccount = true;
			m_SDKUser.SetLoginState(false);
			m_SDKUser.SetUserID("");
			m_SDKUser._strSessionID = "";
			if(m_SDKUser.getActionListener() != null) {
				m_SDKUser.getActionListener().
				onUserActionResult(fendebex.framework.enumtype.UserActionResultCode.kLogoutSuccess, "", null);
			}
			Log.i(TAG, "# II: 切换帐号成功，当前状态为未登录状态  "); 
			PrismSDK.getInstance().login(_activity);
		}

		/**
		 * 登出
		 */
		@Override
		public void onLogout() {
			// Same state reset and kLogoutSuccess report as onSwitchAccount, but without setting
			// mIsSwitchAccount or logging, followed by a fresh login prompt.
			m_SDKUser.SetLoginState(false);
			m_SDKUser.SetUserID("");
			m_SDKUser._strSessionID = "";
			if(m_SDKUser.getActionListener() != null) {
				m_SDKUser.getActionListener().
				onUserActionResult(fendebex.framework.enumtype.UserActionResultCode.kLogoutSuccess, "", null);
			}
			PrismSDK.getInstance().login(_activity);
		}

		/**
		 * 支付结果回调
		 */
		@Override
		public void onPayResult(PayResponse response) {
		}

		/**
		 * 用户认证，用于登录接口时回调
		 */
		@Override
		public void onAuthResult(PrismToken ptoken) {
			// The success path sets the login flag before notifying kLoginSuccess, so a listener
			// that calls getUserID or getSessionId sees the new uKey and token instead of "".
			if(ptoken.isSuccess())
			{
				Log.i(TAG, "# II: 登录认证的数据获取成功");
				String uKey = ptoken.getUKey();
				String token = ptoken.getToken();
				m_SDKUser.SetLoginState(true);
				m_SDKUser.SetUserID(uKey);
				m_SDKUser._strSessionID = token;
				
				if(m_SDKUser.getActionListener() != null)
					m_SDKUser.getActionListener().onUserActionResult(UserActionResultCode.kLoginSuccess, "", null);
			}
			else
			{
				// On failure the state is cleared but no listener is told, so the game gets no
				// login-failure result from this path.
				Log.e(TAG, "# EE: 登录认证的数据获取失败！");
				m_SDKUser.SetLoginState(false);
				m_SDKUser.SetUserID("");
				m_SDKUser._strSessionID = "";
			}
		}
		
		/**
		 * 渠道回调事件
		 */
		@Override
		public void onResult(int code, final String info) {
			handleResult(code, info);
		}
		
		// 在主线程中按渠道状态码处理回调
		private void handleResult(final int code, final String info)
		{
			// Codes are handled inside runOnMainThread, which is why code and info are final, and
			// every listener fired below runs on the main thread.
			PrismSDK.getInstance() .runOnMainThread(new Runnable() {
				@Override
				public void run() {
					switch(code)
					{
					case 0:
						Log.i(TAG, "# II: SDK 网络未连接或网络不可用");
						break;
					// Codes 1 and 2 are the only ones mapped to SDK-action results (init success
					// and init failure). Each listener call is skipped when no listener is set.
					case 1:
						Log.i(TAG, "# II: SDK 初始化成功");
						if(PluginAgent.this._lisenerSDKAct != null){
							PluginAgent.this._lisenerSDKAct.onSDKActionResult(SDKActionResultCode.kSDKActionInitSuccess, "", null);
						}
						break;
					case 2:
						Log.e(TAG, "# EE: SDK 初始化失败");
						if(PluginAgent.this._lisenerSDKAct != null){
							PluginAgent.this._lisenerSDKAct.onSDKActionResult(SDKActionResultCode.kSDKActionInitFail, "", null);
						}
						break;
					case 5:
						Log.i(TAG, "# II: 登录失败， 错误描述: " + info);
						break;
					// Code 4 clears login state without notifying any listener, unlike onLogout;
					// code 5 above only logs.
					case 4:
						m_SDKUser.SetLoginState(false);
						m_SDKUser.SetUserID("");
						m_SDKUser._strSessionID = "";
						break;
					// Code 10 reports kPaySuccess with an empty message, and info is only logged.
					// Code 11 is only logged, so the game hears nothing on a pay failure.
					case 10: // 直接支付 直接发货
						Log.i(TAG, "# II: 已经支付，支付结果以服务端异步通知为准" + info);
						if(PluginAgent.this.m_SDKIAP.getPayResultListener() != null){
							PluginAgent.this.m_SDKIAP.getPayResultListener().onPayResult(PayResultCode.kPaySuccess, "", null);
						}
						break;
					case 11:
						Log.i(TAG, "# II: 支付失败: " + info);
						break;
					case 8:
						Log.i(TAG, "# II: 注销账号成功: " + info);
						break;
					case 9:
						Log.i(TAG, "# II: 注销账号失败: " + info);
						break;
					// Codes not listed, including 3, 6 and 7, are ignored without logging.
					default:
						break;
					}
				}
			});
		}		
	}
}
