package com.umeng.socialize;

/**
 * Plain stand-in for the Umeng share SDK (not served by any registry). OpenEditor turns the
 * SDK's share editor on or off; the stand-in has no editor.
 */
public class Config {
	public static boolean OpenEditor = true;
}
