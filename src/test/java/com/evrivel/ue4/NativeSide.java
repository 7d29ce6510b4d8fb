/*
 * Replaces FacebookHelper's native methods under Robolectric through @Implements and
 * @Implementation, so that calls meant for the engine land in one static list. Each entry is the
 * method name followed by Arrays.deepToString of its arguments, so empty strings leave empty
 * slots, as in "nativeFacebookOnLoginComplete[3, false, , , , Facebook Login Cancel]". The tests
 * compare whole lists, so the order and exact text of the entries matter. NativeSide itself never
 * clears the list; GameHarness and the tests do.
 */
package com.evrivel.ue4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the engine's native side: every native call of FacebookHelper is recorded, in order, as
 * its name and its arguments, e.g. "nativeFacebookOnLogoutComplete[7, true]".
 */
@Implements(FacebookHelper.class)
public class NativeSide
{
	/**
	 * Static, so every helper instance records into this one list, including one built by hand as
	 * in StartTest.
	 */
	public static final List<String> calls = new ArrayList<>();

	private static void record(String name, Object... arguments)
	{
		// deepToString shows a String[] argument as its elements, e.g. [1002, 1003], rather than
		// as an array reference.
		calls.add(name + Arrays.deepToString(arguments));
	}

	@Implementation
	public void nativeFacebookOnLoginComplete(int requestId, boolean success, String accessToken, String userId, String name, String errorMessage)
	{
		// The arguments are recorded in signature order: request id, success, token, user id,
		// name, error message.
		record("nativeFacebookOnLoginComplete", requestId, success, accessToken, userId, name, errorMessage);
	}

	@Implementation
	public void nativeFacebookOnLogoutComplete(int inRequestId, boolean success)
	{
		record("nativeFacebookOnLogoutComplete", inRequestId, success);
	}

	@Implementation
	public void nativeFacebookOnFlushLeaderboardsComplete(int inRequestId, boolean success)
	{
		record("nativeFacebookOnFlushLeaderboardsComplete", inRequestId, success);
	}

	@Implementation
	public void nativeFacebookOnOpenGraphPostComplete(int inRequestId, boolean success)
	{
		record("nativeFacebookOnOpenGraphPostComplete", inRequestId, success);
	}

	@Implementation
	public void nativeFacebookOnQueryUserInfoComplete(int inRequestId, boolean success, String[] userID, String userInfo, String errorMessage)
	{
		// userID is the whole id array that was asked for, even when only the first id's info came
		// back.
		record("nativeFacebookOnQueryUserInfoComplete", inRequestId, success, userID, userInfo, errorMessage);
	}

	@Implementation
	public void nativeFacebookOnReadFriendsComplete(int inRequestId, boolean success, String resultPayload, String message)
	{
		record("nativeFacebookOnReadFriendsComplete", inRequestId, success, resultPayload, message);
	}

	@Implementation
	public void nativeFacebookOnRequestNewPublishPermissionsComplete(int requestId, boolean success)
	{
		record("nativeFacebookOnRequestNewPublishPermissionsComplete", requestId, success);
	}

	@Implementation
	public void nativeFacebookOnRequestNewReadPermissionsComplete(int requestId, boolean success)
	{
		record("nativeFacebookOnRequestNewReadPermissionsComplete", requestId, success);
	}

	@Implementation
	public void nativeFacebookOnShareLinkContentComplete(int requestId, boolean success)
	{
		record("nativeFacebookOnShareLinkContentComplete", requestId, success);
	}

	@Implementation
	public void nativeFacebookOnSharePhotoContentComplete(int requestId, boolean success)
	{
		record("nativeFacebookOnSharePhotoContentComplete", requestId, success);
	}

	@Implementation
	public void nativeFacebookOnSharePostComplete(int inRequestId, boolean success)
	{
		record("nativeFacebookOnSharePostComplete", inRequestId, success);
	}

	@Implementation
	public void nativeFacebookOnWriteAchievementsComplete(int inRequestId, boolean success)
	{
		record("nativeFacebookOnWriteAchievementsComplete", inRequestId, success);
	}

	@Implementation
	public void nativeFacebookOnAccessTokenChange(String accessToken)
	{
		// Carries no request id, so it can fall between a request and its completion, as
		// SignInTest expects.
		record("nativeFacebookOnAccessTokenChange", accessToken);
	}

	@Implementation
	public void nativeFacebookOnProfileChange(String name)
	{
		record("nativeFacebookOnProfileChange", name);
	}
}
