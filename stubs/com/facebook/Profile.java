// Stand-in for the Facebook SDK's Profile (see README.md): the current user's name.
package com.facebook;

public final class Profile
{
	private static Profile current;

	private final String name;

	Profile(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	static void setCurrent(Profile profile)
	{
		Profile old = current;
		current = profile;

		// Tells trackers even when the profile is unchanged, unlike the SDK.
		ProfileTracker.tell(old, profile);
	}
}
