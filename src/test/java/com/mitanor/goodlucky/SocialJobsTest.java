/*
 * Robolectric tests of GameSocial against the Umeng stubs. Sign-in succeeds only for platforms
 * with an account in OauthHelper.ACCOUNTS, and the stub then adds the platform to
 * OauthHelper.AUTHENTICATED. These sets and the login service live beyond one test, so they are
 * reset before the activity starts. Native calls are cleared after it starts, and toasts and
 * shared fields show the outcome of each call.
 */
package com.mitanor.goodlucky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mitanor.goodlucky.natives.GameNatives;
import com.mitanor.luckyStar.LuckyStar;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
	/**
	 * One Sina account whose fields the login test expects to reach the game in a fixed order.
	 */
	private static final SocializeUser.Account SINA_ACCOUNT = new SocializeUser.Account(SHARE_MEDIA.SINA, "star", "u42",
			"http://127.0.0.1/icon.png", "http://127.0.0.1/star", "token42", "open42");
	private LuckyStar activity;
	private final UMSocialService login = GameSocial.mLoginController;

	@Before
	public void startSignedOut() {
		OauthHelper.ACCOUNTS.clear();
		OauthHelper.AUTHENTICATED.clear();
		// The login controller is a static of GameSocial, so what the last test shared would
		// otherwise still be here.
		login.sharedContent = null;
		activity = Robolectric.setupActivity(LuckyStar.class);
		GameNatives.CALLS.clear();
	}

	private static SocializeConfig shareConfig() {
		// mShareController is read by reflection; its config is where GameSocial's setup calls
		// land.
		UMSocialService share = ReflectionHelpers.getStaticField(GameSocial.class, "mShareController");
		return share.getConfig();
	}

	@Test
	public void setupReachesTheShareConfigAndPlatformsMapToQqOrSina() {
		GameSocial.setWXAppId("wx1", "http://127.0.0.1/wx");
		GameSocial.setQQAppId("qq1", "http://127.0.0.1/qq");
		GameSocial.setSupportQzoneSSO(true);
		GameSocial.setSupportSinaSSO(true);
		SocializeConfig config = shareConfig();
		assertEquals("wx1 http://127.0.0.1/wx http://127.0.0.1/qq", config.wxAppId + " " + config.wxUrl + " " + config.qqUrl);
		assertTrue(config.qzoneSso && config.sinaSso);
		GameSocial.setSupportQzoneSSO(false);
		GameSocial.setSupportSinaSSO(false);
		// The same config object is checked again, so closing SSO must change it in place.
		assertFalse(config.qzoneSso || config.sinaSso);

		OauthHelper.AUTHENTICATED.add(SHARE_MEDIA.SINA);
		// Platform 11 follows Sina's state and 3 follows QQ's, while 10 stays false even with Sina
		// authenticated.
		assertTrue(GameSocial.isOauthWithPlatform(11));
		assertFalse(GameSocial.isOauthWithPlatform(10));
		assertFalse(GameSocial.isOauthWithPlatform(3));
		OauthHelper.AUTHENTICATED.add(SHARE_MEDIA.QQ);
		assertTrue(GameSocial.isOauthWithPlatform(3));
	}

	@Test
	public void aLoginHandsTheAccountToTheGameAndAFailedOneShowsItsToast() {
		// With no Sina account the stub answers 401, so doLogin shows the failure toast and hands
		// nothing to the game.
		GameSocial.doLogin(11);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertTrue(GameNatives.CALLS.isEmpty());

		OauthHelper.ACCOUNTS.put(SHARE_MEDIA.SINA, SINA_ACCOUNT);
		GameSocial.doLogin(11);
		// A successful login sends a begin call, one key-value call per account field, including
		// the stub's responseCode 200, and an end call.
		assertEquals(Arrays.asList("nativeBeginInsertAccountData[]", "nativeInsertAccountData[platformName, SINA]",
				"nativeInsertAccountData[userName, star]", "nativeInsertAccountData[usid, u42]",
				"nativeInsertAccountData[iconURL, http://127.0.0.1/icon.png]",
				"nativeInsertAccountData[profileURL, http://127.0.0.1/star]", "nativeInsertAccountData[responseCode, 200]",
				"nativeInsertAccountData[accessToken, token42]", "nativeInsertAccountData[openId, open42]",
				"nativeEndInsertAccountData[]"), GameNatives.CALLS);

		// getUserInfo still reaches the game with AUTHENTICATED empty, because the stub answers
		// from the account it remembered at sign-in.
		OauthHelper.AUTHENTICATED.clear();
		GameNatives.CALLS.clear();
		GameSocial.getUserInfo();
		assertEquals("nativeEndInsertAccountData[]", GameNatives.CALLS.get(GameNatives.CALLS.size() - 1));
	}

	@Test
	public void shareSignsInWhereNeededAndToastsTheOutcome() {
		// With no account registered, sign-in for platform 10 fails. Two toasts are shown, one of
		// them the authorization error, and nothing is shared.
		GameSocial.share(10, "hello", null);
		assertTrue(ShadowToast.showedToast("授权错误"));
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(login.sharedContent);

		OauthHelper.ACCOUNTS.put(SHARE_MEDIA.SINA, SINA_ACCOUNT);
		// With the account present, share signs in first and then shares. The latest toast is the
		// success one, and the stub records content, image source and platform.
		GameSocial.share(11, "lucky", "http://127.0.0.1/star.png");
		assertTrue(ShadowToast.showedToast("授权完成"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals("lucky", login.sharedContent);
		assertEquals("http://127.0.0.1/star.png", login.sharedImage.source);
		assertSame(SHARE_MEDIA.SINA, login.sharedPlatform);

		ShadowToast.reset();
		// Sina is authenticated now. The second share shows two toasts, and its null image leaves
		// sharedImage null, so the previous image must not be kept for a later share.
		GameSocial.share(11, "again", null);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("again", login.sharedContent);
		assertNull(login.sharedImage);
	}

	@Test
	public void aSignInResultGoesToTheHandlerOfItsRequestCode() {
		// The result routed through LuckyStar.onActivityResult must reach the handler registered
		// under the Sina handler's request code in the share config.
		int code = new SinaSsoHandler().getRequestCode();
		Intent signIn = new Intent("sign-in");
		activity.startActivityForResult(signIn, code);
		Intent data = new Intent().putExtra("uid", "u42");
		shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, data);
		UMSsoHandler handler = shareConfig().getSsoHandler(code);
		assertEquals(Integer.valueOf(Activity.RESULT_OK), handler.resultCode);
		assertSame(data, handler.resultData);

		// An unknown request code has no handler; forwarding it must not throw.
		GameSocial.notifyActivityResult(12345, Activity.RESULT_OK, data);
		assertNull(shareConfig().getSsoHandler(12345));
	}
}
