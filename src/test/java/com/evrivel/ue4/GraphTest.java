/*
 * Tests the Graph-backed operations of FacebookHelper. Each test logs a user in with the
 * permissions it needs, calls one helper method and idles the main looper so that the Graph answer
 * arrives. It then compares the posts that GraphServer kept with the ordered native calls. The
 * request id goes unchanged into each native call, and each test uses its own id.
 */
package com.evrivel.ue4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.facebook.GraphServer;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;

public class GraphTest extends GameHarness
{
	/** The parameters of the user's last post, after checking its path. */
	private static JSONObject lastPost(String userId, String path) throws Exception
	{
		// Posts are kept oldest first, so the last one is the newest; with no posts, get(-1)
		// throws and the test fails.
		List<JSONObject> posts = GraphServer.posts(userId);
		JSONObject post = posts.get(posts.size() - 1);
		assertEquals(path, post.getString("path"));
		return post.getJSONObject("params");
	}

	@Test
	public void flushLeaderboardsPostsTheScoreWhenPublishingIsGranted() throws Exception
	{
		logIn("1001", "publish_actions");
		// true only says the request went out; the outcome arrives as the native call after
		// idle().
		assertTrue(helper.flushLeaderboards(6, 250));
		idle();

		assertEquals(List.of("nativeFacebookOnFlushLeaderboardsComplete[6, true]"), NativeSide.calls);
		assertEquals(250, lastPost("1001", "me/scores").getInt("score"));
		assertEquals("true", lastPost("1001", "me/scores").getString("fb:explicitly_shared"));

		// User 1002 now holds only public_profile, so GraphServer refuses the POST for lack of
		// publish_actions, nothing is kept, and the native side hears false.
		helper.logout(0);
		logIn("1002", "public_profile");
		helper.flushLeaderboards(6, 300);
		idle();

		assertEquals(List.of(), GraphServer.posts("1002"));
		assertEquals(List.of("nativeFacebookOnFlushLeaderboardsComplete[6, false]"), NativeSide.calls);
	}

	@Test
	public void openGraphPostPairsTheParametersAndKeepsTheCallersShareFlag() throws Exception
	{
		logIn("1001", "publish_actions");

		// Names and values pair by index. The caller's fb:explicitly_shared value false is kept
		// over the share flag true, so the post has exactly two entries.
		helper.openGraphPost(7, "me/game:beat", new String[] {"level", "fb:explicitly_shared"}, new String[] {"3", "false"}, true);
		idle();
		JSONObject paired = lastPost("1001", "me/game:beat");
		// More names than values: the unpaired level is left out and only the flag goes, as the
		// text true.
		helper.openGraphPost(7, "me/game:beat", new String[] {"level"}, new String[0], true);
		idle();

		assertEquals(2, paired.length());
		assertEquals("3", paired.getString("level"));
		assertEquals("false", paired.getString("fb:explicitly_shared"));
		assertEquals("{\"fb:explicitly_shared\":\"true\"}", lastPost("1001", "me/game:beat").toString());
		assertEquals(List.of("nativeFacebookOnOpenGraphPostComplete[7, true]", "nativeFacebookOnOpenGraphPostComplete[7, true]"), NativeSide.calls);
	}

	@Test
	public void queryUserInfoReadsTheFirstIdsFields()
	{
		logIn("1001", "public_profile");

		// Only the first id is read: 1002's fields come back and 1003 is ignored, yet the whole id
		// array reaches the native side. GraphServer.fields() keeps the order of the asked list,
		// so the expected text also fixes the order id, email, first_name, name.
		helper.queryUserInfo(8, new String[] {"1002", "1003"});
		// An unknown id gives an empty info string and the error Unknown user: 9999.
		helper.queryUserInfo(8, new String[] {"9999"});
		// An empty id array is refused at once, with false and no native call.
		assertFalse(helper.queryUserInfo(8, new String[0]));
		idle();

		assertEquals(List.of("nativeFacebookOnQueryUserInfoComplete[8, true, [1002, 1003], "
				+ "{\"id\":\"1002\",\"email\":\"bob@example.com\",\"first_name\":\"Bob\",\"name\":\"Bob Ray\"}, ]",
			"nativeFacebookOnQueryUserInfoComplete[8, false, [9999], , Unknown user: 9999]"), NativeSide.calls);
	}

	@Test
	public void readFriendsReportsThemWithTheAskedFields()
	{
		logIn("1001", "public_profile");

		// With id,name each friend gives only those two fields. Friends come in id order, 1002
		// before 1003, because GraphServer keeps them in a TreeSet.
		helper.readFriends(9, "id,name");
		idle();

		assertEquals(List.of("nativeFacebookOnReadFriendsComplete[9, true, "
			+ "{\"friends\":[{\"id\":\"1002\",\"name\":\"Bob Ray\"},{\"id\":\"1003\",\"name\":\"Cid Moe\"}]}, ]"), NativeSide.calls);
	}

	@Test
	public void sharePostUploadsThePhotoOrPostsToTheFeed() throws Exception
	{
		logIn("1001", "publish_actions");

		// A bitmap sends the post to me/photos, where GraphServer keeps only its 4 by 3 size; the
		// 1002 argument comes back as tags.
		helper.sharePost(10, "Level 3!", "1002", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), 4, 3);
		idle();
		JSONObject photo = lastPost("1001", "me/photos");
		// With no bitmap the message goes to me/feed and no size is kept.
		helper.sharePost(10, "No picture", "", null, 0, 0);
		idle();
		JSONObject feed = lastPost("1001", "me/feed");

		assertEquals("Level 3!", photo.getString("message"));
		assertEquals("1002", photo.getString("tags"));
		assertEquals(4, photo.getInt("width"));
		assertEquals(3, photo.getInt("height"));
		assertEquals("No picture", feed.getString("message"));
		assertFalse(feed.has("width"));
		assertEquals(List.of("nativeFacebookOnSharePostComplete[10, true]", "nativeFacebookOnSharePostComplete[10, true]"), NativeSide.calls);
	}

	@Test
	public void writeAchievementsPostsTheAchievement() throws Exception
	{
		logIn("1001", "publish_actions");

		helper.writeAchievements(11, "https://example.com/achievement/first");
		idle();

		assertEquals("https://example.com/achievement/first", lastPost("1001", "me/achievements").getString("achievement"));
		// Achievements, like scores, are marked explicitly shared with the text true.
		assertEquals("true", lastPost("1001", "me/achievements").getString("fb:explicitly_shared"));
		assertEquals(List.of("nativeFacebookOnWriteAchievementsComplete[11, true]"), NativeSide.calls);
	}

	@Test
	public void operationsNeedAnUnexpiredToken()
	{
		// With no token at all the call returns false at once.
		assertFalse(helper.flushLeaderboards(6, 250));

		// The expiry lies 1 ms in the past, so s() is true. t() also tells the helper's tracker,
		// and the log is cleared after it so that only the refused call is checked.
		AccessToken.t(new AccessToken("expired", "1001", Set.of("publish_actions"), System.currentTimeMillis() - 1));
		NativeSide.calls.clear();
		assertFalse(helper.readFriends(9, "id,name"));
		idle();

		// A refused operation reports nothing, not even a failure, even after idle().
		assertEquals(List.of(), NativeSide.calls);
	}
}
