package com.easemob;

/**
 * Plain stand-in for the Easemob chat SDK 2.x (not served by any registry): told when the chat
 * connection comes up or goes down.
 */
public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
