/*
 * Robolectric tests of the pages that load from the test media server. They cover home rows with
 * their thumbnail and a download icon that follows folder state, the class popup that filters
 * home, and search by keyboard action, search icon and clear. They also cover the photo grid
 * opening its pager, and the no-connection image that retries on tap while the server is down. The
 * name, icon and popup helpers only read rows and windows, and loads are awaited with waitFor.
 */
package com.mileno.chr_app;

import static com.mileno.chr_app.TestSupport.row;
import static com.mileno.chr_app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.pub.Pub;
import com.mileno.chr_app.view.ClassfiyView;

import java.io.File;
import java.util.List;

import mediaserver.MediaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The lists that load from the media server. */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest extends TestSupport {

	private static String name(ListView list, int position) {
		// Reads the title text of the row at position.
		return ((TextView) row(list, position).findViewById(R.id.itemhome_textView1)).getText().toString();
	}

	private static int icon(ListView list, int position) {
		ImageView download = row(list, position).findViewById(R.id.itemhome_button1);
		// Returns the resource id the icon's drawable was created from, so states compare as
		// R.drawable ids.
		return shadowOf(download.getDrawable()).getCreatedFromResId();
	}

	/** The class list in the window that ClassfiyView adds last. */
	private static ExpandableListView popup(Context context) {
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
		// The expandable list is looked up inside that last window's view.
		return windows.get(windows.size() - 1).findViewById(R.id.expandableListView);
	}

	@Test
	public void homeListShowsServerEntriesWithThumbnailAndDownloadState() throws Exception {
		MainActivity activity = TestSupport.startMain();
		final ListView home = activity.findViewById(R.id.home_listview);
		waitFor(() -> home.getCount() == 7);
		assertEquals("街舞基础教学", name(home, 0));
		final ImageView thumb = row(home, 0).findViewById(R.id.itemhome_imageView1);
		// Waits for a decoded bitmap 160 wide, the sized thumbnail, rather than the no_image
		// placeholder.
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 160);

		// The icon is read afresh each time, so it follows the folder: none gives down, a folder
		// gives down_on, a folder holding fail.info gives down_on2.
		assertEquals(R.drawable.down, icon(home, 1));
		File folder = new File(Pub.APPROOTFILEVIDEO + name(home, 1));
		folder.mkdirs();
		assertEquals(R.drawable.down_on, icon(home, 1));
		assertTrue(new File(folder, "fail.info").createNewFile());
		assertEquals(R.drawable.down_on2, icon(home, 1));
	}

	@Test
	public void classButtonTogglesPopupAndChildFilters() throws Exception {
		MainActivity activity = TestSupport.startMain();
		final ListView home = activity.findViewById(R.id.home_listview);
		waitFor(() -> home.getCount() == 7);
		View classButton = activity.findViewById(R.id.home_classfiy);
		classButton.performClick();
		assertNotNull(ClassfiyView.instance);
		// The background follows the popup: home_b3_on while it is open and ClassfiyView.instance
		// is set, home_b3 and null after the second click.
		assertEquals(R.drawable.home_b3_on, shadowOf(classButton.getBackground()).getCreatedFromResId());
		classButton.performClick();
		assertNull(ClassfiyView.instance);
		assertEquals(R.drawable.home_b3, shadowOf(classButton.getBackground()).getCreatedFromResId());

		classButton.performClick();
		ExpandableListView classes = popup(activity);
		classes.expandGroup(0);
		// With group 0 expanded, flat position 0 is the group and 1 its first child; choosing a
		// child closes the popup and leaves 2 rows.
		classes.performItemClick(null, 2, 0); // group 0, child 1: <教学>街舞
		waitFor(() -> home.getCount() == 2);
		assertNull(ClassfiyView.instance);
		assertEquals("街舞基础教学", name(home, 0));
		assertEquals("街舞进阶组合", name(home, 1));

		classButton.performClick();
		classes = popup(activity);
		classes.expandGroup(0);
		// Choosing 显示全部 restores all 7 rows.
		classes.performItemClick(null, 13, 0); // group 0, last child: 显示全部
		waitFor(() -> home.getCount() == 7);
	}

	@Test
	public void searchByKeyboardActionIconAndDelete() throws Exception {
		MainActivity activity = TestSupport.startMain();
		View search = TestSupport.page(activity, R.id.button2, R.id.search_listview);
		final ListView results = search.findViewById(R.id.search_listview);
		waitFor(() -> results.getCount() == 7);
		EditText text = search.findViewById(R.id.searchedit_editText1);

		text.setText("拉丁");
		// IME_ACTION_SEARCH runs the search as the keyboard's search key would.
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> results.getCount() == 1);
		assertEquals("拉丁舞入门", name(results, 0));

		text.setText("没有这个舞");
		search.findViewById(R.id.searchedit_imageView4).performClick();
		// No match empties the list, but the list stays visible.
		waitFor(() -> results.getCount() == 0 && results.getVisibility() == View.VISIBLE);

		// imageView3 clears the text and the full list of 7 comes back.
		search.findViewById(R.id.searchedit_imageView3).performClick();
		assertEquals("", text.getText().toString());
		waitFor(() -> results.getCount() == 7);
	}

	@Test
	public void photoGridShowsStarImagesAndOpensPager() throws Exception {
		MainActivity activity = TestSupport.startMain();
		final GridView grid = TestSupport.page(activity, R.id.button3, R.id.gridView1).findViewById(R.id.gridView1);
		waitFor(() -> grid.getCount() == 4);
		// The cell is built straight from the adapter so the test holds the same ImageView the
		// loader fills.
		View item = grid.getAdapter().getView(1, null, grid);
		final ImageView image = item.findViewById(R.id.item_gridview_imageView1);
		// Waits for a decoded bitmap 320 high in place of the no_image placeholder.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == 320);

		// Clicking cell 1 opens SettingWepActivity with position 1 and all 4 urls, url 1 being
		// star2.png.
		grid.performItemClick(item, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingWepActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("position", -1));
		assertEquals(4, intent.getStringArrayListExtra("urls").size());
		assertTrue(intent.getStringArrayListExtra("urls").get(1).endsWith("/media/dance/img/star2.png"));
	}

	@Test
	public void serverDownShowsNoconnAndTapRetries() throws Exception {
		// With the server stopped before setup, all three loading pages fail.
		MediaServer.stop();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View[] pages = { TestSupport.page(activity, R.id.button1, R.id.home_listview),
				TestSupport.page(activity, R.id.button2, R.id.search_listview),
				TestSupport.page(activity, R.id.button3, R.id.gridView1) };
		final View[] noconns = new View[3];
		for (int i = 0; i < 3; i++) {
			noconns[i] = pages[i].findViewById(R.id.noconn_imageView1);
		}
		ListView home = pages[0].findViewById(R.id.home_listview);
		ListView search = pages[1].findViewById(R.id.search_listview);
		GridView photo = pages[2].findViewById(R.id.gridView1);
		waitFor(() -> noconns[0].getVisibility() == View.VISIBLE && noconns[1].getVisibility() == View.VISIBLE
				&& noconns[2].getVisibility() == View.VISIBLE);
		// The failure toast comes from MainActivity's handler message 0.
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());

		TestSupport.startServer();
		for (View noconn : noconns) {
			noconn.performClick();
			// Each tap hides its image at once, before any reload finishes.
			assertEquals(View.GONE, noconn.getVisibility());
		}
		waitFor(() -> search.getCount() == 7 && photo.getCount() == 4);
		// Home's reload is awaited only after returning to its page.
		TestSupport.page(activity, R.id.button1, R.id.home_listview);
		waitFor(() -> home.getCount() == 7);
	}
}
