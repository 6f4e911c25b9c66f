/*
 * Stand-in for the Vitamio library's R: its resources are merged into the app's, so its
 * ic_launcher carries the app's id.
 */
package io.vov.vitamio;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = com.mileno.DanceVideo.R.drawable.ic_launcher;
	}
}
