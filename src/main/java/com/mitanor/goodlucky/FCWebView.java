/*
 * Keeps a static registry of DreamWebView instances keyed by an identification string, and lets
 * Java callers and native code create, show, hide, drive and remove them. init must run first: it
 * stores the Activity that every view creation and UI-thread post uses, and posts the activation
 * runnable to the shared Handler. The static show, hide and remove methods hop onto the UI thread
 * with runOnUiThread, then look up or lazily create the view through newWebview. The instance
 * methods act only when a view with that identification already exists.
 */
package com.mitanor.goodlucky;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FCWebView {
	protected LinearLayout root;
	/**
	 * Shared by every caller, with one entry per identification. newWebview adds entries;
	 * removeWebview and closeAllView take them out.
	 */
	protected static HashMap<String,DreamWebView>instanceMap = new HashMap<String,DreamWebView>();
	protected String identification;
	protected WebView webView;
	
	protected WebViewClient client;
	
	private static Activity mContext = null;
	/**
	 * Created when the class loads, so it posts to the Looper of the thread that first touches
	 * FCWebView.
	 */
	private static Handler handler = new Handler();
	
	// Reports activation with channel "3", the device MAC and its native verification token
	static Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
		        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);  
		        WifiInfo winfo = wifi.getConnectionInfo();
		        
		        nativeSetVerification("3", winfo.getMacAddress());
		        
		        FCWebView.LoadUrl("3",winfo.getMacAddress(),nativeSetVerification("3", winfo.getMacAddress()));
			}
		};
	
	
	public static void init(Activity context) {
		mContext = context;
		handler.post(runnable);
	}
	
	public static void LoadUrl(String ch,String mac,String idt) {
		
		// The activation server's host and port: the setting luckyStar.activationServer, 192.168.1.35:8080 by default
		String strUrl = "http://" + System.getProperty("luckyStar.activationServer", "192.168.1.35:8080") + "/lobby/adsdk/activate.android?ch="+ch+"&mac="+mac+"&idt="+idt;
		
        try { 
        	// Drops any still-queued run of the activation runnable, so a copy posted by init that
        	// has not yet run won't report again.
        	handler.removeCallbacks(runnable);
            HttpGet httpRequest = new HttpGet(strUrl);
			HttpClient httpclient = new DefaultHttpClient();
		    // The response is neither read nor checked. Failures are only printed, so the caller
		    // never learns whether activation reached the server.
		    httpclient.execute(httpRequest);

        } catch (ClientProtocolException e) { 
            e.printStackTrace(); 
        } catch (IOException e) { 
            e.printStackTrace(); 
        } catch (Exception e) { 
            e.printStackTrace(); 
        } 
     }
	
    public native static String nativeSetVerification(String ch,String mac);
	
	/**
	 * Works as lookup-or-create: a second call with the same identification returns the instance
	 * made by the first. New views are built with the Activity stored by init.
	 */
	public static DreamWebView newWebview(String idi){
		DreamWebView dv = instanceMap.get(idi);
		if(dv == null)
		{
			 dv = new DreamWebView(mContext, idi);
			 Log.i("webview", "DreamWebView newview: "+ idi);
			 instanceMap.put(idi,dv);
		}
		return dv;
	}
	
	public static boolean removeWebview(final String idi){
		// Returns true at once, before the posted removal runs, and also when no view has that
		// identification. close() and the map removal happen later on the UI thread.
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DreamWebView dv = instanceMap.get(idi);
				if(dv!=null)
				{
					dv.close();
					Log.w("webview", "close view: "+ idi);
					instanceMap.remove(idi);
				}
			}
		});
		return true;
	}
	
	
	
	public static DreamWebView getWebview(String idi){
		return instanceMap.get(idi);
	}
	
	
	public static void showWithEdge(String url,float leftAndRight,float topAndBottom,String identification){
		
		System.out.println("url = " + url + " leftAndRight = " + leftAndRight + " topAndBottom = " + topAndBottom + " identification = " + identification);
		final String finalUrl = url;
		final float finalLeftAndRight = leftAndRight;
		final float finalTopAndBottom = topAndBottom;
		final String finalIdentification = identification;
		
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.i("dream", "newWebview showWithEdge: "+ finalIdentification);
				DreamWebView dv = newWebview(finalIdentification);
				// The insets are equal on both sides, which keeps the view centred. For example,
				// leftAndRight 0.1 and topAndBottom 0.05 give origin (0.1, 0.05) and size (0.8,
				// 0.9).
				dv.setRect(finalLeftAndRight, finalTopAndBottom, 1.0f-2.0f*finalLeftAndRight, 1.0f-2.0f*finalTopAndBottom);
				dv.webcallUrl(finalUrl);
			}
		});
	}
	
	/**
	 * width and height are not passed on; only the URL is loaded into the view.
	 */
	public static void show(String url,int width,int height,String identification){
		final String finalUrl = url;
		final String finalIdentification = identification;
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.i("dream", "newWebview show: "+ finalIdentification);
				DreamWebView dv = newWebview(finalIdentification);
				dv.webcallUrl(finalUrl);
			}
		});
	}
	public static void setHide(String identification,boolean hide){
		final String finalIdentification = identification;
		final boolean finalHide = hide;
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.i("dream", "newWebview setHide: "+ finalIdentification);
				// Goes through newWebview, so hiding an identification that has no view yet
				// creates one first.
				DreamWebView dv = newWebview(finalIdentification);
				dv.setWebViewVisible(!finalHide);
			}
		});
	}
	public static void setEdgeInserts(int left,int top,int right,int bottom,String identification){

	}
	
	public void setEdgeInserts(final int left,final int top,int right,int bottom){
	}
	
	/**
	 * Unlike show, this runs on the calling thread instead of posting to the UI thread.
	 */
	public static void loadUrl(String url,String identification){
		Log.i("dream", "newWebview loadUrl: "+ identification);
		DreamWebView dv = newWebview(identification);
		dv.webcallUrl(url);
	}
	
	public void loadUrl(final String url){
	} 
	
	
	/**
	 * This and the instance methods below do nothing for an unknown identification. In that case
	 * canGoBack and canGoForward return false.
	 */
	public void loadLocalUrl(String url,String identification){
		DreamWebView dv = getWebview(identification);
		if(dv!=null)
		{
			dv.loadLocalUrl(url);
		}
	} 
	
	public void loadHtmlString(String enctype,String html,String identification){
		DreamWebView dv = getWebview(identification);
		if(dv!=null)
		{
			dv.loadHtmlString(enctype, html);
		}
	}
	public void reload(String identification){
		DreamWebView dv = getWebview(identification);
		if(dv!=null)
		{
			dv.reload();
		}
	}
	public void stopLoading(String identification){
		DreamWebView dv = getWebview(identification);
		if(dv!=null)
		{
			dv.stopLoading();
		}
	}
	public void goBack(String identification){
		DreamWebView dv = getWebview(identification);
		if(dv!=null)
		{
			dv.goBack();
		}
	}
	
	public void goForward(String identification){
		DreamWebView dv = getWebview(identification);
		if(dv!=null)
		{
			dv.goForward();
		}
	}
	
	public Boolean canGoBack(String identification){
		DreamWebView dv = getWebview(identification);
		if(dv!=null)
		{
			return dv.canGoBack();
		}
		return false;
	}
	public Boolean canGoForward(String identification){
		DreamWebView dv = getWebview(identification);
		if(dv!=null)
		{
			return dv.canGoForward();
		}
		return false;
	}
	public static void sendJavascript(String javascript,String identification){
		DreamWebView dv = getWebview(identification);
		if(dv!=null)
		{
			dv.sendJavascript(javascript);
		}
	}
	public void setScalesPageToFit(Boolean yes){

	}
	
	protected void initClient(){
		 client = new WebViewClient(){

			 //当在当前页面打开当前或其他链接时执行此方法  
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    			// Any URL containing "tel:" anywhere is dropped, and every other URL is loaded
	    			// into the same view. Returning true in both cases keeps the WebView from
	    			// handling the link itself.
	    			if(url.indexOf("tel:")<0)
	    			{
	    				view.loadUrl(url);
	    			}
	    			return true;
	            }
		 };
		 }
	
	
	public static void notifyKeyboardState(boolean bShow)
	{
	    // Only a keyboard hide does anything: each registered view's WebView then requests focus
	    // again.
	    if (!bShow)
	    {
	    	Iterator<String> iter = instanceMap.keySet().iterator();
			while (iter.hasNext()) {
				DreamWebView v = instanceMap.get(iter.next());
				if (v != null) {
				    v.getWebview().requestFocus();
				};
			}
	    }
	}
	
	public static boolean shouldStartLoadWithUrl(String idi,String url){
  	    Iterator<String>iter = instanceMap.keySet().iterator();
		  while(iter.hasNext()){  
			  DreamWebView v = instanceMap.get(iter.next()); 
			  if(v!=null)
			  {
  				  if (v.getUrl().contains(url) || url.contains(v.getUrl())) {
  					  return false;
  				  }
			  }
		  }
  	    return nativeShouldStartLoadWithUrl(idi,url);
	}
	
	public static void closeAllView(){
		
	    // Native code is told about every identification before the map is cleared. The views' own
	    // close() is not called here.
	    Iterator<String>iter = instanceMap.keySet().iterator();
	    while(iter.hasNext()){  
	    	nativeCloseWebview(iter.next());
	    }
	    
    	instanceMap.clear();
	}
	
	public static void removeFromParent(String identification)
	{
		removeWebview(identification);
	}
	
    public static native void nativeCloseWebview(String idi);

    public static native void nativeDidFinishLoad(String idi);
    
    public static native void nativeDidFailLoad(String idi);

	private static native boolean nativeShouldStartLoadWithUrl(String idi,String url);
}
