package com.easemob;

import java.util.List;

/**
 * Plain stand-in for the Easemob chat SDK 2.x (not served by any registry): told when contacts
 * are added to or removed from the user's contact list.
 */
public interface EMContactListener {

	void onContactAdded(List<String> usernames);

	void onContactDeleted(List<String> usernames);
}
