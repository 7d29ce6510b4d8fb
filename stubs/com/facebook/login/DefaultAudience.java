// Stand-in for the Facebook SDK's DefaultAudience (see README.md).
package com.facebook.login;

public enum DefaultAudience
{
	/**
	 * Lacks the SDK's NONE value.
	 */
	FRIENDS, ONLY_ME, EVERYONE
}
