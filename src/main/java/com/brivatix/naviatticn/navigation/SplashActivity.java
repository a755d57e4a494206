/*
 * Shows the splash layout, then after SPLASH_TIME closes itself with a hold-and-fade-out
 * transition.
 */
package com.brivatix.naviatticn.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.brivatix.naviatticn.R;

/**
 * Shown over MainActivity while it starts; closes itself after a short time.
 */
public class SplashActivity extends Activity {
	/**
	 * Delay in milliseconds. MainScreenTest idles three seconds and then expects the splash to be
	 * finishing, so this must stay below that.
	 */
	private static final long SPLASH_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				// Runs after finish() so this pair replaces the default closing animation.
				overridePendingTransition(R.drawable.activity_anim_hold, R.drawable.activity_anim_fade_out);
			}
		}, SPLASH_TIME);
	}
}
