package com.easemob.chat;

import com.easemob.EMContactListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Easemob chat SDK 2.x (not served by any registry). The chat service
 * that syncs the user's contacts is not rebuilt, so the contact list stays empty and the contact
 * listener is never called.
 */
public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() {
		return new ArrayList<String>();
	}

	public void setContactListener(EMContactListener listener) {
	}
}
