/*
 * Tests the dialog shares. The helper opens a share screen for result, the test answers it, and
 * GraphServer should then hold a post for the logged-in user. The content travels as the first
 * Bundle in ShareDialog.EXTRA_POSTS. A cancelled share reports false and keeps nothing.
 */
package com.evrivel.ue4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.GraphServer;
import com.facebook.share.widget.ShareDialog;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class ShareTest extends GameHarness
{
	private static Bundle sharedContent(Intent request)
	{
		return request.<Bundle>getParcelableArrayListExtra(ShareDialog.EXTRA_POSTS).get(0);
	}

	@Test
	public void shareLinkPostsTheLinkOnceConfirmed() throws Exception
	{
		logIn("1001", "public_profile");

		helper.shareLinkContent(12, "https://example.com/level/3");
		Intent request = answer(Activity.RESULT_OK, null);
		helper.shareLinkContent(12, "https://example.com/level/4");
		answer(Activity.RESULT_CANCELED, null);
		// An empty link is left out of the content. Its post is still kept, with no parameters,
		// and is reported as a success.
		helper.shareLinkContent(12, "");
		Intent empty = answer(Activity.RESULT_OK, null);

		List<JSONObject> posts = GraphServer.posts("1001");
		assertEquals("https://example.com/level/3", sharedContent(request).getString("link"));
		// Kept although 1001 holds only public_profile, which GraphServer.answer() would refuse
		// for a POST.
		assertEquals("me/feed", posts.get(0).getString("path"));
		assertEquals("https://example.com/level/3", posts.get(0).getJSONObject("params").getString("link"));
		assertFalse(sharedContent(empty).containsKey("link"));
		assertEquals(0, posts.get(1).getJSONObject("params").length());
		// Two posts, not three: the cancelled share added none.
		assertEquals(2, posts.size());
		assertEquals(List.of("nativeFacebookOnShareLinkContentComplete[12, true]", "nativeFacebookOnShareLinkContentComplete[12, false]",
			"nativeFacebookOnShareLinkContentComplete[12, true]"), NativeSide.calls);
	}

	@Test
	public void sharePhotoPostsItsSizeForTheLoggedInUser() throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888);
		// With no one logged in the screen still opens, but answering it OK reports false and
		// keeps no post.
		helper.sharePhotoContent(13, bitmap, 8, 5);
		answer(Activity.RESULT_OK, null);
		assertEquals(List.of("nativeFacebookOnSharePhotoContentComplete[13, false]"), NativeSide.calls);

		logIn("1001", "public_profile");
		helper.sharePhotoContent(13, bitmap, 8, 5);
		Intent request = answer(Activity.RESULT_OK, null);

		JSONObject photo = GraphServer.posts("1001").get(0).getJSONObject("params");
		assertEquals(bitmap, sharedContent(request).getParcelable("picture"));
		assertEquals(8, photo.getInt("width"));
		assertEquals(5, photo.getInt("height"));
		assertEquals(List.of("nativeFacebookOnSharePhotoContentComplete[13, true]"), NativeSide.calls);
	}
}
