/*
 * Checks that the main screen's four-page pager and its bottom bar stay in step, and that help
 * opens only on the first start. Each bottom button's background resource shows whether its page
 * is selected, and the test reads that resource back.
 */
package com.mileno.chr_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.view.BottomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSupport {

	/**
	 * Returns the drawable resource the button's background was inflated from, which tells the
	 * highlighted variant apart from the plain one.
	 */
	private static int background(Button b) {
		return shadowOf(b.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsFourPagesAndBottomButtonsSwitchThem() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = activity.findViewById(R.id.viewpager);
		BottomView bottom = activity.findViewById(R.id.bottomView1);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(R.drawable.bottom_b1_on, background((Button) bottom.findViewById(R.id.button1)));

		// Button three selects page index 2, because pages count from zero.
		bottom.findViewById(R.id.button3).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.drawable.bottom_b3_on, background((Button) bottom.findViewById(R.id.button3)));
		assertEquals(R.drawable.bottom_b1, background((Button) bottom.findViewById(R.id.button1)));

		// The pager is moved directly here, not through a button, so the bar must also follow page
		// changes that start in the pager.
		pager.setCurrentItem(3);
		assertEquals(R.drawable.bottom_b4_on, background((Button) bottom.findViewById(R.id.button4)));
		assertTrue(pager.findViewById(R.id.mypage_listView1) != null);
	}

	@Test
	public void firstStartOpensHelpOnce() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent help = shadowOf(first).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

		// Building HelpActivity stores the flag that help was seen, so the second MainActivity
		// finds it and starts nothing over itself.
		Robolectric.buildActivity(HelpActivity.class).setup();
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(second).getNextStartedActivity());
	}
}
