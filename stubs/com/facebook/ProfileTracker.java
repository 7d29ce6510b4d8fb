// Stand-in for the Facebook SDK's ProfileTracker (see README.md).
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks from construction until d(), hearing every change of the current Profile.
 */
public abstract class ProfileTracker
{
	private static final List<ProfileTracker> tracking = new ArrayList<>();

	public ProfileTracker()
	{
		tracking.add(this);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void d()
	{
		tracking.remove(this);
	}

	static void tell(Profile oldProfile, Profile currentProfile)
	{
		// Calls trackers directly, where the SDK delivers through a local broadcast.
		for (ProfileTracker tracker : new ArrayList<>(tracking))
		{
			tracker.onCurrentProfileChanged(oldProfile, currentProfile);
		}
	}
}
