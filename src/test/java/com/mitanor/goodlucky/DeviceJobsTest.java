/*
 * Robolectric tests that start a LuckyStar before each test, so the FCUtlJni helpers it
 * initialises have a context, then drive those helpers through shadowed Android services.
 * GameNatives.CALLS records each call toward the native game as a string such as name[args], which
 * lets tests assert on order and arguments. The photo tests follow the intent that openSelectPhoto
 * starts, build PhotoActivity from it and feed it a picker result.
 */
package com.mitanor.goodlucky;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.mitanor.goodlucky.natives.GameNatives;
import com.mitanor.luckyStar.LuckyStar;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	private LuckyStar activity;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(LuckyStar.class);
		// Cleared after setup because starting LuckyStar already records calls, such as
		// nativeSetVerification (see LuckyStarTest).
		GameNatives.CALLS.clear();
	}

	@Test
	public void deviceIdsJoinTheDeviceIdAndTheAndroidId() {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals("864-a1b2", FCUtlJni.getUUID());
		assertEquals("864a1b2", FCUtlJni.getDeviceUUID());
	}

	@Test
	public void openUrlShowsTheUrlInTheBrowser() {
		assertTrue(FCUtlJni.openUrl("http://127.0.0.1/news"));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/news"), started.getData());
	}

	@Test
	public void sendSmsSendsNothingWithoutNumberOrTextAndEachPartOfALongText() {
		ShadowSmsManager sms = Shadow.extract(SmsManager.getDefault());
		assertFalse(FCUtlJni.SendSms("", "hello"));
		assertFalse(FCUtlJni.SendSms("10086", ""));
		// Neither empty-argument call may send anything, so no sent message is recorded at all.
		assertNull(sms.getLastSentTextMessageParams());

		assertTrue(FCUtlJni.SendSms("10086", "hello"));
		assertEquals("hello", sms.getLastSentTextMessageParams().getText());
		// Characters 0 to 66 are x and 67 to 99 are y. The last message sent is expected to be the
		// 33 y's, so the text must be divided with its second part starting at index 67, and each
		// part sent on its own.
		char[] text = new char[100];
		Arrays.fill(text, 'x');
		Arrays.fill(text, 67, 100, 'y');
		assertTrue(FCUtlJni.SendSms("10086", new String(text)));
		assertEquals("10086", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(new String(text, 67, 33), sms.getLastSentTextMessageParams().getText());
	}

	@Test
	public void apkInfoIsThePublicKeyOfTheSigningCertificateWithoutSpaces() throws Exception {
		// Any certificate from the JDK's default trust store serves as a real X.509 signing
		// certificate; the store opens with its well-known default password.
		KeyStore trusted = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), "changeit".toCharArray());
		Certificate certificate = trusted.getCertificate(trusted.aliases().nextElement());
		// Replaces the signatures Robolectric reports for the app's package with this one
		// certificate, so GetApkInfo has something to parse.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.mitanor.luckyStar").signatures =
				new Signature[] {new Signature(certificate.getEncoded())};
		String key = FCUtlJni.GetApkInfo();
		assertEquals(certificate.getPublicKey().toString().replace(" ", ""), key);
		assertFalse(key.isEmpty() || key.contains(" "));
		// Bytes that are not a certificate give an empty string rather than an exception.
		assertEquals("", FCUtlJni.parseSignature(new byte[] {1, 2, 3}));
	}

	@Test
	public void apnTypeTellsNoNetworkWifiCmnetAndOtherMobile() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives -1, wifi gives 1, mobile with CMNET gives 3, and mobile with
		// cmwap or null extra info gives 2. The extra info is changed on the object already set as
		// active, so each call must re-read it.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(-1, FCUtlJni.getAPNType());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, FCUtlJni.getAPNType());
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		shadowOf(mobile).setExtraInfo("CMNET");
		assertEquals(3, FCUtlJni.getAPNType());
		shadowOf(mobile).setExtraInfo("cmwap");
		assertEquals(2, FCUtlJni.getAPNType());
		shadowOf(mobile).setExtraInfo(null);
		assertEquals(2, FCUtlJni.getAPNType());
	}

	/**
	 * Checks that openSelectPhoto launched PhotoActivity, then builds and starts it from that same
	 * intent, which makes it ask for an image at once.
	 */
	private PhotoActivity selectPhoto() {
		FCUtlJni.openSelectPhoto();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(PhotoActivity.class, started).setup().get();
	}

	@Test
	public void aPickedPhotoReachesTheGameAsAPathAndItsBytes() throws Exception {
		PhotoActivity photo = selectPhoto();
		Intent request = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		Uri picked = Uri.parse("content://media/external/images/1");
		byte[] bytes = {(byte) 0x89, 'P', 'N', 'G'};
		// The shadow content resolver serves these four bytes for the picked URI.
		shadowOf(photo.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
		shadowOf(photo).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(2, GameNatives.CALLS.size());
		// Stripping the nativeSetPhonePath[...] wrapper leaves the cache file path, so the file
		// can be read back and compared with the picked bytes.
		String path = GameNatives.CALLS.get(0).replaceAll("^nativeSetPhonePath\\[(.*)\\]$", "$1");
		assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
		// The bytes print as signed Java bytes, so 0x89 (137) shows as 137 - 256 = -119, then P, N
		// and G as 80, 78 and 71, followed by the length 4.
		assertEquals("nativeSetPhoneBinAry[[-119, 80, 78, 71], 4]", GameNatives.CALLS.get(1));
		assertTrue(photo.isFinishing());
	}

	@Test
	public void aCancelledPickHandsOnNothing() {
		PhotoActivity photo = selectPhoto();
		// A cancelled result carries null data, which PhotoActivity must tolerate before
		// finishing.
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(GameNatives.CALLS.isEmpty());
		assertTrue(photo.isFinishing());
	}
}
