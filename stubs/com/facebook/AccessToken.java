// Stand-in for the Facebook SDK's AccessToken (see README.md): tokens are issued by GraphServer.
package com.facebook;

import java.util.Objects;
import java.util.Set;

public final class AccessToken
{
	private static AccessToken current;

	private final String token;
	private final String userId;
	private final Set<String> permissions;
	private final long expiresAtMillis;

	public AccessToken(String token, String userId, Set<String> permissions, long expiresAtMillis)
	{
		this.token = token;
		this.userId = userId;
		this.permissions = permissions;
		this.expiresAtMillis = expiresAtMillis;
	}

	public String p()
	{
		return token;
	}

	public String q()
	{
		return userId;
	}

	public Set<String> m()
	{
		return permissions;
	}

	/**
	 * True once the expiry time has passed.
	 */
	public boolean s()
	{
		return System.currentTimeMillis() >= expiresAtMillis;
	}

	public static AccessToken f()
	{
		return current;
	}

	/**
	 * Replaces the current token (null clears it) and tells the trackers. When the user changes,
	 * the current profile follows: the new user's name on GraphServer, or null.
	 */
	public static void t(AccessToken token)
	{
		AccessToken old = current;
		current = token;

		// Trackers hear the change at once, inside t(), where the SDK delivers it to them through
		// a local broadcast.
		AccessTokenTracker.tell(old, token);

		String oldUserId = (old == null ? null : old.userId);
		String newUserId = (token == null ? null : token.userId);

		if (!Objects.equals(oldUserId, newUserId))
		{
			Profile.setCurrent(newUserId == null ? null : new Profile(GraphServer.name(newUserId)));
		}
	}
}
