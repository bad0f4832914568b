/*
 * Static helpers that game code calls for device identity, opening URLs, SMS, the signing key,
 * network type and photo picking. init must run before GetApkInfo, getAPNType and openSelectPhoto,
 * because they use the stored activity. getUUID, getDeviceUUID and openUrl use Cocos2dxHelper's
 * activity instead. setBytes and setPath pass photo data and a path to native code.
 */
package com.mitanor.goodlucky;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FCUtlJni {
	
	private static Uri mOutPutFileUri = null;
	private static Activity mContext = null;
	private static boolean mSendSmsBool = false;
	private static File mPhotoFile; // 照片的文件
	private static String mPhotoPath; // 照片的全路径

	public static void init(Activity context) {
		mContext = context;
	}

	public static String getUUID() {
		Activity con = Cocos2dxHelper.getActivity();
		TelephonyManager tm = (TelephonyManager) con.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// device id
		String tmDevice = "" + tm.getDeviceId();
		//android id
		String androidId = ""
				+ Settings.Secure.getString(
						con.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		
		// The two ids are joined with '-', so "abc" and "def" give "abc-def". getDeviceUUID joins
		// the same values without the dash, giving "abcdef".
		String uniqueId = tmDevice + "-" + androidId;
		System.out.println(  "uniqueId = " + uniqueId + 
							" tmDevice = " + tmDevice +
							" androidId = " + androidId);
		return uniqueId;
	}
	
	public static String getDeviceUUID() {
		Activity con = Cocos2dxHelper.getActivity();
		TelephonyManager tm = (TelephonyManager) con.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// device id
		String tmDevice = "" + tm.getDeviceId();
		//android id
		String androidId = ""
				+ Settings.Secure.getString(
						con.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		
		String uniqueId = tmDevice + androidId;
		System.out.println(  "uniqueId = " + uniqueId + 
							" tmDevice = " + tmDevice +
							" androidId = " + androidId);
		return uniqueId;
	}

	public static native void nativeDoStringMessage(String code, int type);

	public static boolean openUrl(final String url) {
		final Uri uri = Uri.parse(url);
        final Intent it = new Intent(Intent.ACTION_VIEW, uri);
        Activity con = Cocos2dxHelper.getActivity();
        con.startActivity(it);
		return true;
	}

	public static boolean SendSms(String phoneNumber, String content) {
		// Returns false without sending when either argument is null or empty. Otherwise it
		// returns true once the text is handed to SmsManager; no sent or delivery intents are
		// passed, so no result is reported back.
		mSendSmsBool = false;

		if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(content))
			return mSendSmsBool;

		sendSMS(phoneNumber, content);
		mSendSmsBool = true;

		return mSendSmsBool;
	}

	private static void sendSMS(String phoneNumber, String message) {
		// 得到日短信管理器
		SmsManager sms = SmsManager.getDefault();

		// Text longer than 70 characters, for example 100, is split by divideMessage and each part
		// is sent as a separate message.
		if (message.length() > 70) {
			ArrayList<String> msgs = sms.divideMessage(message);

			for (String msg : msgs) {
				sms.sendTextMessage(phoneNumber, null, msg, null, null);
			}
		} else {
			sms.sendTextMessage(phoneNumber, null, message, null, null);
		}
	}

	/**
	 * Returns the public key of the package's signing certificate with spaces removed, or "" if
	 * it cannot be read.
	 */
	public static String GetApkInfo() {
		String key = "";
		try {
			PackageInfo packageInfo = mContext
					.getApplication()
					.getPackageManager()
					.getPackageInfo(
							"com.mitanor.luckyStar",
							PackageManager.GET_SIGNATURES);

			// Only the first signature of the named package is read. Any exception leaves key as
			// "", so callers get "" when the package is missing or init was never called.
			Signature sign = packageInfo.signatures[0];

			key = parseSignature(sign.toByteArray());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return key.replace(" ", "");
	}

	public static String parseSignature(byte[] signature) {
		String pubKey = "";
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			// The result is the public key's toString text, and its format depends on the key
			// class. A parse failure returns "".
			pubKey = cert.getPublicKey().toString();

		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return pubKey;
	}

	public static int getAPNType() {
		// Returns -1 when there is no active network or its type is neither Wi-Fi nor mobile, 1
		// for Wi-Fi, 3 for mobile whose extra info equals "cmnet" ignoring case, and 2 for other
		// mobile.
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		if (networkInfo == null) {
			return netType;
		}

		int nType = networkInfo.getType();

		if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		} else if (nType == ConnectivityManager.TYPE_MOBILE) {
			if ("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())) {
				netType = 3;
			} else {
				netType = 2;
			}
		}
		return netType;
	}

	public static void openSelectPhoto() {
		// PhotoActivity is started from the UI thread, so callers on other threads can use this
		// method.
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				Intent myintent = new Intent();
				myintent.setClass(mContext, PhotoActivity.class);

				mContext.startActivity(myintent);
			}
		});
	}

	public static void setBytes(byte[] bytes, int len) { // 设置二进制数据的回调
		// Null data is dropped; len is passed on unchecked against the array length.
		if (null != bytes) {
			FCUtlJni.nativeSetPhoneBinAry(bytes, len);
		}
	}

	public static void setPath(String path) {
		FCUtlJni.nativeSetPhonePath(path);
	}

	public static native void nativeSetPhoneBinAry(byte[] _binByte,
			int byteNums); // 调用C++的手机二进制数据回调

	public static native void nativeSetPhonePath(String _photoPath); // 调用C++的图片路径的数据回调

}
