package com.easemob.easeui.utils;

import android.text.TextUtils;

import com.easemob.easeui.domain.EaseUser;

/**
 * Plain stand-in for the EaseUI library of the Easemob SDK (not served by any registry).
 * setUserInitialLetter stores the contact-list index letter: the first letter of the nickname
 * (or of the user name) in upper case, "#" when it is not a Latin letter. The real one also
 * turns Chinese characters into their pinyin letter.
 */
public class EaseCommonUtils {

	public static void setUserInitialLetter(EaseUser user) {
		String name = TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick();
		String letter = "#";
		if (!TextUtils.isEmpty(name)) {
			char c = Character.toUpperCase(name.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				letter = String.valueOf(c);
			}
		}
		user.setInitialLetter(letter);
	}
}
