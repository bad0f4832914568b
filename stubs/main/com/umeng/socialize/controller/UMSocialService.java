// Stand-in for Umeng's social SDK 4.x (com.umeng.socialize), a sign-in and share service that no
// registry here serves: signs in with the accounts in OauthHelper.ACCOUNTS and shares as the
// signed-in user. Listeners run on the calling thread, onStart first.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	private static final int OK = 200, UNAUTHORIZED = 401;
	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity = new SocializeEntity();
	private SocializeUser.Account user;
	private String shareContent;
	private UMImage shareImage;
	/** What the last share that went through sent. */
	public String sharedContent;
	public UMImage sharedImage;
	public SHARE_MEDIA sharedPlatform;

	public SocializeConfig getConfig() {
		return config;
	}

	private SocializeUser.Account signIn(SHARE_MEDIA platform) {
		SocializeUser.Account account = OauthHelper.ACCOUNTS.get(platform);
		if (account != null) {
			OauthHelper.AUTHENTICATED.add(platform);
			user = account;
		}
		return account;
	}

	public void login(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(signIn(platform) != null ? OK : UNAUTHORIZED, entity);
	}

	/**
	 * No authorization screen opens in this stub. The account is looked up and the listener is
	 * answered at once, unlike Umeng's SDK, which runs the platform's own OAuth flow.
	 */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		SocializeUser.Account account = signIn(platform);
		if (account == null) {
			listener.onError(new SocializeException("no account for " + platform), platform);
		} else {
			Bundle value = new Bundle();
			value.putString("uid", account.getUsid());
			value.putString("access_token", account.accessToken);
			listener.onComplete(value, platform);
		}
	}

	public void getUserInfo(Context context, SocializeListeners.FetchUserListener listener) {
		listener.onStart();
		listener.onComplete(user != null ? OK : UNAUTHORIZED, user != null ? new SocializeUser(user) : null);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		SocializeUser.Account account = OauthHelper.AUTHENTICATED.contains(platform) ? OauthHelper.ACCOUNTS.get(platform) : null;
		if (account == null) {
			listener.onComplete(UNAUTHORIZED, null);
			return;
		}
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("access_token", account.accessToken);
		info.put("openId", account.openId);
		listener.onComplete(OK, info);
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	/**
	 * Nothing is posted in this stub. An authenticated share only fills the public shared fields,
	 * unlike Umeng's SDK, which sends the content to the platform.
	 */
	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		if (!OauthHelper.AUTHENTICATED.contains(platform)) {
			listener.onComplete(platform, UNAUTHORIZED, entity);
			return;
		}
		sharedContent = shareContent;
		sharedImage = shareImage;
		sharedPlatform = platform;
		listener.onComplete(platform, OK, entity);
	}
}
