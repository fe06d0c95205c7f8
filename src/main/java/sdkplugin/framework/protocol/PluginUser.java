/*
 * Bridges a generic user-account protocol onto the PrismSDK singleton, passing the inherited
 * _activity on each SDK call. Login, logout and exit go straight to the SDK. submitExtendDataToSDK
 * turns a string map of role fields into PrismExtraParameters, sends it, and keeps it in
 * m_prismExtraData so that a later logout can resend it with data type 5 just before logging out.
 * The session, user ID and user name getters report values only while the inherited _isLogin flag
 * is true. Several optional hooks have empty bodies.
 */
package sdkplugin.framework.protocol;

import android.util.Log;

import com.sydevo.android.prism.PrismSDK;
import com.sydevo.android.prism.open.parameters.PrismExtraParameters;

import java.util.HashMap;

import fendebex.framework.enumtype.UserFunctionType;
import fendebex.framework.protocol.FendeBexUser;

public final class PluginUser extends FendeBexUser {
    /**
     * Holds the last parameters sent by submitExtendDataToSDK and is null until the first call.
     * Logout overwrites this object's data type with 5, but the next submit replaces the object
     * with a fresh one.
     */
    public PrismExtraParameters m_prismExtraData = null;

    /**
     * Sets fixed identity values. _channelName also serves as the Log tag in
     * submitExtendDataToSDK.
     */
    public PluginUser(){
        _strCurUserID = "hwmy";
        _strCurUserName = "hwmy";
        _channelName = "hwmy";
    }

    @Override
    public String getPluginVersion() {
        // Always reports the same fixed version string.
        return "4.1.0";
    }
    @Override
    public boolean isSupportFunction(UserFunctionType funType) {
        // Only the four listed function types return true, and every other type falls through to
        // default and stays false.
        boolean bRetCode = false;
        switch(funType) {
            case kUserFuncTypeLogIn:
                bRetCode = true;
                break;
            case kUserFuncTypeShowExitScreen:
                bRetCode = true;
                break;
            case kUserFuncTypeEnterService:
                bRetCode = true;
                break;
            case kUserFuncTypeFloatWnd:
                bRetCode = true;
                break;
            default:
                break;
        }
        return bRetCode;
    }
    @Override
    public void login(HashMap<String, String> hashMap) {
        PrismSDK.getInstance().login(_activity);
    }
    /**
     * Account switching is done purely by logging out, so it also triggers logout's resend of role
     * data with type 5.
     */
    @Override
    public void switchAccount(HashMap<String, String> hashMap) {
        //勿改!!勿改!
        this.logout(hashMap);
    }
    @Override
    public void logout(HashMap<String, String> hashMap) {
        // Role data only exists once submitExtendDataToSDK has been called
        if (m_prismExtraData != null) {
            // Type 5 is the logout code listed at setDataType in submitExtendDataToSDK. The stored
            // object is changed in place and sent again.
            m_prismExtraData.setDataType(5);
            PrismSDK.getInstance().submitExtraData(_activity, m_prismExtraData);
        }
        // Runs whether or not role data was stored, so logout happens even before any role submit.
        PrismSDK.getInstance().logout(_activity);
    }
    @Override
    public void showExitScreen(HashMap<String, String> hashMap) {
        // Delegates the exit screen entirely to the SDK.
        PrismSDK.getInstance().exit(_activity);
    }
    @Override
    public void showPauseScreen(HashMap<String, String> hashMap) {
    }
    @Override
    public void enterPlatformForum(HashMap<String, String> hashMap) {
    }
    @Override
    public void enterService(HashMap<String, String> hashMap) {
    }
    @Override
    public void openSDKFloatWnd(HashMap<String, String> hashMap) {
    }
    @Override
    public void enterPlatformCenter(HashMap<String, String> hashMap) {
    }
    @Override
    public void enterPlatformFeedback(HashMap<String, String> hashMap) {
    }
    @Override
    public void doRealNameRegister(HashMap<String, String> hashMap) {
    }
    @Override
    public void doAntiAddictionQuery(HashMap<String, String> hashMap) {
    }
    @Override
    public void doGuestRegister(HashMap<String, String> hashMap) {
    }

