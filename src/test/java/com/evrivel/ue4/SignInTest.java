/*
 * Tests login and permission requests. A login either opens the login screen, which the test
 * answers as a user, or, when an unexpired token is already current, goes straight to a me
 * request. Each test checks the ordered native calls and the current token AccessToken.f(). It
 * also checks the permissions and audience put on the opened screen's request.
 */
package com.evrivel.ue4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.GraphServer;
import com.facebook.login.LoginManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class SignInTest extends GameHarness
{
	private static Set<String> permissionsOf(Intent request)
	{
		// A set, so the order in which the helper lists the permissions does not matter.
		return new HashSet<>(request.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
	}

	@Test
	public void loginAnsweredAsAUserReportsItsTokenAndName()
	{
		// The comma-separated list is split up: public_profile,email becomes the two permissions
		// public_profile and email.
		assertTrue(helper.login(3, "public_profile,email"));
		Intent request = answer(Activity.RESULT_OK, as("1001"));

		assertEquals(Set.of("public_profile", "email"), permissionsOf(request));
		// The token text is read after the login because GraphServer numbers tokens across tests.
		assertEquals(List.of("nativeFacebookOnLoginComplete[3, true, " + AccessToken.f().p() + ", 1001, Ann Lee, ]"), NativeSide.calls);
	}

	@Test
	public void loginCancelledOrAnsweredByAnUnknownUserFails()
	{
		helper.login(3, "public_profile");
		answer(Activity.RESULT_CANCELED, null);
		helper.login(3, "public_profile");
		answer(Activity.RESULT_OK, as("9999"));

		// A cancel gives empty token, user id and name and the fixed message Facebook Login
		// Cancel; the unknown user 9999 gives Facebook Login Error: followed by the cause.
		assertEquals("nativeFacebookOnLoginComplete[3, false, , , , Facebook Login Cancel]", NativeSide.calls.get(0));
		assertTrue(NativeSide.calls.get(1).startsWith("nativeFacebookOnLoginComplete[3, false, , , , Facebook Login Error: "));
		assertEquals(2, NativeSide.calls.size());
		assertNull(AccessToken.f());
	}

	@Test
	public void loginWithAValidTokenGoesStraightToTheMeRequest()
	{
		// issueToken registers the token on GraphServer, so the me request succeeds and no screen
		// is needed.
		AccessToken token = GraphServer.issueToken("1002", Set.of("public_profile"));
		AccessToken.t(token);
		NativeSide.calls.clear();

		helper.login(3, "public_profile");
		idle();

		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(List.of("nativeFacebookOnLoginComplete[3, true, " + token.p() + ", 1002, Bob Ray, ]"), NativeSide.calls);
	}

	@Test
	public void failedMeRequestClearsTheTokenAndOpensTheScreenAgain()
	{
		// 60000 ms ahead, so the token passes the expiry check, but GraphServer never issued it
		// and the me request fails.
		AccessToken.t(new AccessToken("unknown-token", "1001", Set.of(), System.currentTimeMillis() + 60000));
		NativeSide.calls.clear();

		helper.login(3, "public_profile");
		idle();
		// The failed me request clears the token and opens the login screen, and nothing is
		// reported until that screen is answered.
		assertNull(AccessToken.f());
		assertEquals(List.of(), NativeSide.calls);

		answer(Activity.RESULT_OK, as("1002"));
		assertEquals(List.of("nativeFacebookOnLoginComplete[3, true, " + AccessToken.f().p() + ", 1002, Bob Ray, ]"), NativeSide.calls);
	}

	@Test
	public void readPermissionsAreAskedOnlyWhenMissing()
	{
		logIn("1001", "public_profile");

		// First request: the screen opens, is cancelled, and reports false.
		helper.requestNewReadPermissions(4, "user_friends");
		answer(Activity.RESULT_CANCELED, null);
		// Answered as the same user, the token gains user_friends; a token change, but no profile
		// change, is reported before true.
		helper.requestNewReadPermissions(4, "user_friends");
		Intent request = answer(Activity.RESULT_OK, as("1001"));
		// user_friends is already held, so no screen opens and true is reported at once.
		helper.requestNewReadPermissions(4, "user_friends");

		assertEquals(Set.of("user_friends"), permissionsOf(request));
		assertEquals(Set.of("public_profile", "user_friends"), AccessToken.f().m());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(List.of("nativeFacebookOnRequestNewReadPermissionsComplete[4, false]",
			"nativeFacebookOnAccessTokenChange[" + AccessToken.f().p() + "]",
			"nativeFacebookOnRequestNewReadPermissionsComplete[4, true]",
			"nativeFacebookOnRequestNewReadPermissionsComplete[4, true]"), NativeSide.calls);
	}

	@Test
	public void publishPermissionsCarryTheMappedAudience()
	{
		logIn("1001", "public_profile");

		// The audience maps as Only Me to ONLY_ME, Friends of friends to FRIENDS and Everyone to
		// EVERYONE; the first two screens are never answered.
		helper.requestNewPublishPermissions(5, "publish_actions", "Only Me");
		assertEquals("ONLY_ME", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra(LoginManager.EXTRA_AUDIENCE));
		helper.requestNewPublishPermissions(5, "publish_actions", "Friends of friends");
		assertEquals("FRIENDS", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra(LoginManager.EXTRA_AUDIENCE));
		helper.requestNewPublishPermissions(5, "publish_actions", "Everyone");
		// Answered as the unknown 9999, this request reports false; the next one, answered as
		// 1001, adds publish_actions and succeeds.
		Intent request = answer(Activity.RESULT_OK, as("9999"));
		helper.requestNewPublishPermissions(5, "publish_actions", "Everyone");
		answer(Activity.RESULT_OK, as("1001"));

		assertEquals("EVERYONE", request.getStringExtra(LoginManager.EXTRA_AUDIENCE));
		assertEquals(Set.of("publish_actions"), permissionsOf(request));
		assertTrue(AccessToken.f().m().contains("publish_actions"));
		assertEquals(List.of("nativeFacebookOnRequestNewPublishPermissionsComplete[5, false]",
			"nativeFacebookOnAccessTokenChange[" + AccessToken.f().p() + "]",
			"nativeFacebookOnRequestNewPublishPermissionsComplete[5, true]"), NativeSide.calls);
	}

	@Test
	public void changeOfUserOutsideLoginIsForwarded()
	{
		logIn("1001", "public_profile");

		helper.requestNewReadPermissions(4, "user_friends");
		// Answering as 1002 switches the user. The token change and then the profile change to Bob
		// Ray reach the native side before the request completes, and it still completes as true.
		answer(Activity.RESULT_OK, as("1002"));

		assertNotNull(AccessToken.f());
		assertEquals(List.of("nativeFacebookOnAccessTokenChange[" + AccessToken.f().p() + "]",
			"nativeFacebookOnProfileChange[Bob Ray]",
			"nativeFacebookOnRequestNewReadPermissionsComplete[4, true]"), NativeSide.calls);
	}
}
