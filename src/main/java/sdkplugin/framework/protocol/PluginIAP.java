/*
 * Starts a PrismSDK payment from the game's order map for the "hwmy" channel. payForProduct reads
 * a fixed set of string keys and logs them when debug mode is on, masking accessToken. It then
 * replaces missing text fields with "", checks that numeric fields parse, and converts the price
 * from yuan to fen. Finally it hands a PayParameters to PrismSDK.pay with the inherited _activity.
 * No result is returned here; it reaches the game through PluginAgent's listener, which passes
 * code 10 to this plugin's pay-result listener.
 */
package sdkplugin.framework.protocol;

import android.util.Log;

import com.sydevo.android.prism.PrismSDK;
import com.sydevo.android.prism.open.parameters.PayParameters;

import java.util.HashMap;

import fendebex.framework.protocol.OnlySDKIAP;

public final class PluginIAP extends OnlySDKIAP{
	
	//货币名称
	private static final String 			m_MoneyName							= "钻石";
	
    public PluginIAP(){
    	_channelName = "hwmy";
    }
    
    @Override
    public String getPluginVersion()
    {
    	return "4.1.0";
    }
    
    @Override
    public boolean isSupportFunction()
    {
    	// Returns true for any caller, with no per-function check.
    	return true;
    }
    
