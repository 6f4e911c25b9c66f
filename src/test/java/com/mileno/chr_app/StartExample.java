/*
 * Starts whatever activity the package manager reports as the launcher, waits for the home list
 * and its thumbnails, prints the bottom buttons, the home buttons and the list rows, and draws the
 * window into a PNG. The class does not extend TestSupport, so the app folder is not cleared first
 * and files from earlier runs stay in place.
 */
package com.mileno.chr_app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mileno.DanceVideo.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The start example, not part of the test run: launches the launcher activity with the media
 * server, prints what the main screen shows and saves target/main-screen.png.
 * mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException if the launcher is not MainActivity or a subclass
		// of it.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), launch).setup().get();
		final ListView home = activity.findViewById(R.id.home_listview);
		TestSupport.waitFor(() -> home.getCount() > 0);
		// The sleep gives thumbnail loads time to finish, and the always-true wait then idles the
		// main looper once to apply what they posted.
		Thread.sleep(500); // thumbnails
		TestSupport.waitFor(() -> true);

		System.out.println("== " + launch.getComponent().getClassName() + " ==");
		// peek leaves the intent queued, and it is null unless something such as first-start help
		// was started.
		Intent started = Shadows.shadowOf(activity).peekNextStartedActivity();
		if (started != null) {
			System.out.println("opens over it: " + started.getComponent().getShortClassName());
		}
		ViewGroup bottom = activity.findViewById(R.id.bottomView1);
		StringBuilder buttons = new StringBuilder();
		for (int id : new int[] { R.id.button1, R.id.button2, R.id.button3, R.id.button4 }) {
			buttons.append(' ').append(((Button) bottom.findViewById(id)).getText());
		}
		System.out.println("bottom buttons:" + buttons);
		System.out.println("home page buttons: " + ((Button) activity.findViewById(R.id.home_classfiy)).getText() + " "
				+ ((Button) activity.findViewById(R.id.home_play)).getText() + " "
				+ ((Button) activity.findViewById(R.id.home_addpage)).getText());
		System.out.println("home list:");
		for (int i = 0; i < home.getCount(); i++) {
			View row = TestSupport.row(home, i);
			System.out.println("  " + ((TextView) row.findViewById(R.id.itemhome_textView1)).getText());
		}

		View decor = activity.getWindow().getDecorView();
		// The bitmap matches the decor view. The qualifiers fix 360 by 640 dp at xhdpi, which is
		// 720 by 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so opening the stream fails if target
		// does not exist there.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/main-screen.png");
	}
}
