/*
 * Shows the home video list in a multiple-choice ListView. It loads the list in the background and
 * lets the user filter it by class, play the checked rows or add them to favorites. The
 * constructor starts HomeViewInitDataThread with the handler and the shared list. The handler then
 * refreshes the adapter, shows the retry image, or rebuilds the adapter over a filtered copy when
 * a class is picked. Field isAll records whether the ListView is showing list or templist, and
 * both action buttons rely on it.
 */
package com.mileno.chr_app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.MainActivity;
import com.mileno.chr_app.PlayerActivity;
import com.mileno.chr_app.adapter.ListViewAdapter;
import com.mileno.chr_app.db.MyMusicDB;
import com.mileno.chr_app.pub.ListInfo;
import com.mileno.chr_app.pub.Pub;
import com.mileno.chr_app.thread.HomeViewInitDataThread;
import com.mileno.chr_app.thread.MypageInitDataFromDBThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 首先view构造方法里进行activity,button等的初始化工作以及设置button的点击监听
 * 其次ListView中有多个选项支持，所以很多类似的也就需要设置多选监听。listview绑定adapter
 * 再者利用handler将线程与view交互起来
 * 最后注意new某某类之前尽量给个setter以及getter方法
 */
public class HomeView extends LinearLayout {
	private View view;
	private ListView listview;
	private ProgressBar progressBar;
	
	/**
	 * 底层全部数据
	 */
	private List<ListInfo> list = new ArrayList<ListInfo>();
	/**
	 * 按照分类选择或保存的时候需要，数据量要比list小
	 */
	private List<ListInfo> templist = new ArrayList<ListInfo>();
	
