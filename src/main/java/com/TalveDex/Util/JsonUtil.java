/*
 * Builds a delimited string by appending pieces with a separator ("|" by default) and
 * Base64-encodes the whole string in getJson.
 */
package com.TalveDex.Util;

public class JsonUtil {
	
	private String gRaw;
	private String gSeperator;//sperator 分离器
	
	public JsonUtil(String event){
		this.gRaw = event;
		gSeperator = "|";
	}
	
	public JsonUtil setSeperator(String seperator){
		this.gSeperator = seperator;
		return this;
	}
	
	public JsonUtil appendRaw(String next){
		// The separator goes before each appended piece, so "a" then "b" gives "a|b". Changing the
		// separator affects only later appends.
		this.gRaw += gSeperator + next;
		return this;
	}
	
	public String finish(){
		return this.gRaw;
	} 

	public String getJson(String tag){//tag未使用
		String ret = "getJson Fail";
		try{
			ret = Base64Util.encodeBase64(gRaw);
		} catch (Exception e){

		}
		return ret;
	}

}
