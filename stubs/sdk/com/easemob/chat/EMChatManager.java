package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in for the Easemob chat SDK 2.x (not served by any registry). login succeeds for
 * any non-empty name and password and reports on a background thread, as the SDK does. Received
 * messages reach the registered event listeners through deliverMessage, which is what the chat
 * service would do.
 */
public class EMChatManager {
	/** The SDK's error code for a wrong user name or password. */
	public static final int INVALID_PASSWORD_USERNAME = -1005;

	private static final EMChatManager instance = new EMChatManager();

	private volatile String currentUser;
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(final String user, final String pwd, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
					callback.onError(INVALID_PASSWORD_USERNAME, "invalid user name or password");
					return;
				}
				currentUser = user;
				for (EMConnectionListener listener : connectionListeners) {
					listener.onConnected();
				}
				callback.onSuccess();
			}
		}).start();
	}

	public void logout() {
		currentUser = null;
	}

	/** The logged-in chat name, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public void registerEventListener(EMEventListener listener) {
		if (!eventListeners.contains(listener)) {
			eventListeners.add(listener);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	/** Hands a received message to the event listeners, on the caller's thread. */
	public void deliverMessage(EMMessage message) {
		EMNotifierEvent.Event event = EMNotifierEvent.Event.EventNewMessage;
		if (message.getType() == EMMessage.Type.CMD) {
			event = EMNotifierEvent.Event.EventNewCMDMessage;
		}
		for (EMEventListener listener : eventListeners) {
			listener.onEvent(new EMNotifierEvent(event, message));
		}
	}
}
