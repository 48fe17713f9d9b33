/*
 * True only for exactly 11 digits: 1, then 3, 4, 5, 7 or 8, then nine more; null or empty is
 * false.
 */
package com.example.dinddingapplication.util;

import android.text.TextUtils;

public class MobilePhone {
	public static boolean isMobilePhone(String mobiles) {
		String telRegex = "[1][34578]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);

	}
}
