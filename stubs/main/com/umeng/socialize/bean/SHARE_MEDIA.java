// Stand-in for Umeng's social SDK 4.x (com.umeng.socialize), a sign-in and share service that no
// registry here serves: the platforms that GameSocial names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, SINA, WEIXIN, WEIXIN_CIRCLE, FACEBOOK, TWITTER, GOOGLEPLUS, YIXIN, YIXIN_CIRCLE, LAIWANG, LAIWANG_DYNAMIC
}
