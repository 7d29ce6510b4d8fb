/*
 * Logs each message at debug level under one fixed tag.
 */
package com.evrivel.ue4;

import android.util.Log;

/**
 * Writes the game's debug messages to Android's log.
 */
public class Logger
{
	private static final String TAG = "UE4";

	public void debug(String message)
	{
		Log.d(TAG, message);
	}
}
