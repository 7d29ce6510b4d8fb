// Stand-in for the Facebook SDK's internal Utility (see README.md): the me-request, asked of GraphServer.
package com.facebook.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.GraphServer;

import org.json.JSONObject;

public final class Utility
{
	public interface GraphMeRequestWithCacheCallback
	{
		void onSuccess(JSONObject userInfo);

		void onFailure(FacebookException error);
	}

	/**
	 * Answers with the token user's id and name, or the failure, on the main looper.
	 */
	public static void getGraphMeRequestWithCacheAsync(String accessToken, GraphMeRequestWithCacheCallback callback)
	{
		Runnable delivery;

		try
		{
			// Queries on the calling thread and keeps no cache; only delivery is posted to the
			// main looper.
			JSONObject user = GraphServer.answer(accessToken, "GET", "me", new Bundle());
			delivery = () -> callback.onSuccess(user);
		}
		catch (FacebookException error)
		{
			delivery = () -> callback.onFailure(error);
		}

		new Handler(Looper.getMainLooper()).post(delivery);
	}
}
