/*
 * Sends one piece of data to a fixed logging endpoint as a URL query parameter with an HTTP GET,
 * run as a Runnable. The constructor URL-encodes the data as UTF-8 and builds the full URL. run
 * issues the request, reads the response body to the end, discards it, and only prints any
 * failure.
 */
package com.TalveDex.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

//http线程
public class ThreadHttpGetTask implements Runnable {  
  
    private String url_;  
    
    public ThreadHttpGetTask(String data) {  
    	try {
    		//对url进行编码，确保不出现不能识别的字符
    		this.url_ = URLEncoder.encode(data, "UTF-8");  
    		URLDecoder.decode(url_,"UTF-8");
    		url_ = "http://log.sdkanalyzer.example?data="+url_;
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
		}
    } 
    
    String result;
    @Override  
    public void run() {  
            // 创建httpget.    
    	try
    	{	 
            HttpGet httpget = new HttpGet(url_);
            // 执行get请求.    
            HttpResponse response = null;
            // A new client is created for each request.
            HttpClient httpclient = new DefaultHttpClient();  
            response = httpclient.execute(httpget);  
            HttpEntity entity = response.getEntity();  
            if (entity != null) {  
            	InputStream instream = entity.getContent(); 
            	byte[] buff = new byte[2048];  
             	boolean active = true;
             	// Reads in 2048-byte chunks until read returns -1; the bytes are not kept.
             	while(active)//读取响应内容直到EOF
             	{
             		active = false;
             				             		
             		int bytesRead = instream.read(buff);
             		if(bytesRead != -1)
             			active= true;
             	}
            }   
            
    	}
    	catch (ClientProtocolException e) {  
    		e.printStackTrace();  
    	} catch (IOException e) {  
    		e.printStackTrace();  
    	}
    	catch (Exception e2) {
    		e2.printStackTrace();
		}
    }  
}
