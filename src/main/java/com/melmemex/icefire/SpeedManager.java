package com.melmemex.icefire;

/**
 * Every method here is an empty stub, and the Get methods return void, so callers get nothing back
 * and no state changes.
 */
public class SpeedManager {

	static public void SpeedInit(final String config){
		//do nothong.
	}
	
	static public void SpeedStart(){
		//do nothong.
	}
	
	static public void SpeedStop(){
		//do nothong.
	} 
	
	 static public void SpeedGetString(int msgId){
		//do nothong.
	}
	
	 static public void SpeedGetLong(int msgId) {
    	//do nothong.
    }
	
	static public void SpeedSetLong(int msgId, long longVal){
		//do nothong.
	}
	
	static public void SpeedSetString(int msgId, String strVal){
		//do nothong.
	}
	
	static public void SetGameServerIp(String serverIp){		
		//do nothong.
	}
	
	static public void GetSpeedMessage(){
		//do nothong.
	}
	
	static public void GameBackground(){
		//do nothong.
	}


	static public void GameForeground(){
		//do nothong.
	}
	
	static public void IsNodeDetectSucceed(){
		//do nothong.
	}
}
