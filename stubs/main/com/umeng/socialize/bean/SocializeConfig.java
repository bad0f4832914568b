// Stand-in for Umeng's social SDK 4.x (com.umeng.socialize), a sign-in and share service that no
// registry here serves: the platform settings and the SSO handlers by request code.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
	public String wxAppId, wxUrl, qqUrl;
	public boolean qzoneSso, sinaSso;

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	public void supportWXPlatform(Context context, String appId, String url) {
		wxAppId = appId;
		wxUrl = url;
	}

	public void supportQQPlatform(Context context, String url) {
		qqUrl = url;
	}

	public void openQQZoneSso() {
		qzoneSso = true;
	}

	public void closeQQZoneSso() {
		qzoneSso = false;
	}

	public void openSinaSso() {
		sinaSso = true;
	}

	public void closeSinaSSo() {
		sinaSso = false;
	}
}
