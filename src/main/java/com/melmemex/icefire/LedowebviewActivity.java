/*
 * Shows a web page screen with exit, back, forward and reload buttons, driven by static load
 * settings that callers set before the activity starts. onCreate reads loadType and preLoadUrl.
 * "get" fires a background HTTP GET and ignores the answer, while "bxzw" loads the URL into the
 * WebView. setLoadType must have been given a non-null value first, because onCreate calls equals
 * on it. The views and the current activity live in static fields that each onCreate overwrites,
 * so the buttons always act on the most recently created instance.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;

public class LedowebviewActivity extends Activity {

	private static final String LOADTYPE_GET = "get";
	private static final String LOADTYPE_BXZW = "bxzw";
	
	/**
	 * Recorded by onCreate and used by the exit button. Being static, it holds the last instance
	 * created, not necessarily the one whose button was pressed.
	 */
	private static Activity thisActivity = null;
	
    private static WebView ledoWebView = null;
	private static Button ledoWebViewExtBtn = null;
	private static Button ledoWebViewBackBtn = null;
	private static Button ledoWebViewForwardBtn = null;
	private static Button ledoWebViewReloadBtn = null;
	
	private static String preLoadUrl = null;	//重定向后的地址
	private static String postData = null;		//webveiw post数据，目前没用到
	private static String loadType = null;		//加载方式 get/bxzw  配合getPreLoadUrl用
	
	public static String getLoadType(){ return loadType;}
	public static String getPostData(){ return postData;}
	public static String getPreLoadUrl(){ return preLoadUrl;}	
	
	public static void setLoadType(String type){ loadType = type;}
	public static void setPostData(String data){ postData = data; }
	public static void setPreLoadUrl(String url){ preLoadUrl = url;}
	
	public static void setThisActivity(Activity activity) { thisActivity = activity; }
	public Activity getThisActivity() {	return thisActivity; }
	
    /**
     * Only the connection is given a 5-second timeout. It returns true only for status 200,
     * returns false for any other status, and throws if the URL is malformed or the connection
     * fails.
     */
    private static boolean sendGETRequest(String urlString) throws Exception{
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000); //超时为5秒
        conn.setRequestMethod("GET");
        return (conn.getResponseCode() == HttpURLConnection.HTTP_OK);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState){ 
		super.onCreate(savedInstanceState);
		// 使用布局文件
		setContentView(R.layout.ledo_webview);
	
		setThisActivity(this);
		
		ledoWebView = (WebView) findViewById(R.id.ledowebView);
		ledoWebView.getSettings().setJavaScriptEnabled(true);
		
		// In "get" mode the URL is only requested, on a worker thread (no network on the UI
		// thread), and the result is ignored. Nothing is loaded into the WebView, so it stays blank.
		if(loadType.equals(LOADTYPE_GET)){
			// Copied into a final local so the thread requests the URL as it was when onCreate
			// ran, even if setPreLoadUrl is called again later.
			final String getUrl = preLoadUrl;
			new Thread(new Runnable() {
				public void run() {
					try {
						sendGETRequest(getUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		
		// Any loadType other than "get" or "bxzw" matches neither branch, so nothing is loaded.
		if (loadType.equals(LOADTYPE_BXZW)){
		    loadUrlWebview(preLoadUrl);
		}
		
		ledoWebViewExtBtn = (Button) findViewById(R.id.ledowebviewfinish);
		ledoWebViewExtBtn.setOnClickListener(new Button.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Finishes the static thisActivity, which is the instance set by the latest
				// onCreate.
				thisActivity.finish();
			}
		});
		
		ledoWebViewBackBtn = (Button) findViewById(R.id.ledowebviewBack);
		ledoWebViewBackBtn.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		
		ledoWebViewForwardBtn = (Button) findViewById(R.id.ledowebviewForward);
		ledoWebViewForwardBtn.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				goForward();
			}
		});
		
		ledoWebViewReloadBtn = (Button) findViewById(R.id.ledowebviewReload);
		ledoWebViewReloadBtn.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				reload();
			}
		});
	}
	
    /**
     * With no back history, a short "firstpage" toast is shown instead of navigating.
     */
    protected void goBack(){
    	if(ledoWebView.canGoBack()){
    		ledoWebView.goBack();
    	}
    	else{
    		Toast.makeText(LedowebviewActivity.this, R.string.firstpage, Toast.LENGTH_SHORT).show();
    	}
    }
	
	/**
	 * Mirrors goBack: with no forward history, it shows the "lastpage" toast.
	 */
	protected void goForward(){
		if(ledoWebView.canGoForward()){
			ledoWebView.goForward();
		}
		else{
    		Toast.makeText(LedowebviewActivity.this, R.string.lastpage, Toast.LENGTH_SHORT).show();
		}
	}
	
	protected void reload(){
		ledoWebView.reload();
	}
	
    /**
     * Starts loading url, then installs a new LedoWebViewClient on the view. Each call replaces
     * the client set by the previous call.
     */
    protected void loadUrlWebview(String url){    	
    	ledoWebView.loadUrl(url);
    	ledoWebView.setWebViewClient(new LedoWebViewClient());
    }
    

}
