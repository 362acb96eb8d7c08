package com.easemob;

/**
 * Plain stand-in for the Easemob chat SDK 2.x (not served by any registry): receives the
 * messages the chat service delivers.
 */
public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
