// Stand-in for the Facebook SDK's FacebookRequestError (see README.md): a Graph answer's error.
package com.facebook;

public final class FacebookRequestError
{
	private final String message;

	FacebookRequestError(String message)
	{
		this.message = message;
	}

	/**
	 * Carries only a message, unlike the SDK's error, which also has codes.
	 */
	public String d()
	{
		return message;
	}
}
