// Stand-in for the Facebook SDK's AccessTokenTracker (see README.md).
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks from construction until e(), hearing every change that AccessToken.t() makes.
 */
public abstract class AccessTokenTracker
{
	private static final List<AccessTokenTracker> tracking = new ArrayList<>();

	public AccessTokenTracker()
	{
		tracking.add(this);
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void e()
	{
		tracking.remove(this);
	}

	static void tell(AccessToken oldAccessToken, AccessToken currentAccessToken)
	{
		for (AccessTokenTracker tracker : new ArrayList<>(tracking))
		{
			tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
		}
	}
}
