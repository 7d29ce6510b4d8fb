/*
 * Runs one login by hand, without GameHarness. It seeds a user on GraphServer, launches the
 * activity and answers the login screen as that user. It then idles the main looper so that the
 * Graph answer arrives, and prints every native call. It asserts nothing and does not reset
 * GraphServer, the current token or the native call log.
 */
package com.evrivel.ue4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.GraphServer;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start example (README.md): launches the game, logs a player in through the stand-in login
 * screen and prints what the native side receives. Left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evrivel.ue4", shadows = NativeSide.class)
public class StartExample
{
	@Test
	public void loginAsAPlayer() throws Exception
	{
		GraphServer.addUser("1001", new JSONObject("{name: 'Ann Lee'}"));
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

		activity.facebookHelper.login(1, "public_profile,email");

		Intent loginScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
		System.out.println("Login screen asks for " + loginScreen.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS) + "; answered as user 1001");
		shadowOf(activity).receiveResult(loginScreen, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "1001"));
		// Without this the Graph answer stays queued and the login's completion is not printed.
		shadowOf(Looper.getMainLooper()).idle();

		for (String call : NativeSide.calls)
		{
			System.out.println("Native side received " + call);
		}
	}
}
