package com.mileno.chr_app;

import android.app.Activity;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.mileno.DanceVideo.R;

/**
 * Shows the about text, or the copyright text when shareclick is "copyright".
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calling equals on the literal means a missing extra (null) falls through to the about
		// layout instead of throwing.
		if ("copyright".equals(getIntent().getStringExtra("shareclick"))) {
			setContentView(R.layout.activity_copyright);
		} else {
			setContentView(R.layout.activity_aboutus);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
