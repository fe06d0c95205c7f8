package com.melmemex.icefire;

/**
 * What GameApp.initializeSDK reports: INIT_DIRECTLY lets onCreate go straight on to
 * initializeApplication, which opens the update screen.
 */
public enum GameAppInitType {
	INIT_DIRECTLY
}
