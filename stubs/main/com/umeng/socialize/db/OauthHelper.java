// Stand-in for Umeng's social SDK 4.x (com.umeng.socialize), a sign-in and share service that no
// registry here serves: which platforms are signed in, and the accounts that can sign in.
package com.umeng.socialize.db;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeUser;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class OauthHelper {
	/** The accounts that can sign in, by platform: only a test puts one here. */
	public static final Map<SHARE_MEDIA, SocializeUser.Account> ACCOUNTS = new EnumMap<SHARE_MEDIA, SocializeUser.Account>(SHARE_MEDIA.class);
	public static final Set<SHARE_MEDIA> AUTHENTICATED = EnumSet.noneOf(SHARE_MEDIA.class);

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return AUTHENTICATED.contains(platform);
	}
}
