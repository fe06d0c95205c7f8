/*
 * Fetches a URL on a new background thread, parses the response body as JSON and passes it to
 * OnRequestResult on the game view's event queue. For the "maintain" key, OnRequestResult reads
 * the package type from the update properties and forwards the result code and the matching JSON
 * string to native code. Every failure is only printed, so no callback happens.
 */
package com.melmemex.icefire;

import android.util.Log;

import com.tortatix.mini.updateengine.UpdateEngineActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class icefireHttpRequest {
	public static void AsynGetHttpRequest(final String key, final String url)
	{
        // Each call starts its own thread, so the caller never blocks on the network.
        new Thread(new Runnable() {
  
            @Override
            public void run() {
                URL requestUrl;
				try {
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					// 根据URL打开连接
					requestUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
					// 设置连接超时为5秒
					conn.setConnectTimeout(5000);
					// 设置请求类型为Get类型
					conn.setRequestMethod("GET");
					
						// 连接发送请求并返回流信息
						InputStream inputStream = conn.getInputStream();

						byte[] buffer = new byte[1024];
						int len = -1;
						// The body is copied in chunks of up to 1024 bytes until read returns -1
						// at end of stream.
						while ((len = inputStream.read(buffer)) != -1) {
							bout.write(buffer, 0, len);
						}
						inputStream.close();
						// A body that is not valid JSON makes the next line throw, which the
						// generic catch swallows, so no result is reported.
						String result = new String(bout.toByteArray());
						
						final JSONObject json = new JSONObject(result);
						// queueEvent runs the callback on the view's thread rather than on this
						// worker thread.
						GameApp.mView.queueEvent(new Runnable() {
							@Override
							public void run() {
								icefireHttpRequest.OnRequestResult(key, json);
							}
						});
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				catch (Exception e)
	            {
				  e.printStackTrace();
	            }
            }
        }).start();
	}
	
	// POST requests are not sent; always returns an empty object
	static public JSONObject AsynPostHttpRequest(String url, String postdata, String key)
	{
		return new JSONObject();
	}
	
	static public void OnRequestResult(String key, JSONObject res)
	{
		// Results for any other key are dropped.
		if(key.equals("maintain"))
		{
			try {
				Properties p = UpdateEngineActivity.getmProperties();
				if(p == null)
				{
					Log.e("bxzw", "");
				}
				else
				{
					// packageType names the JSON field to read: a value of "x" forwards
					// res.getString("x"). A missing field or code throws JSONException and skips
					// the native call.
					String packtype = p.getProperty("packageType");
					if(packtype != null)
					{
						GameJNILib.OnHttpRequest(key, res.getInt("code"), res.getString(packtype));
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
