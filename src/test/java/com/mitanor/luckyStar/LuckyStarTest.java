/*
 * Checks that starting LuckyStar registers it with Cocos2dxHelper, makes an InAppPay instance
 * available and first calls nativeSetVerification with 3.
 */
package com.mitanor.luckyStar;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mitanor.InAppPay;
import com.mitanor.goodlucky.natives.GameNatives;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuckyStarTest {
	@Test
	public void startInitialisesEveryPartAndPostsTheActivationReport() {
		// Cleared before setup here, because the startup calls are what is checked.
		GameNatives.CALLS.clear();
		LuckyStar activity = Robolectric.setupActivity(LuckyStar.class);
		assertSame(activity, Cocos2dxHelper.getActivity());
		assertTrue(InAppPay.getInstance() != null);
		assertTrue(GameNatives.CALLS.toString(), GameNatives.CALLS.get(0).startsWith("nativeSetVerification[3, "));
	}
}
