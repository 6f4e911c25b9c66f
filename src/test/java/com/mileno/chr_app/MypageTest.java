/*
 * Exercises my page's list, which shows favourites from MyMusicDB and, after the page's third
 * button, folders imported from the video directory. Each row has download, play and delete
 * buttons, and tapping a row ticks it for the page's bulk delete button. Deletes on the downloads
 * tab wait for a confirmation dialog, but deletes on the favourites tab do not. The list refreshes
 * only after the main looper runs posted work, so each step waits on the row count.
 */
package com.mileno.chr_app;

import static com.mileno.chr_app.TestSupport.playerNames;
import static com.mileno.chr_app.TestSupport.row;
import static com.mileno.chr_app.TestSupport.tap;
import static com.mileno.chr_app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.db.MyMusicDB;
import com.mileno.chr_app.db.MyMusicDownDB;
import com.mileno.chr_app.pub.ListInfo;
import com.mileno.chr_app.pub.Pub;
import com.mileno.chr_app.service.DownLoadService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My page's favourites and downloads tabs. */
@RunWith(RobolectricTestRunner.class)
public class MypageTest extends TestSupport {

	/**
	 * Reads a row's name from a view that the adapter builds fresh, so the text matches the
	 * current data and not a recycled view.
	 */
	private static String name(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.itempage_textView1)).getText().toString();
	}

	/**
	 * Fails unless the latest dialog carries the delete confirmation message, and then presses the
	 * given button on it.
	 */
	private static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除选中视频吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
	}

	@Test
	public void favouritesRowDownloadPlayDeleteAndBulkDelete() throws Exception {
		new File(Pub.APPROOTFILEVIDEO).mkdirs();
		MyMusicDB db = new MyMusicDB(org.robolectric.RuntimeEnvironment.getApplication());
		// Adds four favourites with ids 101 to 104, named a to d, which the list shows at
		// positions 0 to 3.
		for (String[] e : new String[][] { { "101", "a" }, { "102", "b" }, { "103", "c" }, { "104", "d" } }) {
			db.addContact(entry(e[0], e[1]));
		}
		// The service's list is static, so it is cleared to make index 0 the entry queued below.
		DownLoadService.getList().clear();
		MainActivity activity = TestSupport.startMain();
		View page = TestSupport.page(activity, R.id.button4, R.id.mypage_listView1);
		final ListView list = page.findViewById(R.id.mypage_listView1);
		waitFor(() -> list.getCount() == 4);

		// Row 1 is b. Its download button queues b, starts the service and opens the download info
		// screen.
		row(list, 1).findViewById(R.id.itempage_button1).performClick();
		assertEquals("b", DownLoadService.getList().get(0).getVideoName());
		assertEquals(DownLoadService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(DownLoadInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		row(list, 2).findViewById(R.id.itempage_button2).performClick();
		assertEquals(Arrays.asList("c"), playerNames());

		// Row 2 (c) is ticked before the single delete removes a. The bulk delete below ticks b
		// and d and leaves only c, so the single delete cleared c's tick.
		tap(list, 2);
		row(list, 0).findViewById(R.id.itempage_button3).performClick();
		waitFor(() -> list.getCount() == 3);
		assertEquals("b", name(list, 0));

		tap(list, 0);
		tap(list, 2);
		// No dialog is answered here, so the favourites tab deletes at once, and the database is
		// left with only c.
		page.findViewById(R.id.mypage_button2).performClick();
		waitFor(() -> list.getCount() == 1);
		assertEquals("c", name(list, 0));
		assertEquals(1, db.getContactsCount());
	}

	@Test
	public void downloadsTabImportsFoldersAndDeletesOnConfirm() throws Exception {
		File video = new File(Pub.APPROOTFILEVIDEO);
		// Each folder gets one file named after it plus _1. x.info and datx are the two folders
		// the import skips, as the final directory listing shows.
		for (String folder : new String[] { "one.mp4", "two.flv", "three.mp4", "x.info", "datx", "ab" }) {
			new File(video, folder).mkdirs();
			assertTrue(new File(video, folder + "/" + folder + "_1").createNewFile());
		}
		File empty = new File(video, "empty");
		empty.mkdirs();
		// The cover is named after the folder plus .jpg, and deleting one.mp4 must remove it as
		// well.
		File cover = new File(Pub.APPROOTFILEIMG + "one.mp4.jpg");
		cover.getParentFile().mkdirs();
		Files.copy(new File("stubs/media/thumbnail/t101.png").toPath(), cover.toPath());

		MainActivity activity = TestSupport.startMain();
		View page = TestSupport.page(activity, R.id.button4, R.id.mypage_listView1);
		final ListView list = page.findViewById(R.id.mypage_listView1);
		page.findViewById(R.id.mypage_button3).performClick();
		waitFor(() -> list.getCount() == 4);
		assertFalse(empty.exists());
		for (ListInfo info : new MyMusicDownDB(activity).getAllContacts()) {
			// The suffix is the text after the first dot, so two.flv gives flv. For ab, indexOf
			// returns -1, and -1 + 1 = 0 gives the whole name ab.
			assertEquals(info.getVideoName().substring(info.getVideoName().indexOf('.') + 1), info.getVideoSuffixes());
		}

		// The import does not fix the row order, so the row is located by its name.
		int first = Arrays.asList(name(list, 0), name(list, 1), name(list, 2), name(list, 3)).indexOf("one.mp4");
		row(list, first).findViewById(R.id.itempage_button3).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(new File(video, "one.mp4").exists());
		assertEquals(4, list.getCount());

		row(list, first).findViewById(R.id.itempage_button3).performClick();
		// The cancelled dialog is still the latest one, so the test waits until that latest dialog
		// is showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> list.getCount() == 3);
		assertFalse(new File(video, "one.mp4").exists());
		assertFalse(cover.exists());

		// The row at position 2 is not ticked, so it survives the bulk delete of rows 0 and 1.
		String kept = name(list, 2);
		tap(list, 0);
		tap(list, 1);
		page.findViewById(R.id.mypage_button2).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> list.getCount() == 1);
		assertEquals(new HashSet<String>(Arrays.asList("x.info", "datx", kept)), new HashSet<String>(Arrays.asList(video.list())));

		// A tick on the downloads tab does not carry over to the favourites tab.
		MyMusicDB favourites = new MyMusicDB(activity);
		favourites.addContact(entry("101", "favourite"));
		// Row 0 is ticked on the downloads tab, then button 1 switches to favourites. A bulk
		// delete there must remove nothing, because the tick belongs to the other tab.
		tap(list, 0);
		page.findViewById(R.id.mypage_button1).performClick();
		waitFor(() -> name(list, 0).equals("favourite"));
		page.findViewById(R.id.mypage_button2).performClick();
		assertEquals(1, favourites.getContactsCount());
	}
}