    @Override
    public String getSessionId() {
        // Returns an empty string instead of a stale session while logged out. The two getters
        // below follow the same rule.
        return _isLogin ? _strSessionID : "";
    }
    @Override
    public String getUserID() {
        return _isLogin ? _strCurUserID : "";
    }
    @Override
    public String getUserName() {
        return _isLogin ? _strCurUserName : "";
    }
    @Override
    public boolean isLogined() {
        return _isLogin;
    }

    @Override
    public void submitExtendDataToSDK(HashMap<String,String> roleInfo) {
        // Logs only in debug mode, using the channel name as the tag.
        if(_isDebugMode) {
            Log.d(_channelName,"submitExtendDataToSDK");
        }
        // type stays 0 when roleInfo is null or gameFlowType matches none of the four values.
        // The values are distinct, so at most one check matches.
        int type = 0;

        // These defaults survive only when roleInfo is null. Otherwise every map lookup overwrites
        // them, possibly with null, and step 2 restores the defaults.
        String sRoleID      = "0";      //角色ID
        String sRoleName    = "";       //角色名
        String sLevel       = "1";      //角色级别（默认为1）
        String sServerID    = "0";
        String sServerName  = "";
        String sCreateTime  = "";

        if(roleInfo != null) {
            //1.获取数据
            sRoleID = roleInfo.get("roleID");
            sRoleName = roleInfo.get("roleName");
            sLevel = roleInfo.get("roleLevel");
            sServerID = roleInfo.get("zoneID");
            sServerName = roleInfo.get("zoneName");
            sCreateTime = roleInfo.get("roleCreateTime");

            String sGameFlowType =  roleInfo.get("gameFlowType");

            if("createRole".equals(sGameFlowType)) {
                type = 2;
            }
            if("loginGame".equals(sGameFlowType)) {
                type = 3;
            }
            if("upgradeLevel".equals(sGameFlowType)) {
                type = 4;
            }
            if("onlogout".equals(sGameFlowType)) {
                type = 5;
            }
        }

        //2.校验数据合法性
        long roleCreateTime;
        // A missing or empty time becomes -1. A value like "1600000000" parses to that long. A
        // non-numeric value makes Long.valueOf throw NumberFormatException, which leaves the
        // method before anything is stored or sent.
        if (sCreateTime == null || sCreateTime.equals("")) {
            roleCreateTime = -1;
        } else {
            roleCreateTime = Long.valueOf(sCreateTime);
        }

        // ID, level and server ID fall back on both null and empty. The two names fall back only
        // on null, so an empty name is sent as is.
        if (sRoleID == null || sRoleID.equals("")){
            sRoleID = "0";
        }
        if (null == sRoleName ) {
            sRoleName = "";
        }
        if (sLevel == null || sLevel.equals("")) {
            sLevel = "1";
        }
        if (sServerID == null || sServerID.equals("")) {
            sServerID = "0";
        }
        if (sServerName == null ) {
            sServerName = "";
        }

        //3.推送数据
        PrismExtraParameters parameters = new PrismExtraParameters();
        parameters.setDataType(type); //2->create  3->login  4->levelup  5->logout
        parameters.setServerID(sServerID);
        parameters.setServerName(sServerName);
        parameters.setRoleID(sRoleID);
        parameters.setRoleName(sRoleName);
        parameters.setRoleLevel(sLevel);
        // The society field is always sent empty.
        parameters.setRoleSociaty("");
        parameters.setRoleCreateTime(roleCreateTime);


        // Stored before sending, so logout can resend these exact fields later.
        m_prismExtraData = parameters;
        PrismSDK.getInstance().submitExtraData(_activity, parameters);
    }
}
