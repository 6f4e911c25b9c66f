/*
 * Shows the user's saved videos in a multiple-choice ListView with two tabs: favorites in
 * MyMusicDB and downloads in MyMusicDownDB, chosen by the static isDownPage. Every load runs
 * MypageInitDataFromDBThread with this view's handler, the shared list and the current flag. The
 * handler switches between list and progress bar on INITDATA_START, INITDATA_OK and INITDATA_NO.
 * Deletes act on the checked rows or on one item sent as DELETE_SCITEM. Download deletes need a
 * confirming dialog and also remove files on disk, and every delete ends with a reload. HomeView
 * reads the static flag to reload this page on the right tab.
 */
package com.mileno.chr_app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.adapter.MypageListViewAdapter;
import com.mileno.chr_app.db.MyMusicDB;
import com.mileno.chr_app.db.MyMusicDownDB;
import com.mileno.chr_app.pub.ListInfo;
import com.mileno.chr_app.pub.Pub;
import com.mileno.chr_app.thread.MypageInitDataFromDBThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MypageView extends LinearLayout {
	private View view;
	private Button collect, delete, download;
	private ProgressBar progressBar;
	private ListView listview;
	private MypageListViewAdapter listviewadapter;
	private List<ListInfo> list = new ArrayList<ListInfo>();
	private MyMusicDB myMusicDB;
	private ButtonListener buttonListener = new ButtonListener();
	private MyMusicDownDB myMusicDownDB;
	/**是否是下载页面*/
	public static boolean isDownPage;
	
	public static final int INITDATA_OK = 3000;
	public static final int INITDATA_NO = 3001;
	public static final int INITDATA_START = 3002;
	public static final int DELETE_SCITEM = 2000;
	/**
	 * INITDATA_OK and INITDATA_NO end in the same display: the list is shown, the progress bar is
	 * hidden and the adapter is refreshed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				listview.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				listviewadapter.notifyDataSetChanged();
				break;
			case INITDATA_NO:
				listview.setVisibility(View.VISIBLE);
				listviewadapter.notifyDataSetChanged();
				progressBar.setVisibility(View.GONE);
				break;
			case INITDATA_START:
				listview.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			// msg.obj must be the ListInfo to delete, and a null obj is ignored. The adapter was
			// given this handler when it was built.
			case DELETE_SCITEM:
				if(msg.obj!=null){
					ListInfo listinfo = (ListInfo) msg.obj;
					if(isDownPage){
						showDialog(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								// Removes the database row first, then the video folder and
								// thumbnail named by getVideoName.
								myMusicDownDB.deleteContact(listinfo);
								deleteFile(listinfo.getVideoName());
								// The rows below move up, so the ticks by position no longer fit.
								listview.clearChoices();
								MypageInitDataFromDBThread.startMypageInitDataFromDBThread(
										getContext(),handler ,list, isDownPage);
							}
						});
					}else{
						// Favorites are removed at once, without a dialog.
						myMusicDB.deleteContact(listinfo);
						listview.clearChoices();
						MypageInitDataFromDBThread.startMypageInitDataFromDBThread(
								getContext(), handler, list, isDownPage);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * isDownPage is reset so that a new instance opens on the favorites tab, which matches the
	 * button drawables set below.
	 */
	public MypageView(Context context) {
		super(context);
		myMusicDB = new MyMusicDB(getContext());
		myMusicDownDB = new MyMusicDownDB(getContext());
		isDownPage = false;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.view_mypage, this);
		collect = (Button) view.findViewById(R.id.mypage_button1);
		delete = (Button) view.findViewById(R.id.mypage_button2);
		download = (Button) view.findViewById(R.id.mypage_button3);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		listview = (ListView) view.findViewById(R.id.mypage_listView1);
		collect.setLayoutParams(new LinearLayout.LayoutParams(Pub.HOMEVIEW_BUTTON_WIDTH, Pub.HOMEVIEW_BUTTON_HEIGHT));
		delete.setLayoutParams(new LinearLayout.LayoutParams(Pub.HOMEVIEW_BUTTON_WIDTH, Pub.HOMEVIEW_BUTTON_HEIGHT));
		download.setLayoutParams(new LinearLayout.LayoutParams(Pub.HOMEVIEW_BUTTON_WIDTH, Pub.HOMEVIEW_BUTTON_HEIGHT));
		
		delete.setOnClickListener(buttonListener);
		collect.setOnClickListener(buttonListener);
		download.setOnClickListener(buttonListener);
		collect.setBackgroundResource(R.drawable.page_b1_on);
		download.setBackgroundResource(R.drawable.page_b3);
		// The adapter gets the handler as well as the list and ListView.
		listviewadapter=new MypageListViewAdapter(getContext(), list, listview, handler);
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listview.setItemsCanFocus(false);
		listview.setAdapter(listviewadapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				listviewadapter.notifyDataSetChanged();
			}
		});
		
		MypageInitDataFromDBThread.startMypageInitDataFromDBThread(
				getContext(),handler ,list, isDownPage);
	}
	/**
	 * For name v1, the folder APPROOTFILEVIDEO/v1 is emptied file by file and then removed,
	 * because File.delete cannot remove a non-empty directory; then APPROOTFILEIMG/v1.jpg is
	 * removed. The video path is only removed when it is a directory.
	 */
	private void deleteFile(String name){
		File delFile = new File(Pub.APPROOTFILEVIDEO +"/"+ name);
		File delImgFile = new File(Pub.APPROOTFILEIMG +"/"+ name+".jpg");
		if(delFile.exists()&&delFile.isDirectory()){
			File[] fs = delFile.listFiles();
			for(int i = 0;i<fs.length;i++){
				fs[i].delete();
			}
			delFile.delete();
		}
		if(delImgFile.exists()){
			delImgFile.delete();
		}
	}
	/**
	 * The listener runs only on 是; 否 has no listener and just closes the dialog.
	 */
	private void showDialog(DialogInterface.OnClickListener listener){
		new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("确定删除选中视频吗？")
		.setPositiveButton("是",listener).setNegativeButton("否", null).show();
	}
	public Handler getHandler() {
		return handler;
	}
	/**
	 * Returns the live list that the loader fills and the adapter shows.
	 */
	public List<ListInfo> getList() {
		return list;
	}
	private class ButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mypage_button1:
				// isDownPage is set before reloading, so the thread loads the set that matches the
				// tab. The ticks belong to the other tab's rows and are cleared.
				isDownPage=false;
				listview.clearChoices();
				collect.setBackgroundResource(R.drawable.page_b1_on);
				download.setBackgroundResource(R.drawable.page_b3);
				MypageInitDataFromDBThread.startMypageInitDataFromDBThread(
						getContext(),handler ,list, isDownPage);
				break;
			case R.id.mypage_button2:
				// Positions 0 to count-1 are checked against list, which backs the adapter on both
				// tabs. Each deleted row is unchecked as it goes, and a reload follows.
				final int count = list.size();
				// count and tempPage are captured now. In the download case the delete runs later,
				// and only if the dialog is confirmed.
				final boolean tempPage = isDownPage;
				if(isDownPage){
					showDialog(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							for(int i=0;i<count;i++){
								if(listview.isItemChecked(i)){
									myMusicDownDB.deleteContact(list.get(i));
									deleteFile(list.get(i).getVideoName());
									listview.setItemChecked(i, false);
								}
							}
							MypageInitDataFromDBThread.startMypageInitDataFromDBThread(
									getContext(),handler ,list, isDownPage);
						}
					});
				}else{
					for(int i=0;i<count;i++){
						if(listview.isItemChecked(i)){
							myMusicDB.deleteContact(list.get(i));
							listview.setItemChecked(i, false);
						}
					}
					if(tempPage == isDownPage){
						MypageInitDataFromDBThread.startMypageInitDataFromDBThread(
								getContext(), handler, list, isDownPage);
					}
				}
				break;
			case R.id.mypage_button3:
				// Mirrors the favorites tab: the flag is set before clearing checks and reloading,
				// so the thread reads the download set.
				isDownPage=true;
				listview.clearChoices();
				collect.setBackgroundResource(R.drawable.page_b1);
				download.setBackgroundResource(R.drawable.page_b3_on);
				MypageInitDataFromDBThread.startMypageInitDataFromDBThread(
						getContext(),handler ,list, isDownPage);
				break;
			default:
				break;
			}
		}
	}
	
	

}
