/*
 * Gives every test a fresh launch. GraphServer and the current token are reset and seeded first,
 * GameActivity is then built and started through Robolectric, and the native call log is emptied,
 * so a test sees only what it causes itself. answer() and logIn() let a test play the login or
 * share screen that the helper opened.
 */
package com.evrivel.ue4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphServer;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Launches GameActivity with three users on the Graph stand-in (1001 Ann, friends with 1002 Bob
 * and 1003 Cid) and no one logged in; the engine's side is NativeSide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evrivel.ue4", shadows = NativeSide.class)
public abstract class GameHarness
{
	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;
	protected FacebookHelper helper;

	@Before
	public void launch() throws Exception
	{
		// reset() leaves GraphServer's id counter alone, so token and post ids keep rising from
		// one test to the next, e.g. token-1, then token-2.
		GraphServer.reset();
		AccessToken.t(null);
		GraphServer.addUser("1001", new JSONObject("{name: 'Ann Lee', first_name: 'Ann', email: 'ann@example.com'}"));
		GraphServer.addUser("1002", new JSONObject("{name: 'Bob Ray', first_name: 'Bob', email: 'bob@example.com'}"));
		GraphServer.addUser("1003", new JSONObject("{name: 'Cid Moe'}"));
		GraphServer.addFriends("1001", "1002");
		GraphServer.addFriends("1001", "1003");

		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		helper = activity.facebookHelper;
		NativeSide.calls.clear();
	}

	@After
	public void close()
	{
		if (!activity.isDestroyed())
		{
			controller.destroy();
		}
	}

	protected void idle()
	{
		// Graph answers and the SDK's init callback are posted to the main looper, so nothing
		// reaches the helper until this runs them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Answers the screen the helper opened last, as a player would, and returns its request.
	 */
	protected Intent answer(int resultCode, Intent data)
	{
		// Removes the screen from the started list, so the next answer() reaches the one opened
		// after it; if no screen was opened, .intent throws a NullPointerException.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(request, resultCode, data);
		idle();
		return request;
	}

	protected static Intent as(String userId)
	{
		return new Intent().putExtra(LoginManager.EXTRA_USER_ID, userId);
	}

	protected void logIn(String userId, String permissions)
	{
		helper.login(1, permissions);
		answer(Activity.RESULT_OK, as(userId));
		// The login's own calls, such as nativeFacebookOnLoginComplete, are dropped here.
		NativeSide.calls.clear();
	}
}
