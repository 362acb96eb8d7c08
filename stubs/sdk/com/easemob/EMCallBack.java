package com.easemob;

/**
 * Plain stand-in for the Easemob chat SDK 2.x (not served by any registry): the result of an
 * asynchronous SDK call.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
