/*
 * Base for a share plugin. Subclasses implement share, and the plugin name is SharePlugin unless a
 * subclass overrides it.
 */
package fendebex.framework.protocol;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareType;

/**
 * Base for a channel's share plugin.
 */
public abstract class FendeBexShare extends FendeBexProtocol {
	/**
	 *  分享
	 */
	public abstract void share(ShareType shareType, HashMap<String, String> shareParams);
	
	@Override
	public String getPluginName(){
		return "SharePlugin";
	}
}
