package com.easemob.chat;

import com.easemob.EMContactListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Easemob chat SDK 2.x (not served by any registry): keeps the chat names
 * of the user's contacts. setContactUserNames replaces the list the way the chat service syncs
 * it, and tells the contact listener which names came and went.
 */
public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	private final List<String> usernames = new ArrayList<String>();
	private EMContactListener listener;

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized List<String> getContactUserNames() {
		return new ArrayList<String>(usernames);
	}

	public void setContactUserNames(List<String> names) {
		List<String> added = new ArrayList<String>(names);
		List<String> deleted;
		synchronized (this) {
			added.removeAll(usernames);
			deleted = new ArrayList<String>(usernames);
			deleted.removeAll(names);
			usernames.clear();
			usernames.addAll(names);
		}
		if (listener != null) {
			if (!added.isEmpty()) {
				listener.onContactAdded(added);
			}
			if (!deleted.isEmpty()) {
				listener.onContactDeleted(deleted);
			}
		}
	}

	public void setContactListener(EMContactListener listener) {
		this.listener = listener;
	}
}
