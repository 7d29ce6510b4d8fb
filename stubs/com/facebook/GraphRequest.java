// Stand-in for the Facebook SDK's GraphRequest (see README.md): requests are answered by GraphServer.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GraphRequest
{
	public interface Callback
	{
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONArrayCallback
	{
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String path;
	private final String method;
	private final Callback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, String path, String method, Callback callback)
	{
		this.accessToken = accessToken;
		this.path = path;
		this.method = method;
		this.callback = callback;
	}

	/**
	 * The post's values go as parameters, through z() and setParameters(); FacebookHelper passes
	 * no graph object.
	 */
	public static GraphRequest newPostRequest(AccessToken accessToken, String path, JSONObject graphObject, Callback callback)
	{
		// The graph object is dropped, where the SDK's post request would send it.
		return new GraphRequest(accessToken, path, "POST", callback);
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String path, Callback callback)
	{
		return new GraphRequest(accessToken, path, "GET", callback);
	}

	/**
	 * The callback gets the answer's "data" array, or null on error.
	 */
	public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback)
	{
		return new GraphRequest(accessToken, "me/friends", "GET",
			response -> callback.onCompleted((response.g() == null ? response.answer.optJSONArray("data") : null), response));
	}

	/**
	 * The picture goes as the "picture" parameter; FacebookHelper gives no caption and no
	 * parameters here.
	 */
	public static GraphRequest newUploadPhotoRequest(AccessToken accessToken, String path, Bitmap image, String caption, Bundle params, Callback callback)
	{
		// Caption and params are dropped, where the SDK would add them to the upload's parameters.
		GraphRequest request = new GraphRequest(accessToken, path, "POST", callback);
		request.parameters.putParcelable("picture", image);
		return request;
	}

	public Bundle z()
	{
		return parameters;
	}

	public void setParameters(Bundle parameters)
	{
		this.parameters = parameters;
	}

	/**
	 * Runs the request on GraphServer now and delivers the response on the main looper later,
	 * as an asynchronous request would.
	 */
	public void i()
	{
		GraphResponse response;

		try
		{
			response = new GraphResponse(GraphServer.answer((accessToken == null ? null : accessToken.p()), method, path, parameters), null);
		}
		catch (FacebookException error)
		{
			response = new GraphResponse(null, new FacebookRequestError(error.getMessage()));
		}

		GraphResponse delivered = response;
		new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(delivered));
	}
}
