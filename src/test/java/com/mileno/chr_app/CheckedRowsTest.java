/*
 * Robolectric tests of the multi-select actions on MainActivity's home and search lists: playing
 * checked rows, adding them to favourites, and a row's own play button. Each test starts
 * MainActivity through TestSupport and waits until a list shows its 7 served entries. It then
 * checks toasts, the PlayerActivity start, the names TestSupport.playerNames reports, and the
 * favourites database and my-page list.
 */
package com.mileno.chr_app;

import static com.mileno.chr_app.TestSupport.playerNames;
import static com.mileno.chr_app.TestSupport.row;
import static com.mileno.chr_app.TestSupport.tap;
import static com.mileno.chr_app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.db.MyMusicDB;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Play or add to favourites the checked rows of home and search, and a row's play. */
@RunWith(RobolectricTestRunner.class)
public class CheckedRowsTest extends TestSupport {

	/**
	 * getNextStartedActivity consumes the recorded intent, so each call checks the next start
	 * after the previous one.
	 */
	private static void assertPlayerStarted(Activity activity) {
		assertEquals(PlayerActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void playCheckedRowsInListOrder() throws Exception {
		MainActivity activity = TestSupport.startMain();
		final ListView home = activity.findViewById(R.id.home_listview);
		waitFor(() -> home.getCount() == 7);
		activity.findViewById(R.id.home_play).performClick();
		// With nothing checked, play shows a toast and starts nothing.
		assertEquals("至少选择一项", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Rows are tapped 2 then 0, yet the names are expected in list order, row 0 first; play
		// then clears the checks.
		tap(home, 2);
		tap(home, 0);
		activity.findViewById(R.id.home_play).performClick();
		assertPlayerStarted(activity);
		assertEquals(Arrays.asList("街舞基础教学", "拉丁舞入门"), playerNames());
		assertFalse(home.isItemChecked(0));

		View search = TestSupport.page(activity, R.id.button2, R.id.search_listview);
		final ListView results = search.findViewById(R.id.search_listview);
		waitFor(() -> results.getCount() == 7);
		// The search list has its own checks; only row 4 is sent to the player.
		tap(results, 4);
		search.findViewById(R.id.search_button1).performClick();
		assertPlayerStarted(activity);
		assertEquals(Arrays.asList("机械舞分解动作"), playerNames());
	}

	@Test
	public void addCheckedRowsToFavouritesOnce() throws Exception {
		MainActivity activity = TestSupport.startMain();
		final ListView home = activity.findViewById(R.id.home_listview);
		waitFor(() -> home.getCount() == 7);
		tap(home, 0);
		tap(home, 1);
		activity.findViewById(R.id.home_addpage).performClick();
		// Adding shows a toast and clears the home checks, as play does.
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isItemChecked(0));

		View search = TestSupport.page(activity, R.id.button2, R.id.search_listview);
		final ListView results = search.findViewById(R.id.search_listview);
		waitFor(() -> results.getCount() == 7);
		tap(results, 0);
		tap(results, 3);
		search.findViewById(R.id.search_button2).performClick();
		// Four checked rows but 3 saved: the count expects one search row to repeat an entry
		// already added from home, stored only once.
		assertEquals(3, new MyMusicDB(activity).getContactsCount());

		final ListView favourites = TestSupport.page(activity, R.id.button4, R.id.mypage_listView1)
				.findViewById(R.id.mypage_listView1);
		// The my-page list is expected to show the same 3 favourites.
		waitFor(() -> favourites.getCount() == 3);
	}

	@Test
	public void rowPlayButtonPlaysThatEntryAlone() throws Exception {
		MainActivity activity = TestSupport.startMain();
		final ListView home = activity.findViewById(R.id.home_listview);
		waitFor(() -> home.getCount() == 7);
		// Row 0 stays checked, yet a row's own play sends only that row's entry, here row 3.
		tap(home, 0);
		row(home, 3).findViewById(R.id.itemhome_button2).performClick();
		assertPlayerStarted(activity);
		assertEquals(Arrays.asList("少儿舞蹈小星星"), playerNames());

		View search = TestSupport.page(activity, R.id.button2, R.id.search_listview);
		final ListView results = search.findViewById(R.id.search_listview);
		waitFor(() -> results.getCount() == 7);
		// The row play button works the same way in the search list, here for row 5.
		row(results, 5).findViewById(R.id.itemhome_button2).performClick();
		assertPlayerStarted(activity);
		assertEquals(Arrays.asList("中国好舞蹈精选"), playerNames());
	}
}
