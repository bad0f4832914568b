/*
 * Game activity that, after the Cocos2d-x setup, initialises FCUtlJni, FCWebView and GameSocial
 * with itself and creates an InAppPay. It forwards each activity result to GameSocial after the
 * base class has handled it.
 */
package com.mitanor.luckyStar;

import android.content.Intent;
import android.os.Bundle;

import com.mitanor.InAppPay;
import com.mitanor.goodlucky.FCUtlJni;
import com.mitanor.goodlucky.FCWebView;
import com.mitanor.goodlucky.GameSocial;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LuckyStar extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FCUtlJni.init(this);
		FCWebView.init(this);
		GameSocial.init(this);
		new InAppPay();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GameSocial.notifyActivityResult(requestCode, resultCode, data);
	}
}