    @Override
    public void payForProduct(final HashMap<String, String>info)
	{
    	// A null map starts no payment and reports nothing.
    	if (info != null)
		{
			String orderNo = info.get("orderNo");
			String itemId = info.get("itemId");
			String itemName = info.get("itemName");
			String itemNum = info.get("itemNum");
			String price = info.get("price");
			String serviceID = info.get("serviceID");
			String payType = info.get("payType");
			String roleName = info.get("roleName");
			String roleID = info.get("roleID");
			// userID, accessToken, payType and appName only feed the debug log, and rate is also
			// parse-checked. None of them reaches PayParameters.
			String rate = info.get("rate");
			String roleLevel = info.get("roleLevel");
			String userID = info.get("userID");
			String accessToken = info.get("accessToken");
			String payCallbackURL = info.get("payCallbackURL");
			String appName = info.get("appName");
			// serviceName gets no "" default and is not logged, so a missing key passes null to
			// setServerName.
			String serviceName = info.get("serviceName");
			
			// 调试模式下输出支付参数
	        if (_isDebugMode)
	        {
	        	Log.d(_channelName, "payForProduct");
	        	if (orderNo == null) {
	        		Log.d(_channelName, "orderNo: null");
	        	}else{
	        		Log.d(_channelName, "orderNo: " +orderNo);
	        	}
	        	
	        	if (itemId == null) {
	        		Log.d(_channelName, "itemId: null");
	        	} else{
	        		Log.d(_channelName, "itemId: " + itemId);
	        	}
	        	
	        	if (itemName == null) {
	        		Log.d(_channelName, "itemName: null");
	        	}else{
	        		Log.d(_channelName, "itemName: " +itemName);
	        	}
	        	
	        	if (itemNum == null) {
	        		Log.d(_channelName, "itemNum: null");
	        	}else{
	        		Log.d(_channelName, "itemNum: " +itemNum);
	        	}
	        		
	        	if (price == null) {
	        		Log.d(_channelName, "price: null");
	        	}else{
	        		Log.d(_channelName, "price: " +price);
	        	}
	        	
	        	if (serviceID == null) {
	        		Log.d(_channelName, "serviceID: null");
	        	}else{
	        		Log.d(_channelName, "serviceID: " +serviceID);
	        	}
	        	
	        	if (payType == null) {
	        		Log.d(_channelName, "payType: null");
	        	}else{
	        		Log.d(_channelName, "payType: " +payType);
	        	}
	        	
	        	if (roleName == null) {
	        		Log.d(_channelName, "roleName: null");
	        	}else{
	        		Log.d(_channelName, "roleName: " +roleName);
	        	}
	        	
	        	if (roleID == null) {
	        		Log.d(_channelName, "roleID: null");
	        	}else{
	        		Log.d(_channelName, "roleID: " +roleID);
	        	}
	        	
	        	if (rate == null) {
	        		Log.d(_channelName, "rate: null");
	        	}else{
	        		Log.d(_channelName, "rate: " +rate);
	        	}
	        	
	        	if (roleLevel == null) {
	        		Log.d(_channelName, "str_roleLevel: null");
	        	}else{
	        		Log.d(_channelName, "str_roleLevel: " +roleLevel);
	        	}
	        		
	        	if (userID == null) {
	        		Log.d(_channelName, "userID: null");
	        	}else{
	        		Log.d(_channelName, "userID: " +userID);
	        	}
	        	
	        	if (accessToken == null) {
	        		Log.d(_channelName, "accessToken: null");
	        	}else{
	        		// Only whether the token is present is logged, never its value.
	        		Log.d(_channelName, "accessToken: ***");
	        	}
	        		
	        	if (payCallbackURL == null) {
	        		Log.d(_channelName, "payCallbackURL: null");
	        	}else{
	        		Log.d(_channelName, "payCallbackURL: " +payCallbackURL);
	        	}
	        	
	        	if (appName == null) {
	        		Log.d(_channelName, "appName: null");
	        	}else{
	        		Log.d(_channelName, "appName: " +appName);
	        	}
	        	
			}
	        // priceYuan stays 0 when price is missing or empty, and a non-numeric price throws.
	        // Otherwise setPrice later rounds priceYuan * 100 to fen: "6.5" gives 650, and "0.1"
	        // gives 10 despite the float error in 0.1f * 100.
	        float priceYuan = 0.0f;
	        if (orderNo == null)
	        	orderNo = "";
	        // These parses keep no value. A non-empty itemId, itemNum, serviceID, rate or
	        // roleLevel that is not an int throws NumberFormatException, and no payment starts.
	        // itemId and serviceID are still passed on as strings, null included.
	        if (itemId != null && !itemId.equals("")) 
	        	Integer.valueOf(itemId).intValue();
	        if (itemName == null)
	        	itemName = "";
	        if (itemNum != null && !itemNum.equals(""))
	        	Integer.valueOf(itemNum).intValue();	
	        if (price != null && !price.equals(""))
	        	priceYuan =  Float.valueOf(price);
	        if (serviceID != null && !serviceID.equals(""))
	        	Integer.valueOf(serviceID).intValue();
	        if (roleName == null)
	        	roleName = "";
	        if (roleID == null)
	        	roleID = "";
	        if (rate != null && !rate.equals(""))
	        	Integer.valueOf(rate).intValue();
	        // A missing or empty roleLevel becomes "0", so the SDK always gets a level string.
	        if (roleLevel == null || roleLevel.equals(""))
	        	roleLevel = "0";
	        else
	        	Integer.valueOf(roleLevel).intValue();	
	        if (payCallbackURL == null)
	        	payCallbackURL = "";

	        //创建订单
	        PayParameters params = new PayParameters();
            // 游戏订单号必填
            params.setCpOrderID(orderNo);
            // 道具ID
            params.setProductID(itemId);
            // 道具名称
            params.setProductName(itemName);
            // 道具描述
            params.setProductDesc(itemName);
            // 订单金额价格(分为单位 例: 0.1元 则传值10)
            params.setPrice((long) Math.round(priceYuan * 100));
            // 服务器ID
            params.setServerID(serviceID);
            // 服务器名称
            params.setServerName(serviceName);
            // 角色ID
            params.setRoleID(roleID);
            // 角色名称
            params.setRoleName(roleName);
            // 角色等级
            params.setRoleLevel(roleLevel);
            // 固定金额商品
            params.setFixedPayments(true);
            
            // The order is set up above as a fixed payment whose description equals the item name.
            // The outcome arrives later through the agent's listener.
            PrismSDK.getInstance().pay(_activity, params);  
		}
	}
}
