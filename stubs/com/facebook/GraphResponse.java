// Stand-in for the Facebook SDK's GraphResponse (see README.md): GraphServer's answer or its error.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse
{
	final JSONObject answer;
	private final FacebookRequestError error;

	GraphResponse(JSONObject answer, FacebookRequestError error)
	{
		this.answer = answer;
		this.error = error;
	}

	public FacebookRequestError g()
	{
		return error;
	}

	/**
	 * The raw JSON text of the answer; null on error.
	 */
	public String i()
	{
		return (answer == null ? null : answer.toString());
	}
}
