package com.norrivik.engine;

/**
 * <h1>The engine's log</h1>
 * Hands each line on to android.util.Log.
 */
public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
