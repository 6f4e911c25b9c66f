/*
 * Drives PlayerActivity through the shadow VideoView. The activity sets a path, and the test fires
 * the prepared and completion listeners by hand to advance one episode at a time. Episodes come
 * from a downloaded folder's files, from fail.info for episodes missing on disk, or from the media
 * server when the folder is removed for age. The title under test is the content description of
 * the private mc view, which gives the entry name and the episode out of the count.
 */
package com.mileno.chr_app;

import static com.mileno.chr_app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.pub.ListInfo;
import com.mileno.chr_app.pub.Pub;
import com.mileno.chr_app.pub.VideoTools;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The player, from downloaded folders and from the media server. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest extends TestSupport {
	private ActivityController<PlayerActivity> controller;
	private PlayerActivity player;
	private ShadowVideoView video;

	@Before
	public void startMediaServer() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * The entries go into the player's static list before the activity is built. play rebuilds
	 * controller, player and video on each call.
	 */
	private void play(ListInfo... entries) {
		List<ListInfo> list = new ArrayList<ListInfo>();
		for (ListInfo e : entries) {
			list.add(e);
		}
		PlayerActivity.InitVideoList(list);
		controller = Robolectric.buildActivity(PlayerActivity.class).setup();
		player = controller.get();
		video = shadowOf((VideoView) player.findViewById(R.id.videoview));
	}

	/** Waits for the player to set a path and returns it, prepared, with the controller's title. */
	private String[] next(final String before) throws Exception {
		// Pass null to wait for the first path, or pass the previous path to wait until the player
		// has moved on.
		waitFor(() -> video.getVideoPath() != null && !video.getVideoPath().equals(before));
		video.getOnPreparedListener().onPrepared(null);
		Field mc = PlayerActivity.class.getDeclaredField("mc");
		mc.setAccessible(true);
		return new String[] { video.getVideoPath(), String.valueOf(((android.view.View) mc.get(player)).getContentDescription()) };
	}

	private void complete() {
		video.getOnCompletionListener().onCompletion(null);
	}

	/**
	 * Each file holds its own name, GBK-encoded. setLastModified changes nothing if fail.info does
	 * not exist, so infoAge counts only when fail.info is among the files or is written after this
	 * call.
	 */
	private static File folder(String name, long infoAge, String... files) throws Exception {
		File dir = new File(Pub.APPROOTFILEVIDEO + name);
		dir.mkdirs();
		for (String f : files) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, f))) {
				out.write(f.getBytes("GBK"));
			}
		}
		new File(dir, "fail.info").setLastModified(System.currentTimeMillis() - infoAge);
		return dir;
	}

	@Test
	public void downloadedFolderPlaysItsFilesWithTheFailedEpisodeInPlace() throws Exception {
		File dir = folder("a", 0, "a_1.mp4", "a_3.mp4", "fail.info");
		// Overwrites fail.info to declare three episodes and to give the server URL for episode 2.
		// a_1 and a_3 on disk fill episodes 1 and 3, so the titles read 1/3 and then 2/3.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "fail.info"))) {
			out.write(("3#-#" + SERVER + "video/101_2.mp4!-!2#-#").getBytes("GBK"));
		}
		play(entry("101", "a"));
		String[] first = next(null);
		assertEquals(new File(dir, "a_1.mp4").getPath(), first[0]);
		assertEquals("a 第1/3集", first[1]);
		complete();
		String[] second = next(first[0]);
		assertEquals(SERVER + "video/101_2.mp4", second[0]);
		assertEquals("a 第2/3集", second[1]);
		complete();
		assertEquals(new File(dir, "a_3.mp4").getPath(), next(second[0])[0]);
	}

	@Test
	public void expiredFolderIsRemovedAndEpisodesComeFromTheServer() throws Exception {
		// gs is cleared so the last assertion shows that loading from the server set it to mp4.
		VideoTools.gs = null;
		// fail.info is made seven hours old. The test expects that age to delete the folder and
		// send every episode through the server.
		File dir = folder("b", 7 * 3600 * 1000L, "b_1.mp4", "fail.info");
		play(entry("102", "b"));
		String[] first = next(null);
		assertEquals(SERVER + "video/102_1.mp4", first[0]);
		assertEquals("b 第1/2集", first[1]);
		assertFalse(dir.exists());
		assertEquals("mp4", VideoTools.gs);
	}

	@Test
	public void twoEntriesPlayInOrderUnderTheirOwnNames() throws Exception {
		File dir = folder("first", 0, "first_1.mp4");
		// fail.info is empty here, yet the local first_1.mp4 still plays as episode 1 of 1.
		assertTrue(new File(dir, "fail.info").createNewFile());
		play(entry("101", "first"), entry("104", "second"));
		String[] first = next(null);
		assertEquals(new File(dir, "first_1.mp4").getPath(), first[0]);
		assertEquals("first 第1/1集", first[1]);
		complete();
		String[] second = next(first[0]);
		assertEquals(SERVER + "video/104_1.mp4", second[0]);
		assertEquals("second 第1/1集", second[1]);
	}

	@Test
	public void resumeOffersTheLastEpisodeWatched() throws Exception {
		// Watches episodes 1 and 2 of id 101, so the next start with the same id has a
		// last-watched episode to offer.
		play(entry("101", "c"));
		String[] first = next(null);
		complete();
		String[] second = next(first[0]);
		player.finish();

		play(entry("101", "c"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message names episode 2. The positive button resumes at that path, and the
		// negative button below restarts from the first path.
		assertEquals("您上次观看到第2集，\n是否继续观看?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(second[0], next(null)[0]);
		player.finish();

		play(entry("101", "c"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(first[0], next(null)[0]);
	}

	@Test
	public void entryWithoutEpisodesToastsAndPlaybackMovesOn() throws Exception {
		// Id 999 has no episodes, so the player shows the load-failure toast and moves on to d.
		play(entry("999", "missing"), entry("102", "d"));
		waitFor(() -> "Video load fail".equals(ShadowToast.getTextOfLatestToast()));
		String[] next = next(null);
		assertEquals(SERVER + "video/102_1.mp4", next[0]);
		assertEquals("d 第1/2集", next[1]);
		complete();
		String[] second = next(next[0]);
		// When d's two episodes are done, playback comes back round to the missing entry, which
		// fails again.
		complete();
		// The missing entry fails again and does not replay d's episodes under its own name.
		assertEquals("d 第1/2集", next(second[0])[1]);
	}

	@Test
	public void playerLeftWhileLoadingStartsNothing() throws Exception {
		play(entry("104", "e"));
		// The activity is torn down while its load is still running. The sleep gives that load
		// time to finish, and idle runs what it posted, so a null path shows the result was
		// dropped.
		controller.pause().stop().destroy();
		Thread.sleep(4000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(video.getVideoPath());
	}

	@Test
	public void backTwiceExitsAndVolumeKeysChangeTheMusicVolume() throws Exception {
		play(entry("104", "e"));
		next(null);
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		// Setting the volume to 5 leaves room to step up once and back down once.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The first back press only shows a toast. The second press finishes the player.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再次点击退出播放", ShadowToast.getTextOfLatestToast());
		assertFalse(player.isFinishing());
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
	}
}
