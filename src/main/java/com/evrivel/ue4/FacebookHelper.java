/*
 * Connects a native game layer to the Facebook Android SDK. Each public operation stores the
 * caller's request id in requestId and checks isFacebookSetup; most operations also check a token
 * from AccessToken.f(). The operation then starts an asynchronous Graph request, login flow or
 * share dialog and returns whether it was started. The final outcome arrives later through the
 * matching native...Complete method, which reads requestId at that moment. The constructor starts
 * SDK initialization, and configureFacebookService creates callbackManager and the trackers; flows
 * that register on callbackManager depend on the activity forwarding results to onActivityResult.
 */
package com.evrivel.ue4;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.internal.Utility;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookHelper
{
	/**
	 * Id of the most recently started operation, shared by every operation. Callbacks read it when
	 * they fire, not when their request began.
	 */
	public Integer requestId;
	/**
	 * Set by login and cleared on the cancel, error and completion paths. While it is true, the
	 * trackers do not forward changes to the native side.
	 */
	public boolean loginInProgress = false;

	/**
	 * Raw comma-separated permission string from the last login call, reused when
	 * handleLoginSuccess restarts the login.
	 */
	public String permissions;

	private Logger logger;

	private GameActivity activity;
	public CallbackManager callbackManager;
	public AccessTokenTracker accessTokenTracker;
    public ProfileTracker profileTracker;

	/**
	 * Becomes true only in the initialization callback from setupFacebookService. isFacebookSetup
	 * requires it.
	 */
	private boolean setupDone = false;

	/**
	 * setupDone stays false until the initialization callback runs, so isFacebookSetup can report
	 * false right after construction.
	 */
	public FacebookHelper(GameActivity inActivity, Logger inLogger)
	{
		activity = inActivity;
		logger = inLogger;

		requestId = 0;

		setupFacebookService();
	}

	/**
	 * Reports a login to the native side. If setup is missing, or the token from AccessToken.f()
	 * is null or its s() is true, failure is reported at once with an error message. Otherwise it
	 * fetches the user object and reports the token's p() and q() with the user's name. If the id
	 * is missing or the fetch fails, it passes null to AccessToken.t and calls login again with
	 * the stored requestId and permissions.
	 */
	private void handleLoginSuccess()
	{
		logger.debug("[FacebookHelper] - AfterLoginGraphMeRequest");

		String errorMessage = "";
		boolean success = false;

		if(isFacebookSetup() == false)
		{
			errorMessage = "FacebookHelper hasn't been setup correctly";		
		}
		else
		{
			AccessToken accessToken = AccessToken.f();

			if (accessToken == null || accessToken.s())
			{
				errorMessage = "Facebook Access Token not valid";			
			}
			else
			{
				// Here success only means the fetch was started; the native completion comes from
				// one of the callbacks below.
				success = true;

				Utility.getGraphMeRequestWithCacheAsync(accessToken.p(), new Utility.GraphMeRequestWithCacheCallback()
				{
					@Override
					public void onSuccess(JSONObject user)
					{
						// With a null fallback, optString yields null when the object has no "id",
						// which sends this path into the restart branch.
						String userId = user.optString("id", null);

						if (userId == null)
						{
							// The restart reads requestId and permissions as they stand when this
							// callback runs.
							AccessToken.t(null);

							login(requestId, permissions);
							return;
						}

						String name = user.optString("name");

						// Keeps the native side from receiving a null name.
						if (name == null)
						{
							name = "";
						}

						// Cleared before the native call so that tracker notifications resume once
						// the login is reported.
						loginInProgress = false;
						nativeFacebookOnLoginComplete(requestId, true, accessToken.p(), accessToken.q(), name, "");
					}

					@Override
					public void onFailure(FacebookException error)
					{
						AccessToken.t(null);

						login(requestId, permissions);
					}
				});
			}
		}

		// Reached with success still false only on the two synchronous failures above; in that
		// case this is the only native report.
		if(success == false)
		{
			loginInProgress = false;
			nativeFacebookOnLoginComplete(requestId, false, "", "", "", errorMessage);
		}
	}

	/**
	 * Passes the application context rather than the activity. The callback a() is the only place
	 * that marks setup as done.
	 */
	private void setupFacebookService()
	{
		logger.debug("[FacebookHelper] - FacebookHelper::SetupFacebookService");

		FacebookSdk.sdkInitialize(activity.getApplicationContext(), new FacebookSdk.InitializeCallback()
		{
			@Override
			public void a()
			{
				setupDone = true;

				logger.debug("[FacebookHelper::SetupFacebookService] - Facebook helper has been setup");
			}
		});
	}

	/**
	 * Creates callbackManager and the two trackers. Until this runs, callbackManager is null, and
	 * onActivityResult returns false. The trackers forward only non-null new values, and only
	 * while no login is running; during a login, the login's own completion call carries the
	 * result.
	 */
	public void configureFacebookService()
	{
		logger.debug("[FacebookHelper] - FacebookHelper::ConfigureFacebookService");
		
		callbackManager = CallbackManager.Factory.a();

        accessTokenTracker = new AccessTokenTracker()
        {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken)
            {
            	if(currentAccessToken != null && loginInProgress == false)
            	{
            		logger.debug("[FacebookHelper] - onCurrentAccessTokenChanged");

            		// Only the p() value of the new token crosses to the native side.
            		nativeFacebookOnAccessTokenChange(currentAccessToken.p());
            	}
            }
        };

        profileTracker = new ProfileTracker()
        {
			@Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
            {
            	if(currentProfile != null && loginInProgress == false)
            	{
            		logger.debug("[FacebookHelper] - onCurrentProfileChanged");

            		String name = currentProfile.getName();

					// Same null-to-empty rule as in handleLoginSuccess, so the native side always
					// gets a string.
					if (name == null)
					{
						name = "";
					}

            		nativeFacebookOnProfileChange(name);
            	}
            }
        };
    }

	/**
	 * Posts a score to me/scores. Returns true only when the request was issued; the result comes
	 * later through nativeFacebookOnFlushLeaderboardsComplete, with success meaning response.g()
	 * was null. If setup is missing, the token is invalid or an exception is thrown, it returns
	 * false and makes no native call.
	 */
	public boolean flushLeaderboards(int inRequestId, int score)
    {
    	logger.debug("[FacebookHelper] - FacebookFlushLeaderboards");

		// Stored before the checks, so the field changes even when the method returns false.
		requestId = inRequestId;

		boolean success = false;
		
		if(isFacebookSetup() == false)
		{
			logger.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}
		else
		{
			AccessToken accessToken = AccessToken.f();
			
			if (accessToken == null || accessToken.s())
			{
				logger.debug("[FacebookHelper] - Access Token is not valid");
			}
			else
			{
				try 
				{
					GraphRequest request = GraphRequest.newPostRequest(accessToken, "me/scores", null,
						new GraphRequest.Callback()
						{
							@Override
	                        public void onCompleted(GraphResponse response)
							{
								FacebookRequestError error = response.g();

								if (error != null) 
								{
									// The error text comes from d() of the response's g() value
									// and is only logged; the native side receives just the
									// boolean.
									logger.debug("[FacebookHelper] - Facebook Flush Leaderboards Response Error: " + response.g().d());
								}

								nativeFacebookOnFlushLeaderboardsComplete(requestId, (error == null));
							}
						});
						
					// The Bundle from request.z() receives the score and the sharing flag. It is
					// handed back with setParameters before request.i() is called.
					Bundle params = request.z();
					params.putInt("score", score);
					// The flag is sent as the string "true", not as a boolean extra.
					params.putString("fb:explicitly_shared", "true");
					request.setParameters(params);
					request.i();

					
					// Marks that the request was started, not that the post succeeded.
					success = true;
				}
				catch(Exception e) 
				{
					logger.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
				}
			}
		}
		
		return success;
	}

	/**
	 * Returns p() of the token from AccessToken.f(). It returns "" when setup is missing, when the
	 * token is null or its s() is true, or when anything in the block throws.
	 */
	public String getCurrentAccessToken()
	{
		logger.debug("[FacebookHelper] - FacebookHelper::FacebookGetCurrentAccessToken");

		String accessToken = "";

		try
		{

			if(isFacebookSetup() == false)
			{
				logger.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
			}
			else
			{
				AccessToken token = AccessToken.f();
			
				if (token == null || token.s())
				{			
					accessToken = "";
				
				}
				else
				{
					accessToken = token.p();
				}
			}
		}
		catch(Exception e)
		{
			logger.debug("[FacebookHelper] - Can't get Facebook Access Token");		
		}
		
		return accessToken;
	}
	
	/**
	 * Same pattern as getCurrentAccessToken, but returns q() of the token. Any failure yields "".
	 */
	public String getCurrentUserId()
	{
		logger.debug("[FacebookHelper] - FacebookHelper::FacebookGetCurrentUserID");

		String userId = "";

		try
		{

			if(isFacebookSetup() == false)
			{
				logger.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
			}
			else
			{
				AccessToken token = AccessToken.f();
			
				if (token == null || token.s())
				{			
					userId = "";		
				}
				else
				{
					userId = token.q();
				}
			}
		}
		catch(Exception e)
		{
			logger.debug("[FacebookHelper] - Can't get Facebook User ID");		
		}
		
		return userId;
	}

	/**
	 * Starts a login and returns true once it has begun. If there is no token, or s() is true, it
	 * registers a login callback and calls LoginManager.e().k with the requested permissions.
	 * Otherwise it goes straight to handleLoginSuccess. It returns false if setup is missing or an
	 * exception is thrown.
	 */
	public boolean login(int inRequestId, String publicPermissions)
	{
		logger.debug("[FacebookHelper] - FacebookHelper::FacebookLogin");
		
		boolean success = false;
		
		if(isFacebookSetup() == false)
		{
			logger.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");		
		}
		else
		{
			try
			{
				// Set before the calls below so that the catch block can turn it back to false.
				success = true;

				logger.debug("[FacebookHelper] - logInWithReadPermissions");

				// Stored first because handleLoginSuccess and its restart path read these fields.
				requestId = inRequestId;
				permissions = publicPermissions;

				// Raised before either branch so that tracker notifications caused by this login
				// are held back.
				loginInProgress = true;

				AccessToken accessToken = AccessToken.f();

				if (accessToken == null || accessToken.s())
				{
		            // The callback is registered on callbackManager, so it fires only after the
		            // activity result reaches onActivityResult.
		            LoginManager.e().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
					{
		        		@Override
			            public void onSuccess(LoginResult result)
			            {
							logger.debug("[FacebookHelper] - CallbackManager - Login Success");
							
							handleLoginSuccess();
			            }

			            @Override
			            public void a()
			            {
							logger.debug("[FacebookHelper] - CallbackManager - Login Cancel");

							loginInProgress = false;
							nativeFacebookOnLoginComplete(requestId, false, "", "", "", "Facebook Login Cancel");
			            }

			            @Override
			            public void onError(FacebookException exception)
			            {
							logger.debug("[FacebookHelper] - CallbackManager - Login Error");

							loginInProgress = false;
							nativeFacebookOnLoginComplete(requestId, false, "", "", "", "Facebook Login Error: " + exception.toString());
			            }
			        });

			        // TextUtils.split does no trimming: "email, user_friends" yields "email" and "
			        // user_friends" with a leading space. The HashSet drops duplicates. This local
			        // set shadows the permissions field, which keeps the raw string.
			        Set<String> permissions = new HashSet<String>(Arrays.asList(TextUtils.split(publicPermissions, ",")));
		            LoginManager.e().k(activity, permissions);
				}
				else
				{
					// Reusing handleLoginSuccess means a user with a token gets the same native
					// completion call as one who logs in now.
					logger.debug("[FacebookHelper] - FacebookLogin - User already logged in");

					handleLoginSuccess();
				}
			}
			catch(Exception e) 
			{
				success = false;

				logger.debug("[FacebookHelper] - Can't launch login flow");		
			}
		}
		
		return success;
	}

	/**
	 * Resets requestId to 0, calls LoginManager.e().l() and reports the result before returning.
	 * It uses the inRequestId argument rather than the field. If setup is missing or an exception
	 * is thrown, the native side gets false.
	 */
	public boolean logout(int inRequestId)
	{
		logger.debug("[FacebookHelper] - FacebookHelper::FacebookLogout");

		boolean success = false;

		if(isFacebookSetup() == false)
		{
			logger.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");			
		}
		else
		{		
			try
			{
				success = true;

				requestId = 0;

				LoginManager.e().l();
				nativeFacebookOnLogoutComplete(inRequestId, true);
			}
			catch(Exception e) 
			{
				success = false;

				logger.debug("[FacebookHelper] - Can't launch logout flow");		
			}
		}
		
		if(success == false)
		{
			nativeFacebookOnLogoutComplete(inRequestId, false);
		}

		return success;
	}

	/**
	 * Posts to the caller's Graph path with parameters from two parallel arrays. If the array
	 * lengths differ, no caller parameters are added, but the request is still sent. Returns true
	 * once the request is issued; the result comes through nativeFacebookOnOpenGraphPostComplete.
	 */
	public boolean openGraphPost(int inRequestId, String path, String[] inParamKeys, String[] inParamValues, boolean explicitlyShared)
	{
		logger.debug("[FacebookHelper] - FacebookOpenGraphPost");
		
		requestId = inRequestId;

		boolean success = false;
		
		if(isFacebookSetup() == false)
		{
			logger.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}
		else
		{
			AccessToken accessToken = AccessToken.f();
			
			if (accessToken == null || accessToken.s())
			{
				logger.debug("[FacebookHelper] - Access Token is not valid");
			}
			else
			{
				try 
				{					
					GraphRequest request = GraphRequest.newPostRequest(accessToken, path, null, new GraphRequest.Callback()
					{
						@Override
	                    public void onCompleted(GraphResponse response)
						{
							FacebookRequestError error = response.g();

							if (error != null) 
							{
								logger.debug("[FacebookHelper] - Facebook Open Graph Post Response Error: " + response.g().d());
							}

							nativeFacebookOnOpenGraphPostComplete(requestId, (error == null));
						}
					});
						
					Bundle params = request.z();
					
					// Keys and values pair by index: keys ["title","score"] with values
					// ["Win","10"] add title=Win and score=10.
					if(inParamKeys.length == inParamValues.length)
					{
						for (int i = 0; i < inParamKeys.length; i++)
						{
							params.putString(inParamKeys[i], inParamValues[i]);
						}
					}

					// A value supplied by the caller wins. Keys ["fb:explicitly_shared"] with
					// values ["false"] keep "false" even when explicitlyShared is true.
					if(explicitlyShared && !params.containsKey("fb:explicitly_shared"))
					{
						params.putString("fb:explicitly_shared", "true");
					}

					request.setParameters(params);
					request.i();
					
					success = true;
				}
				catch(Exception e) 
				{
					logger.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
				}
			}
		}
		
		return success;
	}

	/**
	 * Queries one user path with a fixed field list. Only userIds[0] is requested, but the whole
	 * array is passed back to the native side. With ["123","456"], "/123" is queried and both ids
	 * are returned. An empty array logs, returns false and makes no native call.
	 */
	public boolean queryUserInfo(int inRequestId, String[] userIds)
    {
    	logger.debug("[FacebookHelper] - FacebookQueryUserInfo");

		requestId = inRequestId;

		boolean success = false;
		
		if(isFacebookSetup() == false)
		{
			logger.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}
		else
		{
			AccessToken accessToken = AccessToken.f();
			
			if (accessToken == null || accessToken.s())
			{
				logger.debug("[FacebookHelper] - Access Token is not valid");
			}
			else
			{
				try 
				{
					if(userIds.length > 0)
					{
						String userId = userIds[0];

						String userPath = "/" + userId;

						GraphRequest request = GraphRequest.newGraphPathRequest(accessToken, userPath,
							new GraphRequest.Callback()
							{
								@Override
		                        public void onCompleted(GraphResponse graphResponse)
								{
									String userInfo = "";
									String errorMessage = "";
									FacebookRequestError error = graphResponse.g();

									if (error != null)
									{
										logger.debug("[FacebookHelper] - Facebook Query User Info Error: " + graphResponse.g().d());
										// On error, errorMessage carries d() of g() and userInfo
										// stays "". On success, userInfo is the string from
										// graphResponse.i().
										errorMessage = graphResponse.g().d();
									}
									else
									{
										userInfo = graphResponse.i();
									}

									nativeFacebookOnQueryUserInfoComplete(requestId, (error == null), userIds, userInfo, errorMessage);
								}
							});
						
						Bundle params = request.z();
						params.putString("fields", "id, birthday, email, first_name, middle_name, last_name, name, gender, hometown, link");
						request.setParameters(params);
						request.i();

						success = true;
					}
					else
					{
						logger.debug("[FacebookHelper] - You didn't provide User ID");
					}
				}
				catch(Exception e) 
				{
					logger.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
				}
			}
		}
		
		return success;
	}

	/**
	 * Requests the friend list with a limit of 5000 and optional fields. The callback wraps the
	 * array as {"friends":[...]}. It sends "{}" when the array is null, together with the error
	 * text from g().d() if there is one.
	 */
	public boolean readFriends(int inRequestId, String fields)
    {
    	logger.debug("[FacebookHelper] - FacebookReadFriends");
    	
		requestId = inRequestId;

		boolean success = false;
		
		if(isFacebookSetup() == false)
		{
			logger.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}
		else
		{
			AccessToken accessToken = AccessToken.f();
			
			if (accessToken == null || accessToken.s())
			{
				logger.debug("[FacebookHelper] - Access Token is not valid");
			}
			else
			{
				try 
				{
					GraphRequest request = GraphRequest.newMyFriendsRequest(accessToken, 
						new GraphRequest.GraphJSONArrayCallback()
						{
							@Override
							public void onCompleted(JSONArray friends, GraphResponse response)
							{
								JSONObject resultPayload = new JSONObject();	

								try
								{
									// With a null array and an error, the native side receives
									// payload "{}", success false and the error message.
									if(friends != null)
									{
										resultPayload.put("friends", friends);
									}
								}
								catch(Exception e) 
								{
									logger.debug("[FacebookHelper] - JSON Exception: " + e.toString());
								}

								String errorMessage = "";

								FacebookRequestError error = response.g();

								if (error != null)
								{
									errorMessage = response.g().d();
								}

								nativeFacebookOnReadFriendsComplete(requestId, (error == null), resultPayload.toString(), errorMessage);
							}
						});
					
					Bundle params = request.z();
					
					// An empty string leaves the fields parameter out. A null fields value throws
					// here; the catch below logs it and the method returns false.
					if(fields.equals("") == false)
					{
						params.putString("fields", fields);
					}	
					
					params.putInt("limit", 5000);
					request.setParameters(params);
					request.i();

					success = true;
				}
				catch(Exception e) 
				{
					logger.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
				}
			}
		}
		
		return success;
	}

	/**
	 * Splits permissionsList on commas with String.split. If there is no token, or accessToken.m()
	 * lacks any requested entry, it sets the audience, registers a callback and calls
	 * LoginManager.e().j. Otherwise it reports true at once. It returns true whenever setup is
	 * done. There is no try/catch, so exceptions reach the caller.
	 */
	public boolean requestNewPublishPermissions(int inRequestId, String permissionsList, String audience)
	{
		logger.debug("[FacebookHelper] - FacebookHelper::FacebookRequestNewPublishPermissions");

		requestId = inRequestId;

		boolean success = false;

		if(isFacebookSetup() == false)
		{
			logger.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");			
		}
		else
		{
			success = true;

			Set<String> permissions = new HashSet<String>(Arrays.asList(permissionsList.split(",")));
			AccessToken accessToken = AccessToken.f();

			if (accessToken == null || !accessToken.m().containsAll(permissions))
			{
				// "Only Me" maps to ONLY_ME and "Everyone" to EVERYONE. Any other string,
				// including "", keeps FRIENDS. The matching is exact and case-sensitive.
				DefaultAudience facebookAudience = DefaultAudience.FRIENDS;

				if(audience.equals("Only Me"))
				{
					facebookAudience = DefaultAudience.ONLY_ME;
				}
				else if(audience.equals("Everyone"))
				{
					facebookAudience = DefaultAudience.EVERYONE;
				}

				LoginManager.e().setDefaultAudience(facebookAudience);
				LoginManager.e().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
				{
					@Override
					public void onSuccess(LoginResult result)
					{
						logger.debug("[FacebookHelper] - CallbackManager - RequestNewPublishPermissions - Success");	

						nativeFacebookOnRequestNewPublishPermissionsComplete(requestId, true);
					}

					@Override
					public void a()
					{
						logger.debug("[FacebookHelper] - CallbackManager - RequestNewReadPermissions - Cancel");	
					
						nativeFacebookOnRequestNewPublishPermissionsComplete(requestId, false);

					}

					@Override
					public void onError(FacebookException error)
					{
						logger.debug("[FacebookHelper] - CallbackManager - RequestNewReadPermissions - Error");	

						nativeFacebookOnRequestNewPublishPermissionsComplete(requestId, false);	
					}
				});

				LoginManager.e().j(activity, permissions);
			}
			else
			{
				// All requested entries are already in m(), so completion is reported
				// synchronously, before the method returns.
				nativeFacebookOnRequestNewPublishPermissionsComplete(requestId, true);
			}
		}

		return success;
	}

	/**
	 * Same flow as requestNewPublishPermissions, without the audience step, and it calls
	 * LoginManager.e().k instead of j. Exceptions are not caught here either.
	 */
	public boolean requestNewReadPermissions(int inRequestId, String permissionsList)
	{
		logger.debug("[FacebookHelper] - FacebookHelper::FacebookRequestNewReadPermissions");

		requestId = inRequestId;

		boolean success = false;

		if(isFacebookSetup() == false)
		{
			logger.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");			
		}
		else
		{
			success = true;

			Set<String> permissions = new HashSet<String>(Arrays.asList(permissionsList.split(",")));
			AccessToken accessToken = AccessToken.f();

			if (accessToken == null || !accessToken.m().containsAll(permissions))
			{
				LoginManager.e().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
				{
					@Override
					public void onSuccess(LoginResult result)
					{
						logger.debug("[FacebookHelper] - CallbackManager - RequestNewReadPermissions - Success");	

						nativeFacebookOnRequestNewReadPermissionsComplete(requestId, true);
					}

					@Override
					public void a()
					{
						logger.debug("[FacebookHelper] - CallbackManager - RequestNewReadPermissions - Cancel");	
					
						nativeFacebookOnRequestNewReadPermissionsComplete(requestId, false);

					}

					@Override
					public void onError(FacebookException error)
					{
						logger.debug("[FacebookHelper] - CallbackManager - RequestNewReadPermissions - Error");	

						nativeFacebookOnRequestNewReadPermissionsComplete(requestId, false);	
					}
				});

				LoginManager.e().k(activity, permissions);
			}
			else
			{
				nativeFacebookOnRequestNewReadPermissionsComplete(requestId, true);
			}
		}

		return success;
	}

    /**
     * Builds link content and shows a share dialog in automatic mode. No token is checked. Success
     * reports true, while cancel and error both report false. The method returns true once show
     * has been called.
     */
    public boolean shareLinkContent(int inRequestId, String link)
    {
    	logger.debug("[FacebookHelper] - FacebookShareLinkContent");

		requestId = inRequestId;

		boolean success = false;
		
		if(isFacebookSetup() == false)
		{
			logger.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");		
		}
		else
		{
			try 
			{
				ShareLinkContent.Builder linkContentBuilder = new ShareLinkContent.Builder();

				// For an empty link, h() is never called and the content is built without a URI.
				if(link.length() > 0)
				{
					linkContentBuilder.h(Uri.parse(link));
				}

				ShareLinkContent linkContent = linkContentBuilder.r();

				ShareDialog shareDialog = new ShareDialog(activity);

				shareDialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.a_2>()
				{
					@Override
					public void onSuccess(com.facebook.share.a_2 result)
					{
						logger.debug("[FacebookHelper] - Share Link Content - Success");
						
						nativeFacebookOnShareLinkContentComplete(requestId, true);
					}

					@Override
					public void a()
					{
						logger.debug("[FacebookHelper] - Share Link Content - Cancel");	

						nativeFacebookOnShareLinkContentComplete(requestId, false);
					}

					@Override
					public void onError(FacebookException error)
					{
						logger.debug("[FacebookHelper] - Share Link Content - Error");	

						nativeFacebookOnShareLinkContentComplete(requestId, false);	
					}
				});

				shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);

				success = true;
			}
			catch(Exception e) 
			{
				logger.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
			}
		}

		return success;
	}

	/**
	 * Wraps the bitmap in a single SharePhoto, puts it into photo content and shows the share
	 * dialog in automatic mode. The result is reported the same way as shareLinkContent, through
	 * nativeFacebookOnSharePhotoContentComplete.
	 */
	public boolean sharePhotoContent(int inRequestId, Bitmap bitmap, int sizeX, int sizeY)
    {
    	logger.debug("[FacebookHelper] - FacebookSharePhotoContent");

		requestId = inRequestId;

		boolean success = false;
		
		if(isFacebookSetup() == false)
		{
			logger.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");		
		}
		else
		{
			try 
			{
				SharePhoto.Builder photoBuilder = new SharePhoto.Builder();

				photoBuilder.setBitmap(bitmap);
				
				SharePhoto photo = photoBuilder.i();

				SharePhotoContent.Builder photoContentBuilder = new SharePhotoContent.Builder();

				photoContentBuilder.addPhoto(photo);

				SharePhotoContent content = photoContentBuilder.q();

				ShareDialog shareDialog = new ShareDialog(this.activity);

				shareDialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.a_2>()
				{
					@Override
					public void onSuccess(com.facebook.share.a_2 result)
					{
						logger.debug("[FacebookHelper] - Share Photo Content - Success");
						
						nativeFacebookOnSharePhotoContentComplete(requestId, true);
					}

					@Override
					public void a()
					{
						logger.debug("[FacebookHelper] - Share Photo Content - Cancel");	

						nativeFacebookOnSharePhotoContentComplete(requestId, false);
					}

					@Override
					public void onError(FacebookException error)
					{
						logger.debug("[FacebookHelper] - Share Photo Content - Error");	

						nativeFacebookOnSharePhotoContentComplete(requestId, false);	
					}
				});

				shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

				success = true;
			}
			catch(Exception e) 
			{
				logger.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
			}
		}

		return success;
	}

	/**
	 * Uploads the bitmap to me/photos when one is given, or posts text to me/feed when it is null.
	 * Both branches share one callback and get the same message and tags parameters.
	 */
	public boolean sharePost(int inRequestId, String message, String place, Bitmap bitmap, int sizeX, int sizeY)
	{
		logger.debug("[FacebookHelper] - FacebookSharePost");

		requestId = inRequestId;

		boolean success = false;
		
		if(isFacebookSetup() == false)
		{
			logger.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");		
		}
		else
		{
			AccessToken accessToken = AccessToken.f();
			
			if (accessToken == null || accessToken.s())
			{
				logger.debug("[FacebookHelper] - Access Token is not valid");
			}
			else
			{
				try 
				{
					GraphRequest.Callback callback = new GraphRequest.Callback()
					{
						@Override
				        public void onCompleted(GraphResponse response)
						{
							FacebookRequestError error = response.g();

							if (error != null) 
							{
								logger.debug("[FacebookHelper] - Facebook Share Post Response Error: " + response.g().d());
							}

							nativeFacebookOnSharePostComplete(requestId, (error == null));
						}
					};

					GraphRequest request;

					if (bitmap != null)
					{
						request = GraphRequest.newUploadPhotoRequest(accessToken, "me/photos", bitmap, null, null, callback);
					}
					else
					{
						request = GraphRequest.newPostRequest(accessToken, "me/feed", null, callback);
					}

					Bundle params = request.z();
					params.putString("message", message);
					// The place argument is sent under the "tags" key as given.
					params.putString("tags", place);
					request.setParameters(params);
					request.i();

					success = true;
				}
				catch(Exception e) 
				{					
					logger.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
				}
			}
		}

		return success;
	}

	/**
	 * Posts the achievement value to me/achievements with the explicit-share flag, following the
	 * same start-then-callback pattern as flushLeaderboards.
	 */
	public boolean writeAchievements(int inRequestId, String achievement)
	{
		logger.debug("[FacebookHelper] - FacebookWriteAchievements");

		requestId = inRequestId;

		boolean success = false;
		
		if(isFacebookSetup() == false)
		{
			logger.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}
		else
		{
			AccessToken accessToken = AccessToken.f();
			
			if (accessToken == null || accessToken.s())
			{
				logger.debug("[FacebookHelper] - Access Token is not valid");
			}
			else
			{
				try 
				{
					GraphRequest request = GraphRequest.newPostRequest(accessToken, "me/achievements", null, new GraphRequest.Callback()
					{
						@Override
	                    public void onCompleted(GraphResponse response)
						{
							FacebookRequestError error = response.g();

							if (error != null)
							{
								logger.debug("[FacebookHelper] - Facebook Write Achievements Response Error: " + response.g().d());
							}

							nativeFacebookOnWriteAchievementsComplete(requestId, (error == null));
						}
					});
						
					Bundle params = request.z();
					params.putString("achievement", achievement);
					params.putString("fb:explicitly_shared", "true");
					request.setParameters(params);
					request.i();

					success = true;
				}
				catch(Exception e) 
				{
					logger.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
				}
			}
		}

		return success;
	}
	
	/**
	 * Requires both the setupDone flag and FacebookSdk.w() to be true. Most public operations call
	 * this first and bail out when it is false.
	 */
	public boolean isFacebookSetup()
	{
		logger.debug("[FacebookHelper] - FacebookHelper::IsFacebookSetup");

		return (setupDone && FacebookSdk.w());
	}

    /**
     * Returns false without consulting the SDK when configureFacebookService has not run. The
     * login, permission and share callbacks registered on callbackManager depend on the activity
     * passing its results through here.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	logger.debug("[FacebookHelper] - FacebookHelper::onActivityResult");

    	return (callbackManager != null && callbackManager.onActivityResult(requestCode, resultCode, data));
	}

	/**
	 * The null checks cover the case where configureFacebookService never ran.
	 */
	public void onDestroy()
	{
    	logger.debug("[FacebookHelper] - FacebookHelper::onDestroy");

    	if(accessTokenTracker != null)
		{
			accessTokenTracker.e();
		}

		if(profileTracker != null)
		{
			profileTracker.d();
		}
    }

    // Native Calls

	public native void nativeFacebookOnLoginComplete(int requestId, boolean success, String accessToken, String userId, String name, String errorMessage);
	/**
	 * Implemented on the native side. Each completion method receives a request id so the native
	 * code can match it to the call that started the operation.
	 */
	public native void nativeFacebookOnLogoutComplete(int inRequestId, boolean success);
	public native void nativeFacebookOnFlushLeaderboardsComplete(int inRequestId, boolean success);
	public native void nativeFacebookOnOpenGraphPostComplete(int inRequestId, boolean success);
	public native void nativeFacebookOnQueryUserInfoComplete(int inRequestId, boolean success, String[] userID, String userInfo, String errorMessage);
	public native void nativeFacebookOnReadFriendsComplete(int inRequestId, boolean success, String resultPayload, String message);
	public native void nativeFacebookOnRequestNewPublishPermissionsComplete(int requestId, boolean success);
	public native void nativeFacebookOnRequestNewReadPermissionsComplete(int requestId, boolean success);
	public native void nativeFacebookOnShareLinkContentComplete(int requestId, boolean success);
	public native void nativeFacebookOnSharePhotoContentComplete(int requestId, boolean success);
	public native void nativeFacebookOnSharePostComplete(int inRequestId, boolean success);
	public native void nativeFacebookOnWriteAchievementsComplete(int inRequestId, boolean success);

	/**
	 * These two tracker notifications carry no request id, because they are not tied to any one
	 * call.
	 */
	public native void nativeFacebookOnAccessTokenChange(String accessToken);
	public native void nativeFacebookOnProfileChange(String name);
}
