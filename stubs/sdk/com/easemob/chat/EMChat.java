package com.easemob.chat;

/**
 * Plain stand-in for the Easemob chat SDK 2.x (not served by any registry). isLoggedIn() is true
 * from a successful EMChatManager.login until EMChatManager.logout.
 */
public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
