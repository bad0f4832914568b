// Stand-in for Umeng's social SDK 4.x (com.umeng.socialize), a sign-in and share service that no
// registry here serves: a platform's single sign-on, known by its request code.
package com.umeng.socialize.controller;

import android.content.Intent;

public class UMSsoHandler {
	private final int requestCode;
	/** What authorizeCallBack was last handed. */
	public Integer resultRequestCode, resultCode;
	public Intent resultData;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		this.resultRequestCode = requestCode;
		this.resultCode = resultCode;
		this.resultData = data;
	}
}
