// Stand-in for the game's native library (the C++ side, not here): Robolectric shadows for every
// native method of FCUtlJni, FCWebView, DreamWebView and GameSocial. Each call is logged and
// recorded in CALLS as its name followed by its arguments, for example "nativeCloseWebview[a]".
package com.mitanor.goodlucky.natives;

import android.util.Log;

import com.mitanor.goodlucky.DreamWebView;
import com.mitanor.goodlucky.FCUtlJni;
import com.mitanor.goodlucky.FCWebView;
import com.mitanor.goodlucky.GameSocial;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class GameNatives {
	public static final List<String> CALLS = new ArrayList<String>();

	static void call(String name, Object... args) {
		String entry = name + Arrays.deepToString(args);
		Log.i("native", entry);
		CALLS.add(entry);
	}

	@Implements(value = FCUtlJni.class, isInAndroidSdk = false)
	public static class FCUtlJniNatives {
		@Implementation
		protected static void nativeDoStringMessage(String code, int type) {
			call("nativeDoStringMessage", code, type);
		}

		@Implementation
		protected static void nativeSetPhoneBinAry(byte[] bytes, int byteNums) {
			call("nativeSetPhoneBinAry", bytes, byteNums);
		}

		@Implementation
		protected static void nativeSetPhonePath(String photoPath) {
			call("nativeSetPhonePath", photoPath);
		}
	}

	@Implements(value = FCWebView.class, isInAndroidSdk = false)
	public static class FCWebViewNatives {
		/** The token is the URL-safe Base64 of the SHA-256 of the channel and the MAC. */
		@Implementation
		protected static String nativeSetVerification(String ch, String mac) throws NoSuchAlgorithmException {
			call("nativeSetVerification", ch, mac);
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((ch + "|" + mac).getBytes(StandardCharsets.UTF_8));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
		}

		@Implementation
		protected static void nativeCloseWebview(String idi) {
			call("nativeCloseWebview", idi);
		}

		@Implementation
		protected static void nativeDidFinishLoad(String idi) {
			call("nativeDidFinishLoad", idi);
		}

		@Implementation
		protected static void nativeDidFailLoad(String idi) {
			call("nativeDidFailLoad", idi);
		}

		@Implementation
		protected static boolean nativeShouldStartLoadWithUrl(String idi, String url) {
			call("nativeShouldStartLoadWithUrl", idi, url);
			return true;
		}
	}

	@Implements(value = DreamWebView.class, isInAndroidSdk = false)
	public static class DreamWebViewNatives {
		@Implementation
		protected static void nativeCloseLayer() {
			call("nativeCloseLayer");
		}
	}

	@Implements(value = GameSocial.class, isInAndroidSdk = false)
	public static class GameSocialNatives {
		@Implementation
		protected static void nativeBeginInsertAccountData() {
			call("nativeBeginInsertAccountData");
		}

		@Implementation
		protected static void nativeEndInsertAccountData() {
			call("nativeEndInsertAccountData");
		}

		@Implementation
		protected static void nativeInsertAccountData(String key, String value) {
			call("nativeInsertAccountData", key, value);
		}
	}
}
