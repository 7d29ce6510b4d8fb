/*
 * Tests launch and session basics. After setup the helper reports the SDK as set up, and a helper
 * built by hand refuses work. The session follows only an unexpired token, logout clears it, and a
 * destroyed activity forwards no token change.
 */
package com.evrivel.ue4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;

import java.util.List;
import java.util.Set;

import org.junit.Test;

public class StartTest extends GameHarness
{
	@Test
	public void launchSetsTheSdkUp()
	{
		assertTrue(helper.isFacebookSetup());
		assertNotNull(helper.callbackManager);
		assertNotNull(helper.accessTokenTracker);
		assertNotNull(helper.profileTracker);
	}

	@Test
	public void helperBeforeTheInitCallbackRefusesOperations()
	{
		// configureFacebookService was never called on this helper, so its login returns false
		// even though the launched activity already set the SDK flag.
		FacebookHelper early = new FacebookHelper(activity, new Logger());

		assertFalse(early.login(1, "public_profile"));
		assertEquals(List.of(), NativeSide.calls);
	}

	@Test
	public void sessionIsReadFromTheCurrentUnexpiredToken()
	{
		assertEquals("", helper.getCurrentAccessToken());
		assertEquals("", helper.getCurrentUserId());

		// A token 60000 ms ahead counts, and one 1 ms past its expiry reads as no session, giving
		// empty strings rather than null.
		AccessToken.t(new AccessToken("token-a", "1001", Set.of(), System.currentTimeMillis() + 60000));
		assertEquals("token-a", helper.getCurrentAccessToken());
		assertEquals("1001", helper.getCurrentUserId());

		AccessToken.t(new AccessToken("token-b", "1001", Set.of(), System.currentTimeMillis() - 1));
		assertEquals("", helper.getCurrentAccessToken());
		assertEquals("", helper.getCurrentUserId());
	}

	@Test
	public void logoutClearsTheToken()
	{
		logIn("1001", "public_profile");

		assertTrue(helper.logout(7));
		assertEquals(null, AccessToken.f());
		assertEquals(List.of("nativeFacebookOnLogoutComplete[7, true]"), NativeSide.calls);
	}

	@Test
	public void destroyedActivityForwardsNoTokenChange()
	{
		// Once the activity is destroyed, a later token change is expected to reach no native
		// method.
		controller.destroy();

		AccessToken.t(new AccessToken("token-a", "1001", Set.of(), System.currentTimeMillis() + 60000));
		assertEquals(List.of(), NativeSide.calls);
	}
}
