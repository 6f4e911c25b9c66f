package com.mileno.chr_app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.mileno.chr_app.pub.ListInfo;
import com.mileno.chr_app.pub.Pub;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import mediaserver.MediaServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The tests' base: a clean app folder for each test, the media server, entries from its
 * catalogue, and waiting for the app's threads while the main looper runs what they post.
 */
public class TestSupport {
	public static final String SERVER = "http://media.example/media/dance/";

	/** The app's folder outlives a test (Pub keeps its path), so each test starts without it. */
	@Before
	public void clearAppFolder() throws Exception {
		File root = new File(Pub.APPROOTFILE);
		if (root.exists()) {
			Files.walk(root.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	public static void startServer() throws Exception {
		MediaServer.start();
	}

	/** An entry of the media server's catalogue, under the given name. */
	public static ListInfo entry(String id, String name) {
		ListInfo info = new ListInfo();
		info.setVideoId(id);
		info.setVideoName(name);
		info.setVideoUrl(SERVER + "fw/song/json_video.php?id=" + id);
		info.setVideoThrmUrl(SERVER + "thumbnail/t101.png");
		return info;
	}

	/** Starts MainActivity with the media server, past the first start's help. */
	public static MainActivity startMain() throws Exception {
		startServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("isLookHelp", 0).edit().putInt("islook", 1).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a list's row, as a user checks it. */
	public static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	/** The names of the entries handed to the player. */
	@SuppressWarnings("unchecked")
	public static List<String> playerNames() throws Exception {
		Field field = PlayerActivity.class.getDeclaredField("allVideoList");
		field.setAccessible(true);
		List<String> names = new ArrayList<String>();
		for (ListInfo info : (List<ListInfo>) field.get(null)) {
			names.add(info.getVideoName());
		}
		return names;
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