	private ImageView noconn;
	private Button classfiy,play,addpage;
	public static final int CLASSFIY_SELECT = 2002;
	public static final int INITDATA_OK = 2000;
	public static final int INITDATA_NO = 2001;
	private ListViewAdapter listviewadapter;
	private MainActivity activity;
	private Handler mainHandler;
	private ButtonListener buttonlistener = new ButtonListener();
	/**isAll用来判断播放的时候是否是显示全部如果false就是不显示全部*/
	private boolean isAll;
	private MyMusicDB myMusicDB;
	/**
	 * INITDATA_NO also sends an empty message with what 0 to MainActivity's handler, when that
	 * handler was obtained.
	 */
	private Handler handler = new Handler(){
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case INITDATA_OK:
						listviewadapter.notifyDataSetChanged();
						progressBar.setVisibility(View.GONE);
						break;
					case INITDATA_NO:
						noconn.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						if(mainHandler!=null){
							mainHandler.sendEmptyMessage(0);
						}
						break;
					// The class panel is closed first so that the button drawable goes back to
					// off. The label 显示全部 restores the full list. Any other label is compared with
					// getVideoClass of each item: with classes A, B, A and a pick of A, templist
					// holds two items, and ListView positions 0 and 1 then mean templist indices 0
					// and 1.
					case CLASSFIY_SELECT:
						if(ClassfiyView.instance!=null){
							ClassfiyView.closeClassfiyView();
							changeClassfiyButton(false);
						}
						Log.d("zpf", "child name:"+msg.obj.toString());
						String classfiy = msg.obj.toString();
						if(classfiy.equals("显示全部")){
							listviewadapter=new ListViewAdapter(getContext(), list, listview);
							listview.setAdapter(listviewadapter);
							isAll=true;
							// isAll must be true here so that the buttons index checked positions
							// into list.
							return;
						}
						// templist is reused, so it is cleared first; otherwise earlier matches
						// would pile up.
						templist.clear();
						for(int i=0;i<list.size();i++){
							ListInfo listinfo = list.get(i);
							if(listinfo.getVideoClass().equals(classfiy)){
								templist.add(listinfo);
							}
						}
						listviewadapter=new ListViewAdapter(getContext(), templist, listview);
						listview.setAdapter(listviewadapter);
						isAll=false;
						break;
					}
				};
			};

	@SuppressLint("NewApi")
	public HomeView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.view_home, this);
		// The context must be a MainActivity, or this cast throws ClassCastException; its handler
		// and mypage are used later.
		this.activity = (MainActivity) context;
		mainHandler = activity.handler;
		myMusicDB = new MyMusicDB(getContext());
		
		noconn = (ImageView) view.findViewById(R.id.noconn_imageView1);
		listview = (ListView) view.findViewById(R.id.home_listview);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		classfiy = (Button) view.findViewById(R.id.home_classfiy);
		play = (Button) view.findViewById(R.id.home_play);
		addpage = (Button) view.findViewById(R.id.home_addpage);
		classfiy.setLayoutParams(new LinearLayout.LayoutParams(Pub.HOMEVIEW_BUTTON_WIDTH, Pub.HOMEVIEW_BUTTON_HEIGHT));
		play.setLayoutParams(new LinearLayout.LayoutParams(Pub.HOMEVIEW_BUTTON_WIDTH, Pub.HOMEVIEW_BUTTON_HEIGHT));
		addpage.setLayoutParams(new LinearLayout.LayoutParams(Pub.HOMEVIEW_BUTTON_WIDTH, Pub.HOMEVIEW_BUTTON_HEIGHT));
		classfiy.setOnClickListener(buttonlistener);
		play.setOnClickListener(buttonlistener);
		addpage.setOnClickListener(buttonlistener);
		//设置listview多选模式
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		//item是否自己获取焦点
		listview.setItemsCanFocus(false);
		// The adapter and the loader thread share this list object, which is why INITDATA_OK only
		// calls notifyDataSetChanged.
		listviewadapter=new ListViewAdapter(getContext(), list, listview);
		listview.setAdapter(listviewadapter);
		//设置ListView点击监听
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// In multiple-choice mode the ListView toggles the checked state itself; this only
				// redraws the rows.
				listviewadapter.notifyDataSetChanged();
			}
		});
		
		// Retries after a failed load with the same list object and treats the view as showing all
		// items again.
		noconn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				noconn.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				HomeViewInitDataThread.startHomeViewInitDataThread(
						handler, list);
				isAll=true;
			}
			
		});
		
		noconn.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		HomeViewInitDataThread.startHomeViewInitDataThread(handler, list);
		isAll=true;
		
	}
	/**
	 * Swaps the drawable to show whether the class panel is open.
	 */
	public void changeClassfiyButton(boolean isOn){
		if(isOn){
			classfiy.setBackgroundResource(R.drawable.home_b3_on);
		}else{
			classfiy.setBackgroundResource(R.drawable.home_b3);
		}
	}
	public Handler getHandler() {
		return handler;
	}
	public List<ListInfo> getList() {
		return list;
	}

	/**
	 * Button监听
	 */
	private class ButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// A non-null ClassfiyView.instance means the panel is open. The panel is given this
			// view's handler and the class button.
			case R.id.home_classfiy:
				if(ClassfiyView.instance == null){
					ClassfiyView.openClassfiyView(getContext(), handler, classfiy);
					changeClassfiyButton(true);
				}else{
					ClassfiyView.closeClassfiyView();
					changeClassfiyButton(false);
				}
				break;
			case R.id.home_play:
				// Checked positions are read against whichever list backs the adapter. For
				// example, with a filter active, checked position 1 selects templist.get(1).
				List<ListInfo> selVideoList = new ArrayList<ListInfo>();
				//如果显示全部
				if(isAll){
					int count = list.size();
					for(int i=0;i<count;i++){
						if(listview.isItemChecked(i)){
							selVideoList.add(list.get(i));
						}
					}
				}else{
					//如果不显示全部
					int count = templist.size();
					for(int i=0;i<count;i++){
						if(listview.isItemChecked(i)){
							selVideoList.add(templist.get(i));
						}
					}
				}
				//ListView消除状态
				listview.clearChoices();
				listviewadapter.notifyDataSetChanged();
				//判断selVideoList是否为空
				if(selVideoList.isEmpty()){
					Toast.makeText(getContext(), "至少选择一项", Toast.LENGTH_SHORT).show();
					return;
				}
				// The selection is handed to PlayerActivity through a static call before the
				// activity starts.
				PlayerActivity.InitVideoList(selVideoList);
				Intent intent = new Intent(getContext(), PlayerActivity.class);
				getContext().startActivity(intent);
				break;
			case R.id.home_addpage:
				List<ListInfo> array;
				//判断是否显示全部
				if(isAll){
					array=list;
				}else{
					//当前为显示部分
					array=templist;
				}
				// Each checked row goes to the favorites database, and the checks are cleared
				// afterwards so they don't carry over.
				for(int i = 0;i<array.size();i++){
					//找收藏对象,item是否被选中
					if(listview.isItemChecked(i)){
						myMusicDB.addContact(array.get(i));
					}
				}
				listview.clearChoices();
				listviewadapter.notifyDataSetChanged();
				// Reloads MainActivity's mypage list on whichever tab it currently shows, so that
				// new favorites appear.
				MypageInitDataFromDBThread.startMypageInitDataFromDBThread(
						activity, activity.mypage.getHandler(), activity.mypage.getList(),
						MypageView.isDownPage);
				Toast.makeText(getContext(), "已收藏", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

}
