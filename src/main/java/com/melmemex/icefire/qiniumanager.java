/*
 * Downloads files through one shared AsyncHttpClient and uploads them through a Qiniu
 * UploadManager, and reports each outcome to native code on the game view's event queue.
 * m_downloadFiles maps a file name to its target path while a download is pending, so a failed
 * download can delete its partial file. Success or a keyed failure removes the entry. The client
 * and a 10-thread pool are created on the first download and reused. The upload manager is created
 * by initQiniu on the first upload.
 */
package com.melmemex.icefire;

import android.util.Log;
import android.widget.Toast;

import com.loopj.wanmei.android.http.AsyncHttpClient;
import com.loopj.wanmei.android.http.BinaryHttpResponseHandler;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public class qiniumanager {
	
	static ThreadPoolExecutor m_QiniuThreadPool = null;
	static UploadManager m_uploadManager  = null;
	static AsyncHttpClient m_httpClient = null;
	
	static Map<String, String> m_downloadFiles = new HashMap<String, String>();
	
	public static void DownloadFile(String url, String filedir, final String filename, int timeout)
	{
		// The path is recorded before the request starts so onFailure can find the file to delete.
		// A second download with the same name replaces the earlier path.
		m_downloadFiles.put(filename, filedir + filename);
		if(m_QiniuThreadPool == null)
		{
			m_QiniuThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
		}
		if(m_httpClient == null)
			m_httpClient = new AsyncHttpClient();
		// The header, pool and timeout are set on the shared client at every call, not for this
		// request alone.
		m_httpClient.addHeader("Content-Type", "application/octet-stream");
		m_httpClient.setThreadPool(m_QiniuThreadPool);
		m_httpClient.setTimeout(timeout);
		
		m_httpClient.get(url, new BinaryHttpResponseHandler(filename, filedir + "/") {
			 

		    @Override
		    public void onFailure(Throwable e, String key) {
		        // This is an exact class match, so subclasses of IOException never show the
		        // full-disk notice.
		        if (IOException.class == e.getClass()) {
		            // A full disk is recognised only by this text in the exception message.
		            if (e.toString().indexOf("No space left on device") != -1) {
		            	String notice;
		            	try 
		    			{
		    				 notice = GameApp.getApp().getString(GameApp.getApp().getUpdateResourceId("R.string.no_space_tip"));
		    				
		    			}
		    			catch(Exception e1)
		    			{
		    				e1.printStackTrace();
		    				// This is the fallback notice, used when the string resource cannot be
		    				// looked up.
		    				notice = "\u701b\u6a3a\u504d\u7ecc\u6d2a\u68ff\u6d93\u5d88\u51bb\u951b\ufffd";
		    			}
		    			Toast.makeText(GameApp.getApp(), 
		    			notice,
		    			Toast.LENGTH_SHORT)
		    			.show();
		            }
		        }
		        // Only failures with a key delete the partial file and notify native code.
		        if (key != null && key != "") {
		        	
		            Object recordedPath = m_downloadFiles.get(key);
		            if (recordedPath != null) {
		                String filePath = m_downloadFiles.get(key).toString();
		                File f = new File(filePath);
		                if (f.exists()) {
		                    f.delete();
		                }
		            }
		            m_downloadFiles.remove(key);
		         NativeCrashManager.SDXLLog("StartDownloadUrl onFailure error="+e.toString()+",key = "+key);   
		         GameApp.mView.queueEvent(new Runnable() {
	     			 @Override
	     			 public void run() {
		        	 		// The exception's hash code is passed where native code expects an
		        	 		// error value.
		        	 		GameJNILib.OnQiniuDownloadFail(key, e.hashCode());
	     				}
	     			});
		         }
		    }

		   
		    @Override	
		    public void	onSuccess(int statusCode, final String key)
			{
		    	// On success only the entry is removed; the downloaded file stays.
		    	m_downloadFiles.remove(key);
		    	GameApp.mView.queueEvent(new Runnable() {
		    		@Override
		    		public void run() {
		    			GameJNILib.OnQiniuDownloadSeccess(key, statusCode);
		    		}
		    	});

			}

		});
		
		
	}
	
	

	public static void UploadFile(String filepath, String filekey, String token)
	{
		// The upload manager is created on first use.
		if (m_uploadManager == null)
		{
			initQiniu();
		}
		
		m_uploadManager.put(filepath, filekey, token,
				new UpCompletionHandler() {
					 @Override
					 public void complete(String key, ResponseInfo info, JSONObject
					   response) {
						 Log.i("qiniu", key + ",\r\n" + info + ",\r\n" +
						   response);
						 GameApp.mView.queueEvent(new Runnable() {
								@Override
								public void run() {
									// The upload result reaches native code only as the boolean
									// from info.isOK().
									GameJNILib.OnQiniuUploadResult(key, info.isOK());
								}
							});
					    }
					  }, null);
		
		
	}
	
	
	
	
    public static void initQiniu() {
    	
    	// Uploads over 512 KB go in 256 KB pieces, so a 1 MB file is sent as four pieces.
    	Configuration config = new Configuration.Builder()  
        .chunkSize(256 * 1024)  //分片上传时，每片的大小
        .putThreshhold(512 * 1024)  // 启用分片上传阀值
        .connectTimeout(10) // 链接超时（秒）
        .responseTimeout(60) // 服务器响应超时（秒）
        .build(); 
    	
    	m_uploadManager = new UploadManager(config);
    }
}
