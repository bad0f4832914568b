// Stand-in for Umeng's social SDK 4.x (com.umeng.socialize), a sign-in and share service that no
// registry here serves: the signed-in user and the account of a platform.
package com.umeng.socialize.bean;

public class SocializeUser {
	public Account mLoginAccount;

	public SocializeUser(Account account) {
		mLoginAccount = account;
	}

	public static class Account {
		public final SHARE_MEDIA platform;
		private final String userName, usid, iconUrl, profileUrl;
		public final String accessToken, openId;

		public Account(SHARE_MEDIA platform, String userName, String usid, String iconUrl, String profileUrl,
				String accessToken, String openId) {
			this.platform = platform;
			this.userName = userName;
			this.usid = usid;
			this.iconUrl = iconUrl;
			this.profileUrl = profileUrl;
			this.accessToken = accessToken;
			this.openId = openId;
		}

		public String getPlatform() {
			return platform.toString();
		}

		public String getUserName() {
			return userName;
		}

		public String getUsid() {
			return usid;
		}

		public String getAccountIconUrl() {
			return iconUrl;
		}

		public String getProfileUrl() {
			return profileUrl;
		}
	}
}
