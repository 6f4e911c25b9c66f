/*
 * Plays a list of videos, each made of numbered episodes, in a Vitamio VideoView. startPlay()
 * moves to a list entry and may offer to resume at an episode saved in shared preferences. A
 * background getUrlThread then builds the episode address list, either from a local cache folder
 * under six hours old or through VideoTools, and posts GETURL_OK or GETURL_NO to the handler. On
 * the UI thread, the handler takes the episode at videoAllUrlIndex, saves it and advances the
 * index. Playback completion re-posts GETURL_OK for the next episode, or calls startPlay() after
 * the last one. The list and positions are static, and instance exposes the live activity to other
 * code.
 */
package com.mileno.chr_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.mileno.DanceVideo.R;
import com.mileno.chr_app.pub.ListInfo;
import com.mileno.chr_app.pub.ParseInfoTools;
import com.mileno.chr_app.pub.Pub;
import com.mileno.chr_app.pub.VideoTools;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerActivity extends Activity{
	/**
	 * Set in onCreate and cleared in onDestroy; the handler compares against it to ignore messages
	 * for a dead activity.
	 */
	public static PlayerActivity instance;//对外提供实例供外部调用以销毁自己
	/**
	 * For this message, msg.obj is parsed with toString() and Integer.parseInt as a list index.
	 */
	public static final int VIDEOPLAY=2500;//从列表选择播放时的消息号
	public static final int GETURL_OK=100;//获取视频解析地址成功
	public static final int GETURL_NO=101;//获取视频解析地址失败
	private ProgressBar progressBar;//加载进度条
	private VideoView videoView;//播放窗口
	/**
	 * Reset to -1 in onCreate, so the first startPlay() increments it to 0.
	 */
	private static int allVideoIndex;//表示当前视频在视频列表中的位置
	private static List<ListInfo> allVideoList=new ArrayList<ListInfo>();//本列表集
	private List<String> videoAllUrlList=new ArrayList<String>();//视频各集地址集
	/**
	 * Points at the next episode to load: the handler reads it and then increments it, so while
	 * episode 1 of 5 plays it holds 1, and onPrepared shows "第1/5集".
	 */
	private static int videoAllUrlIndex;//表示当前视频在该视频集中的集数
	/**
	 * Saved in onPause, applied in onPrepared and reset to 0 whenever a new entry is started.
	 */
	private static long seekto=0;//暂停时当前播放进度
	private RelativeLayout rela;//加载视频提示布局
	private MediaController mc;//播放控制器
	/**
	 * Holds the keys "videoname" (entry whose episodes were started) and "urlindex" (0-based
	 * episode last started).
	 */
	private SharedPreferences edit;//观看记录的存储类(当前视频名称、集数)
	private String path=Environment.getExternalStorageDirectory().getPath();
	/**
	 * Set when buffering had to pause active playback, so buffering end restarts it.
	 */
	private boolean needResume;//是否需要自动播放
	/**
	 * Passed to setVideoLayout: 1 in portrait, 2 in landscape; stays 0 if the orientation is
	 * neither.
	 */
	private int videolayout;//视频比例-横竖屏
	public Handler handler= new Handler(){//UI线程
		@Override
		public void handleMessage(Message msg){
			// A load that ends after this player was destroyed starts nothing.
			if(instance!=PlayerActivity.this)return;
			// Every message ends the loading wait, so the spinner is hidden first.
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case VIDEOPLAY://选择列表某一项
				if(videoView!=null){
					videoView.stopPlayback();
					startPlay(Integer.parseInt(msg.obj.toString()));
				}else{
					finish();
				}
				break;


			case GETURL_OK://获取视频地址成功
				// There are no episodes, or every episode has been played. The saved name is
				// cleared, and startPlay() moves on to the next entry.
				if(videoAllUrlList.isEmpty()||videoAllUrlIndex>=videoAllUrlList.size()){
					edit.edit().putString("videoname","").commit();
					startPlay();
					break;
				}
				// Saving the entry name on its first episode lets a later startPlay() on the same
				// entry offer to resume.
				if(videoAllUrlIndex==0){
					edit.edit().putString("videoname",allVideoList.get(allVideoIndex).getVideoName()).commit();
					Toast.makeText(PlayerActivity.this, "Start play", Toast.LENGTH_SHORT).show();
				}
				String url=videoAllUrlList.get(videoAllUrlIndex);
				// Stored before the increment, so "urlindex" is the episode now starting; the
				// resume dialog shows it plus one.
				edit.edit().putInt("urlindex", videoAllUrlIndex).commit();
				videoAllUrlIndex++;
				if(url!=null)
				{
					System.out.println(url);
					videoView.setVideoPath(url);//设置播放链接地址
					videoView.setMediaController(mc);//绑定控制器
					videoView.requestFocus();//取得响应事件焦点
					videoView.setVideoLayout(videolayout, 0);
				}
				else{
					Toast.makeText(PlayerActivity.this, "Video load fail", Toast.LENGTH_SHORT).show();
					// The index has already advanced; otherwise playerNext() re-posts GETURL_OK to
					// try the following episode.
					if(videoAllUrlIndex==videoAllUrlList.size()-1){startPlay();}
					else{playerNext();}
				}
				break;

			case GETURL_NO://获取视频地址失败
				// The list may still hold the previous entry's episodes; none of them is replayed.
				videoAllUrlList.clear();
				Toast.makeText(PlayerActivity.this, "Video load fail", Toast.LENGTH_SHORT).show();
				// The list is now empty, so the check compares with -1; the index is never
				// negative, so playerNext() runs and GETURL_OK's empty-list branch calls
				// startPlay().
				if(videoAllUrlIndex==videoAllUrlList.size()-1)startPlay();
				else playerNext();
				break;
			default:
				break;
			}
		}
	};




	/**
	 * Shown on the first back press and cancelled on the second.
	 */
	private Toast toast;
	private AudioManager audioManager = null;
	/**
	 * True while the next back press should only warn; false for two seconds after a warning.
	 */
	private boolean first=true;

	/**
	 * Must run before the activity starts, because onCreate's startPlay() indexes into this list;
	 * the entries are copied, replacing any earlier list.
	 */
	public static void InitVideoList(List<ListInfo> resoucevideolist)//读取列表集
	{
		if(allVideoList==null)
			allVideoList=new ArrayList<ListInfo>();
		allVideoList.clear();
		allVideoList.addAll(resoucevideolist);	
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns before the layout is set, leaving videoView null; onResume and onPause check for
		// that.
		if (!LibsChecker.checkVitamioLibs(this))
			return;			
		setContentView(R.layout.activity_player);
		PlayerActivity.instance=this;
		// The indexes are static and outlive earlier instances, so they are reset here.
		allVideoIndex=-1;
		videoAllUrlIndex=0;
		videoView = (VideoView) findViewById(R.id.videoview);
		rela = (RelativeLayout) findViewById(R.id.relative);
		progressBar = (ProgressBar)findViewById(R.id.video_progressBar1);
		mc=new MediaController(this);//播放控制器    

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {//当视频可以播放时调用
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				rela.setVisibility(View.GONE);

				// videoAllUrlIndex was already advanced by the handler, so it reads as the 1-based
				// episode number.
				mc.setFileName(allVideoList.get(allVideoIndex).getVideoName()+" 第"+videoAllUrlIndex+"/"+videoAllUrlList.size()+"集");
				// A nonzero value means playback returns from a pause, so the earlier position is
				// restored.
				if(seekto!=0){
					videoView.seekTo(seekto);
				}}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){//当前视频播完时调用
			@Override
			public void onCompletion(MediaPlayer mp) {
				// After the last episode is loaded, the index equals the list size, so the next
				// list entry starts.
				if(videoAllUrlIndex==videoAllUrlList.size())startPlay();
				else playerNext();
			}        
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){//播放出错时调用
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.d("zpf","Error");
				return false;
			}        
		});

		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {//在视频信息可用、视频渲染等时调用
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				switch(what){
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					// Playback is paused while the buffer fills and resumed on BUFFERING_END.
					if (videoView.isPlaying()) {
						videoView.pause();
						needResume = true;
					}
					progressBar.setVisibility(View.VISIBLE);
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					if (needResume)
						videoView.start();
					progressBar.setVisibility(View.GONE);
					break;
				case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
					if(videoView.isPlaying()){
						progressBar.setVisibility(View.GONE);
					}else{
						Log.d("zpf", "pause");
					}
					break;
				}
				// Every info code is reported as handled.
				return true;        
			}  
		});
		// Sets the initial layout from the current orientation; onConfigurationChanged keeps it
		// updated.
		if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
			videolayout=2;	
		}else if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
			videolayout=1;		
		}
		edit=getSharedPreferences("chr_app_lookvideo", MODE_PRIVATE);
		// Loads the first entry; startPlay() reads edit, so the preferences must be opened before
		// this call.
		startPlay();

	}

	@Override  
	protected void onResume() {  
		if(videoView!=null){videoView.resume();}
		super.onResume();  
	}


	@Override
	protected void onPause() {
		if(videoView!=null&&videoView.isPlaying()==true){
			videoView.pause();		
		}
		// Saves the position for onPrepared, which seeks to it when playback is prepared again.
		if(videoView!=null)seekto=videoView.getCurrentPosition();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PlayerActivity.instance=null;
	}

	private void playerNext(){
		// Re-posting GETURL_OK makes the handler take the next episode from the current list
		// without reloading it.
		handler.sendEmptyMessage(GETURL_OK);
	}

	/**
	 * Moves on to the next entry, wrapping to 0 past the end; onCreate starts at -1, so the first
	 * call plays the first entry.
	 */
	private void startPlay(){
		allVideoIndex++;
		if(allVideoIndex>=allVideoList.size())allVideoIndex=0;
		rela.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		seekto=0;
		videoAllUrlIndex=0;
		String tempname=edit.getString("videoname", null);
		// The resume offer appears only when the saved name matches this entry.
		if(tempname!=null&&tempname.equals(allVideoList.get(allVideoIndex).getVideoName()))
		{
			videoAllUrlIndex=edit.getInt("urlindex", 0);
			new AlertDialog.Builder(PlayerActivity.instance)
			.setTitle("提示")
			.setMessage("您上次观看到第"+(videoAllUrlIndex+1)+"集，\n是否继续观看?")
			.setPositiveButton("是",new DialogInterface.OnClickListener() {			 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getUrlThread geturl=new getUrlThread();
					geturl.start();
				}
			})
			.setNegativeButton("否", new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining restarts at the first episode; the saved index is ignored.
					videoAllUrlIndex=0;
					getUrlThread geturl=new getUrlThread();
					geturl.start();
				}

			}).show();
		}else{
			getUrlThread geturl=new getUrlThread();
			geturl.start();
		}
	}
	/**
	 * Plays a chosen list entry directly, with no wrap-around and no resume prompt.
	 */
	private void startPlay(int num){
		rela.setVisibility(View.VISIBLE);
		videoView.stopPlayback();
		progressBar.setVisibility(View.VISIBLE);
		seekto=0;
		allVideoIndex=num;
		getUrlThread geturl=new getUrlThread();
		geturl.start();
	}
	/**
	 * File and network loading run here, off the UI thread; results go to videoAllUrlList and then
	 * to the handler as a message.
	 */
	private class getUrlThread extends Thread{//不能放在UI线程中
		@Override
		public void run() {
			try {
				// Waits two seconds before loading; an interruption is only logged.
				sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}	
			try {
				// The cache folder for an entry is named after the video under
				// Pub.APPROOTFILEVIDEO.
				File videofilepath = new File(Pub.APPROOTFILEVIDEO+ allVideoList.get(allVideoIndex).getVideoName());
				if (videofilepath.exists()) {
					boolean isOutTime=false;
					long nowTime=System.currentTimeMillis();//当前时间，用以判定是否时间过长
					Map<Integer, String> Files=new HashMap<Integer, String>();
					File[] files = videofilepath.listFiles();  
					for (int i = 0; i < files.length; i++) {
						String fileName=files[i].getName();
						// Files whose name contains "info" are parsed into the episode map, but
						// only if they are recent.
						if(fileName.indexOf("info")!=-1){
							long lastTime=files[i].lastModified();
							// 21600000 ms = 6 × 60 × 60 × 1000; one stale info file deletes the
							// whole folder, and the addresses are fetched remotely instead.
							if(nowTime-lastTime>=21600000L){//超过6小时则缓存过期
								for (int j = 0; j < files.length; j++) {
									files[j].delete();
								}
								videofilepath.delete();
								isOutTime=true;
								break;
							}
							new ParseInfoTools(files[i].getPath(),Files);
						}else{
							// Drops a four-character extension and keeps the text after the last
							// underscore: "clip_3.mp4" → "clip_3" → key 3; a shorter name throws
							// and ends in GETURL_NO.
							String temp1=fileName.substring(0,fileName.length()-4);
							String temp2=temp1.substring(temp1.lastIndexOf("_")+1,temp1.length());
							if(ParseInfoTools.isInt(temp2)){
								Files.put(Integer.parseInt(temp2), files[i].getPath());
							}
						}
					}
					if(isOutTime==false){
						if(videoAllUrlList==null)videoAllUrlList=new ArrayList<String>();
						videoAllUrlList.clear();
						// Episode keys are read as 1..size; a gap gives "": keys {1,2,4} give [p1,
						// p2, ""], and key 4 is never read.
						for (int i = 0; i < Files.size(); i++) {
							String temp=Files.get(i+1);
							videoAllUrlList.add(temp!=null?temp:"");
						}
						Message msg=Message.obtain();
						msg.what=PlayerActivity.GETURL_OK;
						handler.sendMessage(msg);
					}else{
						VideoTools videoTools=new VideoTools();
						videoAllUrlList=videoTools.getVideoUrl(allVideoList.get(allVideoIndex).getVideoUrl());
						Message msg=Message.obtain();
						msg.what=PlayerActivity.GETURL_OK;
						handler.sendMessage(msg);
					}
				}else{
					VideoTools videoTools=new VideoTools();
					videoAllUrlList=videoTools.getVideoUrl(allVideoList.get(allVideoIndex).getVideoUrl());
					Message msg=Message.obtain();
					msg.what=PlayerActivity.GETURL_OK;
					handler.sendMessage(msg);
				}

			} catch (Exception e) {
				// Any failure, including an empty listing or a bad index, is logged and reported
				// as GETURL_NO.
				Log.d("zpf", Log.getStackTraceString(e));
				handler.sendEmptyMessage(GETURL_NO);
			}
		}
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {//手机横竖屏改变的时候
		// Portrait shows the status bar with layout 1; landscape hides it for full screen with
		// layout 2.
		if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){//竖屏显示状态栏
			showStatusBar();
			videolayout=1;
			videoView.setVideoLayout(videolayout,0);
		}else if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){//横屏自动置为全屏
			hideStatusBar();
			videolayout=2;
			videoView.setVideoLayout(videolayout,0);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 隐藏手机状态栏
	 */
	private void hideStatusBar(){
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Only the FLAG_FULLSCREEN bit is set, leaving the other window flags as they are.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	/**
	 * 显示手机状态栏
	 */
	private void showStatusBar(){
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Two back presses within two seconds exit: the first shows a toast, and a thread
			// re-arms the flag after 2000 ms.
			if(first==true){
				toast = Toast.makeText(PlayerActivity.instance, "再次点击退出播放", Toast.LENGTH_SHORT);
				toast.show();
				first=false;
				new Thread(){
					@Override
					public void run() {
						try {
							sleep(2000);
						} catch (InterruptedException e) {
						}		
						first=true;
					}
					
				}.start();
			}else{
				toast.cancel();
				PlayerActivity.this.finish();
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys change the music stream and show the system volume UI; result stays
			// true, so the key is consumed.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			// Keys not handled above go to the default Activity handling.
			result = super.onKeyDown(keyCode, event);
			break;
		}    
		return result;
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
