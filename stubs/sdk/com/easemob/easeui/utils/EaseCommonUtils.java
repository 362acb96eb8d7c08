package com.easemob.easeui.utils;

import com.easemob.easeui.domain.EaseUser;

/**
 * Plain stand-in for the EaseUI library of the Easemob SDK (not served by any registry). The
 * real setUserInitialLetter sets the contact-list index letter that EaseUI's contact list shows;
 * the app shows no such list, so this one sets nothing.
 */
public class EaseCommonUtils {

	public static void setUserInitialLetter(EaseUser user) {
	}
}
