// Stand-in for the Facebook SDK's CallbackManager (see README.md).
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager
{
	/**
	 * Hands an activity result to the callback of its request code; true only when one took it.
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory
	{
		public static CallbackManager a()
		{
			return new CallbackManagerImpl();
		}
	}
}
