// Stand-in for the device's SMS service: under Robolectric at SDK 35 SmsManager.divideMessage throws
// "Sms is not supported". This shadow keeps Robolectric's record of sent messages and divides text
// as the platform does for UCS-2 text, 67 characters a part, never between a surrogate pair.
package com.mitanor.goodlucky.natives;

import android.telephony.SmsManager;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

@Implements(SmsManager.class)
public class Ucs2SmsManager extends ShadowSmsManager {
	private static final int PART = 67;

	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		ArrayList<String> parts = new ArrayList<String>();
		for (int start = 0; start < text.length();) {
			int end = Math.min(start + PART, text.length());
			if (end < text.length() && Character.isHighSurrogate(text.charAt(end - 1))) {
				end--;
			}
			parts.add(text.substring(start, end));
			start = end;
		}
		return parts;
	}
}
