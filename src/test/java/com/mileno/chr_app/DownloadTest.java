/*
 * Robolectric tests of DownLoadService and DownLoadInfoActivity against the test media server.
 * Queued entries are downloaded episode by episode into a folder under Pub.APPROOTFILEVIDEO, with
 * a cover under Pub.APPROOTFILEIMG and failed episodes recorded in fail.info; the progress screen
 * follows the service and closes when it ends. setUp starts the server, empties the static queue
 * and creates both folders; runService creates the service and waits until it stops itself. The
 * After method destroys whatever service the test left in the field.
 */
package com.mileno.chr_app;

import static com.mileno.chr_app.TestSupport.row;
import static com.mileno.chr_app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.db.MyMusicDB;
import com.mileno.chr_app.db.MyMusicDownDB;
import com.mileno.chr_app.pub.ListInfo;
import com.mileno.chr_app.pub.ParseInfoTools;
import com.mileno.chr_app.pub.Pub;
import com.mileno.chr_app.service.DownLoadService;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The download service and its progress screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends TestSupport {
	/**
	 * Set by runService or directly by a test; a test that destroys it itself sets it to null so
	 * the After method does not destroy it again.
	 */
	private ServiceController<DownLoadService> service;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// The queue is static, so entries left by an earlier test would otherwise be downloaded
		// again.
		DownLoadService.getList().clear();
		new File(Pub.APPROOTFILEVIDEO).mkdirs();
		new File(Pub.APPROOTFILEIMG).mkdirs();
	}

	/** Starts the service on what is queued and waits for it to stop itself; after the test it is destroyed. */
	private ServiceController<DownLoadService> runService() throws Exception {
		// Only create is called, with no start command; the test expects that to begin work on the
		// queue.
		final ServiceController<DownLoadService> created = Robolectric.buildService(DownLoadService.class).create();
		waitFor(() -> shadowOf(created.get()).isStoppedBySelf());
		service = created;
		return created;
	}

	@After
	public void destroyService() {
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void homeDownloadSavesEpisodesCoverAndDownloadsRow() throws Exception {
		MainActivity activity = TestSupport.startMain();
		final ListView home = activity.findViewById(R.id.home_listview);
		waitFor(() -> home.getCount() == 7);
		// Tapping row 1's download icon must start the service, open the progress screen and save
		// the entry to favourites, count 1.
		row(home, 1).findViewById(R.id.itemhome_button1).performClick();
		assertEquals(DownLoadService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(DownLoadInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, new MyMusicDB(activity).getContactsCount());

		runService();
		String name = "街舞进阶组合";
		File dir = new File(Pub.APPROOTFILEVIDEO + name);
		// Each of the two episodes is 40 KiB (40 * 1024 = 40960 bytes), and the folder holds
		// nothing else, not even fail.info.
		assertEquals(40 * 1024, new File(dir, name + "_1.mp4").length());
		assertEquals(40 * 1024, new File(dir, name + "_2.mp4").length());
		assertEquals(2, dir.list().length);
		// The first download creates the table, which also imports the folder being filled.
		List<ListInfo> downloads = new MyMusicDownDB(activity).getAllContacts();
		// The entry just downloaded is expected to be the last row.
		ListInfo saved = downloads.get(downloads.size() - 1);
		assertEquals("102", saved.getVideoId());
		assertEquals(name, saved.getVideoName());
		assertEquals("mp4", saved.getVideoSuffixes());
		final File cover = new File(Pub.APPROOTFILEIMG + name + ".jpg");
		// Polled rather than checked once: the test does not rely on the cover being written
		// before the service stops.
		waitFor(() -> cover.length() > 0);
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("正在下载"));

		ImageView icon = row(home, 1).findViewById(R.id.itemhome_button1);
		// After the download the row shows down_on and its icon has no click listener, so it
		// cannot queue the entry again.
		assertEquals(R.drawable.down_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertFalse(icon.hasOnClickListeners());
	}

	@Test
	public void failedEpisodeIsWrittenToFailInfoUnderItsOwnNumber() throws Exception {
		// Entry 105 is expected to give two episodes: the first is saved and the second fails,
		// leaving neither a .mp4 nor a .dat file.
		DownLoadService.ListAddData(entry("105", "failed"));
		runService();
		File dir = new File(Pub.APPROOTFILEVIDEO + "failed");
		assertTrue(new File(dir, "failed_1.mp4").exists());
		assertFalse(new File(dir, "failed_2.mp4").exists());
		assertFalse(new File(dir, "failed_2.dat").exists());
		String url = SERVER + "video/105_2.mp4";
		// fail.info is GBK text of number, "#-#", url, "!-!", then the number again and "#-#"; for
		// episode 2 that is "2#-#" + url + "!-!2#-#".
		assertEquals("2#-#" + url + "!-!2#-#", new String(Files.readAllBytes(new File(dir, "fail.info").toPath()), "GBK"));
		Map<Integer, String> failed = new HashMap<Integer, String>();
		// ParseInfoTools fills the map it is given, so the result is read from failed: only key 2,
		// mapped to its url.
		new ParseInfoTools(new File(dir, "fail.info").getPath(), failed);
		assertEquals(1, failed.size());
		assertEquals(url, failed.get(2));
	}

	@Test
	public void entryThatResolvesToNothingEndsTheQueue() throws Exception {
		// 999 resolves to no episodes; the service then stops without creating a folder for either
		// entry.
		DownLoadService.ListAddData(entry("999", "none"));
		DownLoadService.ListAddData(entry("104", "later"));
		runService();
		assertFalse(new File(Pub.APPROOTFILEVIDEO + "none").exists());
		assertFalse(new File(Pub.APPROOTFILEVIDEO + "later").exists());
		// "later" was queued second and is now first, so the entry that resolved to nothing was
		// removed and the next one left in the queue.
		assertEquals("later", DownLoadService.getList().get(0).getVideoName());
	}

	@Test
	public void progressScreenFollowsTheServiceAndClosesWhenItEnds() throws Exception {
		// The screen is set up before anything is queued, so it must pick up the service's
		// progress on its own.
		ActivityController<DownLoadInfoActivity> screen = Robolectric.buildActivity(DownLoadInfoActivity.class).setup();
		DownLoadInfoActivity info = screen.get();
		DownLoadService.ListAddData(entry("102", "progress"));
		runService();
		// The values after the last episode: " 100%" with a leading space, the bar at 100, the
		// entry name, and "第2/2集" for episode 2 of 2.
		assertEquals(" 100%", ((TextView) info.findViewById(R.id.downinfo_textView2)).getText().toString());
		assertEquals(100, ((ProgressBar) info.findViewById(R.id.downinfo_progressBar1)).getProgress());
		assertEquals("progress", ((TextView) info.findViewById(R.id.downinfo_textView3)).getText().toString());
		assertEquals("第2/2集", ((TextView) info.findViewById(R.id.downinfo_textView4)).getText().toString());

		// The foreground notification's tap intent targets MainActivity; it is kept and replayed
		// below.
		Intent tap = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// Destroying here and clearing the field keeps the After method from destroying it twice;
		// the open screen must then finish.
		service.destroy();
		service = null;
		waitFor(() -> info.isFinishing());

		TestSupport.startMain();
		// A MainActivity built from the tap intent must open DownLoadInfoActivity, which
		// MainActivity does only for the download extra.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		assertEquals(DownLoadInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closeOnlyClosesAndStopEndsTheService() throws Exception {
		DownLoadService.ListAddData(entry("107", "stopped"));
		// Created without waiting, so downloading is still under way while the screen's buttons
		// are tried.
		service = Robolectric.buildService(DownLoadService.class).create();
		DownLoadInfoActivity first = Robolectric.buildActivity(DownLoadInfoActivity.class).setup().get();
		// button2 only closes the screen; the service instance is still set.
		first.findViewById(R.id.downinfo_button2).performClick();
		assertTrue(first.isFinishing());
		assertTrue(DownLoadService.instance != null);

		final File dir = new File(Pub.APPROOTFILEVIDEO + "stopped");
		// Waits until episode 2's file exists, so episode 1 is already done with before the stop.
		waitFor(() -> new File(dir, "stopped_2.mp4").exists());
		DownLoadInfoActivity second = Robolectric.buildActivity(DownLoadInfoActivity.class).setup().get();
		// button1 stops the download: the service stops itself and episode 3 is never written.
		second.findViewById(R.id.downinfo_button1).performClick();
		assertTrue(second.isFinishing());
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		assertFalse(new File(dir, "stopped_3.mp4").exists());
		// Episode 1 failed before the stop and stays in fail.info with the rest.
		Map<Integer, String> failed = new HashMap<Integer, String>();
		new ParseInfoTools(new File(dir, "fail.info").getPath(), failed);
		// Episode 3, never reached, is listed as failed too, so a stopped download leaves its
		// remaining episodes in fail.info.
		assertEquals(SERVER + "video/107_1.mp4", failed.get(1));
		assertEquals(SERVER + "video/107_3.mp4", failed.get(3));
	}
}
