package com.mileno.chr_app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.mileno.DanceVideo.R;
import com.mileno.chr_app.pub.Pub;

public class ShareActivity extends Activity implements View.OnClickListener {
   private Button share;
   private Button aboutus;
   private Button banquan;
   private Button help;
   
   @Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics records each visible period of this
		// screen.
		EasyTracker.getInstance(this).activityStart(this);
	}
    
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
   
   
	@Override
	public void onClick(View arg0) {
		// All four buttons share this listener, so the view id decides the action; an id not
		// listed here does nothing.
		switch (arg0.getId()) {
		case R.id.share: // 分享
			Intent it1 = new Intent(Intent.ACTION_SEND);
			it1.setType("text/plain");
			it1.putExtra(Intent.EXTRA_SUBJECT, "Share");
			it1.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share));
			it1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The chooser shows the app picker on every share instead of using a remembered
			// default app.
			startActivity(Intent.createChooser(it1, "分享给好友"));
			break;
		case R.id.aboutus: // 关于我们
			Intent it2 = new Intent(ShareActivity.this, AboutUsActivity.class);
			it2.putExtra("shareclick", "aboutus");
			startActivity(it2);
			// finish() closes this screen, so Back from the new screen does not return here;
			// sharing does not finish it.
			finish();
			break;
		case R.id.banquan: // 版权申明
			Intent it3 = new Intent(ShareActivity.this, AboutUsActivity.class);
			it3.putExtra("shareclick", "copyright");
			startActivity(it3);
			finish();
			break;
		case R.id.help: // 帮助
			Intent it4 = new Intent(ShareActivity.this, HelpActivity.class);
			startActivity(it4);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shares);
		share = (Button) findViewById(R.id.share);
		help = (Button) findViewById(R.id.help);
		aboutus = (Button) findViewById(R.id.aboutus);
		banquan = (Button) findViewById(R.id.banquan);
		share.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (Pub.SYSTEM_WIDTH * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT));
		help.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (Pub.SYSTEM_WIDTH * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT));
		aboutus.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (Pub.SYSTEM_WIDTH * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT));
		share.setText("分享");
		help.setText("帮助");
		aboutus.setText("有关我们");
		banquan.setText("版权申明");
		share.setOnClickListener(this);
		help.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		banquan.setOnClickListener(this);
	}

}
