/*
 * Shows the progress of the current download held by DownLoadService, and lets the user stop that
 * download or just close the screen. A static handler takes progress and finish messages and
 * writes them into static views assigned in onCreate, so those messages rely on onCreate having
 * run. The static instance field lets the FINISH message close whichever screen is open.
 */
package com.mileno.chr_app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.mileno.DanceVideo.R;
import com.mileno.chr_app.service.DownLoadService;

public class DownLoadInfoActivity extends Activity{
	
	private Button button1 ;
	private Button button2 ;
	public static DownLoadInfoActivity instance = null ;
	private static ProgressBar progress ;
	
	private static TextView videoName ;
	private static TextView videoNum ;
	private static TextView videoDownLoading ;
	
	public static final int PROGRESSCG = 1000;
	public static final int FINISH = 1001;
	/**
	 * The handler is static so code can post messages without a reference to this activity. For
	 * PROGRESSCG, msg.obj is read as an integer percent: "42" shows " 42%" and moves the bar to
	 * 42.
	 */
	public static Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESSCG:
				int i = Integer.parseInt(msg.obj.toString());
				videoDownLoading.setText(" "+i+"%");
				progress.setProgress(i);
				// Name and episode number are refreshed only when the service instance and both
				// fields are non-null; otherwise the previous text stays.
				if(DownLoadService.instance!=null&&DownLoadService.downloadingVideoName!=null&&DownLoadService.downloadingVideoNameNum!=null){
					videoName.setText(DownLoadService.downloadingVideoName);
					videoNum.setText("第"+DownLoadService.downloadingVideoNameNum+"集");
				}
				break;
			case FINISH:
				// instance is cleared in onDestroy, so FINISH does nothing when no screen is open.
				if(instance!=null){
					instance.finish();
				}
				break ;
			default:
				break;
			}
		}
	}	;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_downinfo);
		instance = this ;
		progress = (ProgressBar) findViewById(R.id.downinfo_progressBar1);
		videoName = (TextView) findViewById(R.id.downinfo_textView3);
		videoNum = (TextView) findViewById(R.id.downinfo_textView4);
		videoDownLoading = (TextView) findViewById(R.id.downinfo_textView2);
		button1 = (Button) findViewById(R.id.downinfo_button1);
		button2 = (Button) findViewById(R.id.downinfo_button2);
		
		if(DownLoadService.instance!=null&&DownLoadService.downloadingVideoName!=null&&DownLoadService.downloadingVideoNameNum!=null){
			videoName.setText(DownLoadService.downloadingVideoName);
			videoNum.setText("第"+DownLoadService.downloadingVideoNameNum+"集");
		}
		
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only this button calls stopService; button2 closes the screen without it.
				DownLoadService.stopService();
				finish();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	protected void onDestroy() {
		super.onDestroy();
		instance = null ;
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
