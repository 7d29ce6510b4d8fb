// Stand-in for Facebook's Graph API server (see README.md): users, friendships, issued tokens and
// posts, in memory. Tests and the start example seed it; the SDK stand-ins ask it.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GraphServer
{
	private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

	private static final Map<String, JSONObject> users = new HashMap<>();
	private static final Map<String, Set<String>> friends = new HashMap<>();
	private static final Map<String, AccessToken> tokens = new HashMap<>();
	private static final Map<String, List<JSONObject>> posts = new HashMap<>();
	private static int lastId = 0;

	public static void reset()
	{
		users.clear();
		friends.clear();
		tokens.clear();
		posts.clear();
	}

	/**
	 * Adds a user with its fields (name, email, first_name, …) and its id.
	 */
	public static void addUser(String id, JSONObject fields) throws JSONException
	{
		users.put(id, new JSONObject(fields.toString()).put("id", id));
	}

	public static void addFriends(String userId, String friendId)
	{
		friends.computeIfAbsent(userId, id -> new TreeSet<>()).add(friendId);
		friends.computeIfAbsent(friendId, id -> new TreeSet<>()).add(userId);
	}

	/**
	 * Every post of the user, oldest first: {"id", "path", "params"}.
	 */
	public static List<JSONObject> posts(String userId)
	{
		return new ArrayList<>(posts.getOrDefault(userId, new ArrayList<>()));
	}

	public static AccessToken issueToken(String userId, Set<String> permissions)
	{
		if (!users.containsKey(userId))
		{
			throw new FacebookException("Unknown user: " + userId);
		}

		AccessToken token = new AccessToken("token-" + (++lastId), userId, permissions, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
		tokens.put(token.p(), token);
		return token;
	}

	static String name(String userId)
	{
		JSONObject user = users.get(userId);
		return (user == null ? null : user.optString("name", null));
	}

	/**
	 * Answers a request made with the given token. GET "me" or "/{id}" gives that user's
	 * "fields" (id and name when unset), GET "{me or id}/friends" gives {"data": [friends]} up to
	 * "limit", and POST to any path keeps the parameters as a post of the token's user.
	 */
	public static JSONObject answer(String token, String method, String path, Bundle params)
	{
		AccessToken accessToken = tokens.get(token);

		if (accessToken == null || accessToken.s())
		{
			throw new FacebookException("Invalid OAuth access token");
		}

		if (method.equals("POST"))
		{
			if (!accessToken.m().contains("publish_actions"))
			{
				throw new FacebookException("Requires publish_actions permission");
			}

			return post(accessToken.q(), path, params);
		}

		String[] parts = path.replaceFirst("^/", "").replaceFirst("^me(?=/|$)", accessToken.q()).split("/");
		String fields = params.getString("fields", "id,name");

		if (parts.length == 1)
		{
			return fields(parts[0], fields);
		}

		if (parts.length == 2 && parts[1].equals("friends"))
		{
			JSONArray data = new JSONArray();
			int limit = params.getInt("limit", Integer.MAX_VALUE);

			// Every friend is listed and no user_friends permission is checked, where the Graph
			// API lists only friends who also use the app and granted it that permission.
			for (String friendId : friends.getOrDefault(parts[0], new TreeSet<>()))
			{
				if (data.length() < limit)
				{
					data.put(fields(friendId, fields));
				}
			}

			return new JSONObject(Map.of("data", data));
		}

		throw new FacebookException("Unknown path: " + path);
	}

	/**
	 * Keeps a post of the user; a picture is kept as its width and height. Answers {"id"}.
	 */
	public static JSONObject post(String userId, String path, Bundle params)
	{
		Map<String, Object> values = new HashMap<>();

		for (String key : params.keySet())
		{
			Object value = params.get(key);

			if (value instanceof Bitmap)
			{
				values.put("width", ((Bitmap) value).getWidth());
				values.put("height", ((Bitmap) value).getHeight());
			}
			else
			{
				values.put(key, value);
			}
		}

		String postId = userId + "_" + (++lastId);
		posts.computeIfAbsent(userId, id -> new ArrayList<>()).add(new JSONObject(Map.of("id", postId, "path", path, "params", new JSONObject(values))));
		return new JSONObject(Map.of("id", postId));
	}

	/**
	 * The user's fields named in a comma-separated list, spaces around names ignored.
	 */
	private static JSONObject fields(String userId, String fieldList)
	{
		JSONObject user = users.get(userId);

		if (user == null)
		{
			throw new FacebookException("Unknown user: " + userId);
		}

		Map<String, Object> answer = new LinkedHashMap<>();

		for (String field : fieldList.split(","))
		{
			String name = field.trim();

			if (user.has(name))
			{
				answer.put(name, user.opt(name));
			}
		}

		return new JSONObject(answer);
	}
}
