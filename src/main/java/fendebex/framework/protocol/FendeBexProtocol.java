package fendebex.framework.protocol;

import android.app.Activity;

/**
 * Base of every channel plugin. FendeBexAgent.initSDK gives each plugin the game's activity
 * and the debug flag.
 */
public abstract class FendeBexProtocol {
	protected String					_channelName						= "";
	protected Activity					_activity							= null;
	protected boolean					_isDebugMode						= false;
	
	public abstract String getPluginName();
	
	public abstract String getPluginVersion();
}
