/*
 * Creates the Facebook helper in onCreate and has it configure the SDK at once. It then passes
 * every activity result and the activity's teardown on to that helper. facebookHelper stays null
 * until onCreate has run.
 */
package com.evrivel.ue4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The program's start. It owns the FacebookHelper that the engine's native code calls and hands
 * it the activity's results and its teardown.
 */
public class GameActivity extends Activity
{
	public FacebookHelper facebookHelper;

	private Logger logger = new Logger();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		facebookHelper = new FacebookHelper(this, logger);
		facebookHelper.configureFacebookService();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		facebookHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		// Runs before super.onDestroy(), while the activity is still whole.
		facebookHelper.onDestroy();

		super.onDestroy();
	}
}
