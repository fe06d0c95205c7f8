/*
 * Abstract base for a channel's user plugin. It holds the login flag, the current user ID, name
 * and session ID, and the user-action and exit-game listeners that channel code reports to.
 * Channel callbacks write this state through SetLoginState, SetUserID and the public _strSessionID
 * field. The game reads it back through getUserID, getUserName and getSessionId, which return ""
 * until the login flag is set. The string constants are key names and flow values for the HashMap
 * parameters the channel methods take. Subclasses supply the channel actions; the non-abstract
 * defaults report no extra function support, no guest mode and no back-key exit handling.
 */
package fendebex.framework.protocol;

import android.view.KeyEvent;

import java.util.HashMap;

import fendebex.framework.enumtype.UserFunctionType;
import fendebex.framework.listener.ExitGameCallBack;
import fendebex.framework.listener.UserActionListener;

public abstract class FendeBexUser extends FendeBexProtocol{
	//是否登录状态
	protected boolean 					_isLogin							= false;
	
	//当前用户信息
	public	String						_strCurUserID						= "";
	/**
	 * Only getUserName reads this, and only while _isLogin is true; no method in this class
	 * assigns it, so it is set through the public field.
	 */
	public	String						_strCurUserName						= "";
	/**
	 * Written directly by channel callbacks (the token on successful auth, "" on logout);
	 * getSessionId hides it while logged out.
	 */
	public	String						_strSessionID						= "";
	
	// 是否显示了浮动窗口
	public	boolean						_isOpenedFloatWnd					= false;
	
	//监听器
	protected UserActionListener		_lisenerUserAct						= null;			//用户行为监听器 
	/**
	 * Only stored and returned by the accessors below; no method in this class invokes it.
	 */
	protected ExitGameCallBack			_exitGameCallBack					= null;		    //游戏退出，回调接口
	
	//扩展参数键值
	public static final String 			_userkey_userid 					= "userid";
	public static final String 			_userkey_accesstoken 				= "accesstoken";
	public static final String 			_userkey_loginType 					= "loginType";
	public static final String 			_userkey_newAccount 				= "newAccount";                      // 是否新用户
	
	public static final String 			_userkey_gameFlowType 				= "gameFlowType";			  	     //游戏流程 ： 如数据提交
	public static final String 			_userkey_msgType 					= "msgType";					 	//消息类型
	public static final String 			_userkey_roleID 					= "roleID";
	public static final String 			_userkey_roleName 					= "roleName";
	public static final String 			_userkey_roleLevel 					= "roleLevel";
	public static final String 			_userkey_roleExp 					= "roleExp";          //当前经验
	public static final String 			_userkey_vipLevel 					= "vipLevel";		  //vip等级
	public static final String 			_userkey_vipExp 					= "vipExp";			  //vip经验
	public static final String 			_userkey_moneySum 					= "moneySum";		  //充值总额
	public static final String 			_userkey_expSum 					= "expSum";			  //经验总积累数
	public static final String 			_userkey_roleCreateTime 			= "roleCreateTime";	  //创建角色时间
	public static final String 			_userkey_onlineTime 				= "onlineTime";		  //本次在线时间长度
	public static final String			_userkey_power						= "power";			  //战力
	public static final String			_userkey_ranking					= "ranking";		  //排名	
	public static final String			_userkey_fightpower					= "fightpower";		  //战力	
	public static final String			_userkey_extra						= "extra";		  	  //自定义信息
	public static final String			_userkey_loginTime					= "loginTime";		  //玩家登陆时间
	public static final String			_userkey_lastOperation				= "lastOperation";	 //最后操作信息
	public static final String			_userkey_lastLogoutTime				= "lastLogoutTime";	 //最后下线信息
	public static final String			_userkey_partyid					= "partyid";		  //帮派ID
	public static final String			_userkey_partyname					= "partyname";		  //帮派名称
	public static final String			_userkey_partyroleid				= "partyroleid";	  //帮派职位ID
	public static final String			_userkey_partyrolename				= "partyrolename";	  //帮派职位名称
	public static final String			_userkey_professionid				= "professionid";	  //职业ID
	public static final String			_userkey_profession					= "profession";		  //职业属性	
	public static final String			_userkey_professionroleid			= "professionroleid";		  //职业等级ID
	public static final String			_userkey_professionrolename			= "professionrolename";		  //职业等级
	public static final String			_userkey_lastScene					= "lastScene";		  //最后场景
	public static final String			_userkey_balance					= "balance";		  //余额
	public static final String			_userkey_money						= "money";		      //元宝
	public static final String			_userkey_friendlist					= "friendlist";		  //好友列表
	public static final String			_userkey_gender						= "gender";		      //性別
	public static final String			_userkey_type						= "type";		      //类型
	public static final String			_userkey_sex						= "sex";		      //性別
	public static final String			_userkey_vip						= "vip";		      //vip等级
	public static final String			_userkey_firstCurrency	            = "firstCurrency";		//虚拟币 元宝 钻石
	public static final String			_userkey_secondCurrency	     		= "secondCurrency";		  //虚拟币 银两，礼券
	
