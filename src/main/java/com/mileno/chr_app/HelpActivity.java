/*
 * Shows a five-page swipeable image help guide and records in shared preferences that it has been
 * opened. A close button is shown only on the last page. Pressing it returns to MainActivity,
 * starting it first when no instance exists. The pages are built once into pageList, and the pager
 * adapter adds and removes those same views.
 */
package com.mileno.chr_app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.mileno.DanceVideo.R;

import java.util.ArrayList;

public class HelpActivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager viewpager;
	private Button button;
	private ArrayList<ImageView> pageList = new ArrayList<ImageView>();

	/**
	 * Builds five ImageViews from help_1 to help_5 in order, so index i in pageList is pager
	 * position i.
	 */
	private void viewpagerInit() {

		for (int i = 0; i < 5; i++) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			switch (i) {
			case 0:
				image.setImageResource(R.drawable.help_1);
				break;
			case 1:
				image.setImageResource(R.drawable.help_2);
				break;
			case 2:
				image.setImageResource(R.drawable.help_3);
				break;
			case 3:
				image.setImageResource(R.drawable.help_4);
				break;
			case 4:
				image.setImageResource(R.drawable.help_5);
				break;
			default:
				break;
			}
			pageList.add(image);
		}
		// instantiateItem returns the view itself as the page key, so isViewFromObject can compare
		// by identity. destroyItem removes that same prebuilt view, which is kept in pageList for
		// later reuse.
		viewpager.setAdapter(new PagerAdapter() {

			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			public int getCount() {
				return pageList.size();
			}

			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(pageList.get(position));
			}

			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageList.get(position));
				return pageList.get(position);
			}
		});
		// This activity listens itself so onPageSelected can toggle the button.
		viewpager.setOnPageChangeListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		// islook=1 is written as soon as help opens, before any page is viewed. commit writes
		// synchronously.
		SharedPreferences sp = this.getSharedPreferences("isLookHelp", MODE_PRIVATE);
		sp.edit().putInt("islook", 1).commit();

		viewpager = (ViewPager) findViewById(R.id.help_viewpager);
		button = (Button) findViewById(R.id.help_button1);

		viewpagerInit();

		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// With no MainActivity instance, finishing alone would leave no main screen, so
				// one is started first.
				if (MainActivity.instance == null) {
					Intent intent = new Intent(HelpActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					finish();
				}
			}
		});

	}

	/**
	 * Scroll callbacks are required by the listener interface and are not used.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Index 4 is the last of five pages. Swiping back to page 3 hides the button again. Before
		// any page change, its visibility comes from the layout.
		if (arg0 == 4) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start here is paired with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
