/*
 * Base for a pay plugin with one result-listener slot. The slot starts null, and each call to
 * setPayResultListener replaces the previous listener. Both accessors are final, so subclasses
 * cannot change how the listener is stored or read.
 */
package fendebex.framework.protocol;

import java.util.HashMap;

import fendebex.framework.listener.PayResultListener;

/**
 * Base for a channel's pay plugin.
 */
public abstract class OnlySDKIAP extends FendeBexProtocol {
	protected PayResultListener			_lisenerPayResult					= null;
	
	public final void setPayResultListener(PayResultListener listener){
		_lisenerPayResult = listener;
	}
	
	public final PayResultListener getPayResultListener(){
		return _lisenerPayResult;
	}
	
	public abstract boolean isSupportFunction();
	
	/**
	 *  购买商品
	 */
	public abstract void payForProduct(HashMap<String, String> info);
	
	@Override
	public String getPluginName(){
		return "IAPPlugin";
	}
}