	public static final String			_userkey_serviceName	     		= "serviceName";		  //服务器名称
	/**
	 * The stored key is "factionName", not "roleFactionName", so maps must use that exact string.
	 */
	public static final String			_userkey_roleFactionName	    	= "factionName";		  //角色帮派名称
	public static final String			_userkey_zoneID	                	= "zoneID";				  //服务器分区ID
	public static final String			_userkey_zoneName	              	= "zoneName";			  //服务器分区名称
	
	
	public static final String			_c_userkey_gameFlowType_LoginGame	        = "loginGame";		          //游戏流程 ： 登录时
	
	//游戏流程链常量
	public static final String			_c_userkey_gameFlowType_OnLogout			= "onlogout";		         //注销
	public static final String			_c_userkey_gameFlowType_OnStop				= "onstop";		
	public static final String			_c_userkey_gameFlowType_CreateRole	        = "createRole";			
	public static final String			_c_userkey_gameFlowType_enterWorld	        = "enterWorld";	
     //角色升级
	public static final String			_c_userkey_gameFlowType_UpgradeLevel	    = "upgradeLevel";	  
	public static final String			_c_userkey_gameFlowType_UpgradeLevelTo	    = "upgradeLevelTo";	 
	public static final String			_c_userkey_gameFlowType_ExitGame  	        = "exitGame";				
	
	/**
	 * Resets to logged out. The ID, name and session strings are left in place, but the getters
	 * return "" from then on because they check _isLogin.
	 */
	public void releaseData(){
		SetLoginState(false);
		_isOpenedFloatWnd = false;
	}
	
	/**
	 * Changes only the ID and does not set the login flag, so getUserID still returns "" until
	 * SetLoginState(true) is also called, as the auth callback does.
	 */
	public final void SetUserID(String strUserID)
	{
		_strCurUserID = strUserID;
	}
	
	public final void setActionListener(UserActionListener listener){
		_lisenerUserAct = listener;
	}
	
	public final UserActionListener getActionListener(){
		return _lisenerUserAct;
	}
	
	public final void setExitGameCallBack(ExitGameCallBack exitGameCallBack){
		_exitGameCallBack = exitGameCallBack;
	}
	
	public final ExitGameCallBack getExitGameCallBack(){
		return _exitGameCallBack;
	}
	
	/*
	 * 设置登录状态
	*/
	public final void SetLoginState(boolean islogin){
		// Sole gate for getUserID, getUserName, getSessionId and isLogined. No string is cleared
		// here, so resetting them is left to the caller.
		_isLogin = islogin;
	}
	
	/**
	 *   提交游戏扩展数据
	 */
	public void submitExtendDataToSDK(HashMap<String, String> params){}
	
	/**
	 * By default every user function is reported as unsupported; a channel overrides this to
	 * report support.
	 */
	public boolean isSupportFunction(UserFunctionType userFunctionType){
		return false;
	}
	
	/**
	 * 进入SDK服务页面
	**/
	public abstract void enterService(HashMap<String, String> params);
	
	/**
	 *  打开OnlySDK 的浮动窗口;
	 */
	public abstract void openSDKFloatWnd(HashMap<String, String> params);
	
	/**
	 *  游戏账号登录
	 */
	public abstract void login(HashMap<String, String> params);
	
	/**
	 * 用户注册接口
	 */
	public abstract void doRealNameRegister(HashMap<String, String> params);
	
	/**
	 * 游客模式注册接口
	 */
	public abstract void doGuestRegister(final HashMap<String, String> params);
	
	/**
	 *  退出
	 */
	public abstract void logout(HashMap<String, String> params);
	
	/**
	 *   切换账号
	 */
	public abstract void switchAccount(HashMap<String, String> params);
	
	/**
	 *   进入SDK平台中心
	 */
	public abstract void enterPlatformCenter(HashMap<String, String> params);
	
	
	/**
	 *  进入SDK平台论坛
	 */
	public abstract void enterPlatformForum(HashMap<String, String> params);
	
	/**
	 *  进入SDK平台反馈
	 */
	public abstract void enterPlatformFeedback(HashMap<String, String> params);
	
	/**
	 * 防沉迷查询
	**/
	public abstract void doAntiAddictionQuery(HashMap<String, String> params);
	
	
	/**
	 *  显示暂停界面
	 */
	public abstract void showPauseScreen(HashMap<String, String> params);
	
	/**
	 *  返回键按下后的退出界面处理，默认返回false
	 */
	public boolean showExitScreenAfterOnKeyDownBackPressEvent(final KeyEvent event, final HashMap<String, String> params){
		return false;
	}
	
	/**
	 *  显示退出界面
	 */
	public abstract void showExitScreen(HashMap<String, String> params);
	
	/**
	 * Fixed plugin name returned by every user plugin that does not override it.
	 */
	@Override
	public String getPluginName(){
		return "UserPlugin";
	}
	
	//获取登录后的玩家UID
	public	String getUserID(){
		// Worked case: after SetUserID("u1") with _isLogin false this returns ""; once
		// SetLoginState(true) is called it returns "u1".
		return _isLogin? _strCurUserID:"";
	}
	
	//获取登录后的玩家名称
	public	String getUserName(){
		return _isLogin? _strCurUserName:"";
	}
	
	//获取登录后的SessionID
	public	String getSessionId(){
		return _isLogin? _strSessionID:"";
	}
	
	//是否是登录状态
	public	boolean isLogined(){
		return _isLogin;
	}
	
	/**
	 * By default there is no guest mode, whatever doGuestRegister a subclass provides.
	 */
	public boolean isGuest(){
		return false;
	}
}
