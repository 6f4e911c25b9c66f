/*
 * Main screen that records the display size in Pub, builds four page views once in a fixed order
 * and serves them to a ViewPager through an inline adapter. The pager and BottomView are kept in
 * step: a button click moves the pager to its page, and a page change highlights button index plus
 * one. A static instance field points at the live activity from onCreate to onDestroy, and handler
 * shows a network-failure toast for message 0. On create it also opens help until the help flag is
 * 1, and opens the download progress screen when the intent carries the download extra.
 */
package com.mileno.chr_app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.mileno.DanceVideo.R;
import com.mileno.chr_app.pub.Pub;
import com.mileno.chr_app.view.BottomView;
import com.mileno.chr_app.view.HomeView;
import com.mileno.chr_app.view.MypageView;
import com.mileno.chr_app.view.PhotoView;
import com.mileno.chr_app.view.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：上方TopView，中间四页ViewPager，下方四个按钮
 */
public class MainActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so code reaching it from elsewhere must allow
	 * null.
	 */
	public static MainActivity instance;
	/**
	 * The fourth page, kept in a field as well as in pageList so it can be reached directly.
	 */
	public MypageView mypage;
	/**
	 * HomeView sends an empty message 0 when the home list fails to load.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(MainActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private ViewPager viewpager;
	private BottomView bottomView;
	/**
	 * Order fixes the page index: 0 home, 1 search, 2 photo, 3 my page; onClick and onPageSelected
	 * rely on it.
	 */
	private List<View> pageList = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The page views read these sizes when they are built.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Pub.InitPubData(dm.heightPixels, dm.widthPixels);
		setContentView(R.layout.activity_main);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		bottomView = (BottomView) findViewById(R.id.bottomView1);

		mypage = new MypageView(this);
		pageList.add(new HomeView(this));
		pageList.add(new SearchView(this));
		pageList.add(new PhotoView(this));
		pageList.add(mypage);
		// Pages are built once and reused: instantiateItem attaches the prebuilt view and returns
		// the view itself as its key, which is why isViewFromObject compares by identity;
		// destroyItem only detaches it, so the page keeps its state.
		viewpager.setAdapter(new PagerAdapter() {
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			public int getCount() {
				return pageList.size();
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pageList.get(position));
			}

			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageList.get(position));
				return pageList.get(position);
			}
		});
		viewpager.setOnPageChangeListener(this);
		bottomView.InitButtonListener(this);
		// BottomView counts buttons from 1, so this marks home as selected before any page-change
		// event arrives.
		bottomView.changeButtonBg(1);

		// 第一次启动时打开帮助
		if (getSharedPreferences("isLookHelp", MODE_PRIVATE).getInt("islook", 0) != 1) {
			startActivity(new Intent(this, HelpActivity.class));
		}
		// 从下载通知进入时打开下载详情
		if (getIntent().getBooleanExtra("download", false)) {
			startActivity(new Intent(this, DownLoadInfoActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored.
		switch (v.getId()) {
		case R.id.button1:
			viewpager.setCurrentItem(0);
			break;
		case R.id.button2:
			viewpager.setCurrentItem(1);
			break;
		case R.id.button3:
			viewpager.setCurrentItem(2);
			break;
		case R.id.button4:
			viewpager.setCurrentItem(3);
			break;
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		// Pages count from 0 and buttons from 1, e.g. page 2 (photo) lights button 3.
		bottomView.changeButtonBg(arg0 + 1);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
