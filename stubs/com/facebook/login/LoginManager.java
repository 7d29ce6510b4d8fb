// Stand-in for the Facebook SDK's LoginManager (see README.md): the login screen is an activity
// request that the player (or a test) answers with the chosen user's id; GraphServer issues the token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphServer;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class LoginManager
{
	public static final int REQUEST_CODE = 0xFB01;
	public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_AUDIENCE = "audience";
	/** The answer's extra naming the user who signed in. */
	public static final String EXTRA_USER_ID = "user_id";

	private static final LoginManager instance = new LoginManager();

	private DefaultAudience audience = DefaultAudience.FRIENDS;
	private Set<String> requestedPermissions = new HashSet<>();

	public static LoginManager e()
	{
		return instance;
	}

	public void setDefaultAudience(DefaultAudience audience)
	{
		this.audience = audience;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
	{
		((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> finishLogin(resultCode, data, callback));
	}

	/**
	 * Opens the login screen for read permissions.
	 */
	public void k(Activity activity, Collection<String> permissions)
	{
		openLogin(activity, permissions);
	}

	/**
	 * Opens the login screen for publish permissions.
	 */
	public void j(Activity activity, Collection<String> permissions)
	{
		// Does the same as k here: the SDK rejects read permissions in a publish login and the
		// reverse, and this stub checks neither.
		openLogin(activity, permissions);
	}

	/**
	 * Logs out: clears the current token.
	 */
	public void l()
	{
		// Only the token is cleared; the SDK's logout also clears the current Profile.
		AccessToken.t(null);
	}

	private void openLogin(Activity activity, Collection<String> permissions)
	{
		requestedPermissions = new HashSet<>(permissions);

		Intent intent = new Intent(ACTION_LOGIN)
			.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions))
			.putExtra(EXTRA_AUDIENCE, audience.name());

		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * The new token holds the requested permissions plus those the current token of the same
	 * user already has.
	 */
	private void finishLogin(int resultCode, Intent data, FacebookCallback<LoginResult> callback)
	{
		if (resultCode != Activity.RESULT_OK)
		{
			callback.a();
			return;
		}

		String userId = (data == null ? null : data.getStringExtra(EXTRA_USER_ID));
		Set<String> permissions = new HashSet<>(requestedPermissions);
		AccessToken current = AccessToken.f();

		if (current != null && current.q().equals(userId))
		{
			permissions.addAll(current.m());
		}

		AccessToken token;

		try
		{
			token = GraphServer.issueToken(userId, permissions);
		}
		catch (FacebookException error)
		{
			callback.onError(error);
			return;
		}

		// No Profile is set or fetched here, unlike the SDK after a login.
		AccessToken.t(token);
		callback.onSuccess(new LoginResult());
	}
}
