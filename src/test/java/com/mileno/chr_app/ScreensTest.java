package com.mileno.chr_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.pub.Pub;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The photo pager, the share menu, about us and copyright, and help. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends TestSupport {

	/**
	 * Takes the next recorded started activity off the queue, or returns null when nothing was
	 * started.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void photoPagerSwipesSavesSetsWallpaperAndExits() throws Exception {
		startServer();
		new File(Pub.APPROOTFILEPHOTO).mkdirs();
		ArrayList<String> urls = new ArrayList<String>();
		// Four image URLs, star1 to star4. Position 1 opens star2.
		for (int i = 1; i <= 4; i++) {
			urls.add("http://media.example/media/dance/img/star" + i + ".png");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingWepActivity.class);
		intent.putExtra("position", 1);
		intent.putStringArrayListExtra("urls", urls);
		SettingWepActivity activity = Robolectric.buildActivity(SettingWepActivity.class, intent).setup().get();
		ViewPager pager = activity.findViewById(R.id.settingwep_viewpager);
		assertEquals(1, pager.getCurrentItem());

		pager.setCurrentItem(2);
		// After the move to index 2 (star3), the pager's last child is taken as the page on
		// screen.
		final ImageView shown = (ImageView) pager.getChildAt(pager.getChildCount() - 1);
		// The wait ends only when the view holds a bitmap of the expected width, which rules out
		// an empty or placeholder drawable.
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 240);
		activity.findViewById(R.id.settingwep_button2).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The file is named after the image plus .jpg. Its first two bytes must be the JPEG start
		// marker, 0xFF 0xD8.
		byte[] jpeg = Files.readAllBytes(new File(Pub.APPROOTFILEPHOTO + "star3.png.jpg").toPath());
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		// Removing both the file and the photo folder makes the second save fail.
		new File(Pub.APPROOTFILEPHOTO + "star3.png.jpg").delete();
		new File(Pub.APPROOTFILEPHOTO).delete();
		activity.findViewById(R.id.settingwep_button2).performClick();
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.settingwep_button3).performClick();
		assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		activity.findViewById(R.id.settingwep_button1).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareMenuSharesAndOpensAboutCopyrightAndHelp() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.imageView3).performClick();
		assertEquals(ShareActivity.class.getName(), next(main).getComponent().getClassName());

		// The share menu is built on its own, because the click above only recorded the intent.
		ShareActivity menu = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// Share wraps a plain-text ACTION_SEND in a chooser and leaves the menu open, while every
		// other option closes the menu.
		menu.findViewById(R.id.share).performClick();
		Intent chooser = next(menu);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(menu.getString(R.string.share), send.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(menu.isFinishing());

		for (int id : new int[] { R.id.aboutus, R.id.banquan, R.id.help }) {
			// Each option gets a fresh menu, because each option finishes the menu it is clicked
			// on.
			ShareActivity each = Robolectric.buildActivity(ShareActivity.class).setup().get();
			each.findViewById(id).performClick();
			Intent opened = next(each);
			assertTrue(each.isFinishing());
			if (id == R.id.help) {
				assertEquals(HelpActivity.class.getName(), opened.getComponent().getClassName());
			} else {
				assertEquals(AboutUsActivity.class.getName(), opened.getComponent().getClassName());
				assertEquals(id == R.id.aboutus ? "aboutus" : "copyright", opened.getStringExtra("shareclick"));
			}
		}
	}

	@Test
	public void aboutUsShowsTheAboutOrTheCopyrightText() {
		for (String click : Arrays.asList("aboutus", "copyright")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class).putExtra("shareclick", click);
			AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
			// The text is read from the first child of the ScrollView that is the content's root.
			ScrollView content = (ScrollView) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
			String text = ((TextView) content.getChildAt(0)).getText().toString();
			assertEquals(about.getString(click.equals("aboutus") ? R.string.aboutus1 : R.string.copyright1), text);
		}
	}

	@Test
	public void helpShowsFivePagesAndItsButtonOnTheLast() {
		MainActivity.instance = null; // no main screen runs
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// Creating the help screen alone stores islook = 1.
		assertEquals(1, help.getSharedPreferences("isLookHelp", 0).getInt("islook", 0));
		ViewPager pager = help.findViewById(R.id.help_viewpager);
		View button = help.findViewById(R.id.help_button1);
		assertEquals(5, pager.getAdapter().getCount());
		// The button is gone on index 3 and appears only on the last page, index 4.
		pager.setCurrentItem(3);
		assertEquals(View.GONE, button.getVisibility());
		pager.setCurrentItem(4);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(MainActivity.class.getName(), next(help).getComponent().getClassName());
		assertTrue(help.isFinishing());

		// With a main screen built, the help button finishes help without starting another
		// MainActivity.
		Robolectric.buildActivity(MainActivity.class).setup();
		HelpActivity over = Robolectric.buildActivity(HelpActivity.class).setup().get();
		((ViewPager) over.findViewById(R.id.help_viewpager)).setCurrentItem(4);
		over.findViewById(R.id.help_button1).performClick();
		assertTrue(over.isFinishing());
		assertEquals(null, next(over));
	}
}
