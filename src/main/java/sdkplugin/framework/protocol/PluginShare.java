/*
 * Share plugin for the "hwmy" channel that only reports its version; share accepts any type and
 * parameters and does nothing.
 */
package sdkplugin.framework.protocol;

import java.util.HashMap;

import fendebex.framework.enumtype.ShareType;
import fendebex.framework.protocol.FendeBexShare;

public final class PluginShare extends FendeBexShare{
	
    public PluginShare(){
    	_channelName = "hwmy";
    }
    
    @Override
    public String getPluginVersion()
    {
    	return "4.1.0";
    }
	
	/**
	 * 分享
	 */
	@Override
	public void share(ShareType shareType, HashMap<String, String> shareParams){
		
	}
}
