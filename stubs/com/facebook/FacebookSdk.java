// Stand-in for the Facebook SDK's FacebookSdk (see README.md): initializes nothing but its own flag.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class FacebookSdk
{
	private static boolean initialized = false;

	public interface InitializeCallback
	{
		void a();
	}

	/**
	 * Marks the SDK initialized, then runs the callback on the main looper.
	 */
	public static void sdkInitialize(Context context, InitializeCallback callback)
	{
		// Needs no application id, unlike the SDK, which throws without one.
		initialized = true;

		new Handler(Looper.getMainLooper()).post(callback::a);
	}

	public static boolean w()
	{
		return initialized;
	}
}
