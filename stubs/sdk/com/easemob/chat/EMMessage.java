package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the Easemob chat SDK 2.x (not served by any registry): a received message,
 * a chat message (TXT) or a command the server pushes (CMD), with its string extension
 * attributes.
 */
public class EMMessage {

	public enum Type {
		TXT, CMD
	}

	private final Type type;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type);
	}

	public Type getType() {
		return type;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	/** Throws when the message has no such attribute, as the SDK does. */
	public String getStringAttribute(String key) throws EaseMobException {
		String value = attributes.get(key);
		if (value == null) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return value;
	}
}
