package com.mileno.chr_app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.util.concurrent.Callable;

import mediaserver.MediaServer;

/**
 * Helpers for the tests: the media server, and waiting for the app's threads while the main
 * looper runs what they post.
 */
public class TestSupport {

	public static void startServer() throws Exception {
		MediaServer.start();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** The list's row at a position, as its adapter builds it. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Opens a page with its bottom button and returns the page that holds the view. */
	public static View page(Activity activity, int buttonId, int viewId) {
		activity.findViewById(buttonId).performClick();
		View view = activity.findViewById(viewId);
		while (!(view.getParent() instanceof ViewPager)) {
			view = (View) view.getParent();
		}
		return view;
	}
}
