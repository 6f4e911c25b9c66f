/*
 * Stand-in for Vitamio's MediaController: Android's own controller. It has no title line, so the
 * title that the player gives it becomes its content description.
 */
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {
	public MediaController(Context context) {
		super(context);
	}

	public void setFileName(String name) {
		setContentDescription(name);
	}
}
