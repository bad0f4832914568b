/*
 * Keeps the most recently constructed instance as a shared singleton and sends payment results as
 * script to the web view that payItem stored. notifyPayResult does nothing until payItem has
 * supplied a web view.
 */
package com.mitanor;

import android.webkit.WebView;

public class InAppPay {
	
	private static InAppPay mInstance = null;	
	private WebView mWebview = null;

	public InAppPay()
	{		
		mInstance = this;
	}
	
	public static InAppPay getInstance()
	{
		return mInstance;		
	}	

	public void payItem(WebView webview, String itemId, float price) {
		mWebview = webview;
	}
	
	public void notifyPayResult(String itemId, int code, String data) {
		if(mWebview != null) {	
			String msgId = "android_recharge";
			String jsCall = "FCWebview.onMassageCallback(\""; 
			jsCall += msgId;
			jsCall += "\",";		 
			jsCall += code;
			String js = "";
			// With data, the script first declares the escaped string; for example, code 0 gives
			// var data = "..."; FCWebview.onMassageCallback("android_recharge",0,data);
			if(data!=null){
				js += "var data = \"";
				js += escapeJsString(data);
				js += "\";";
				js += jsCall;
				js += ",data);";
			} else {
				js += jsCall;
				js += ");";
			}
			mWebview.loadUrl("javascript:" + js);
		}
	}	

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch == '"' || ch == '\'' || ch == '\\' || ch == '<' || ch == '>'
					|| ch == '%' || ch == '&' || ch < 0x20
					|| ch == '\u2028' || ch == '\u2029') {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}
	
}
