package com.easemob.exceptions;

/**
 * Plain stand-in for the Easemob chat SDK 2.x (not served by any registry): the SDK's checked
 * exception.
 */
public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
