package com.norrivik.engine;

/**
 * <h1>The engine's error report</h1>
 * Logs an exception with the place where it happened.
 */
public class Error {
	public static void processException(String where, Exception ex) {
		android.util.Log.e("engine", where + ": " + ex, ex);
	}
}
