// Stand-in for the Facebook SDK's ShareDialog (see README.md): the share screen is an activity
// request that the player (or a test) answers; the content is then posted on GraphServer.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphServer;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.a_2;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public final class ShareDialog
{
	public static final int REQUEST_CODE = 0xFB02;
	public static final String ACTION_SHARE = "com.facebook.share.SHARE";
	/** The Intent's extra: the posts the content makes, one Bundle each. */
	public static final String EXTRA_POSTS = "posts";

	public enum Mode
	{
		/**
		 * Only AUTOMATIC; the SDK also has NATIVE, WEB and FEED, and show here ignores the mode.
		 */
		AUTOMATIC
	}

	private final Activity activity;
	private String path;
	private ArrayList<Bundle> posts = new ArrayList<>();

	public ShareDialog(Activity activity)
	{
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<a_2> callback)
	{
		((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> finishShare(resultCode, callback));
	}

	public void show(ShareLinkContent content, Mode mode)
	{
		Bundle post = new Bundle();

		if (content.link != null)
		{
			post.putString("link", content.link.toString());
		}

		posts.add(post);
		open("me/feed");
	}

	public void show(SharePhotoContent content, Mode mode)
	{
		for (SharePhoto photo : content.photos)
		{
			Bundle post = new Bundle();
			post.putParcelable("picture", photo.bitmap);
			posts.add(post);
		}

		open("me/photos");
	}

	private void open(String path)
	{
		this.path = path;

		activity.startActivityForResult(new Intent(ACTION_SHARE).putParcelableArrayListExtra(EXTRA_POSTS, posts), REQUEST_CODE);
	}

	private void finishShare(int resultCode, FacebookCallback<a_2> callback)
	{
		if (resultCode != Activity.RESULT_OK)
		{
			callback.a();
			return;
		}

		AccessToken token = AccessToken.f();

		// Fails unless a token is current and s() is false, whereas the SDK's dialog shares
		// without any login.
		if (token == null || token.s())
		{
			callback.onError(new FacebookException("No user is logged in"));
			return;
		}

		for (Bundle post : posts)
		{
			GraphServer.post(token.q(), path, post);
		}

		callback.onSuccess(new a_2());
	}
}
