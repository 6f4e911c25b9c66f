/*
 * Builds a search screen that loads a list of items in the background, lets the user check several
 * of them, and then either plays the checked ones or saves them. SearchViewInitDataThread receives
 * the handler and the same list object the adapter reads. Its messages to the handler decide
 * whether the list, the progress bar or the no-connection image is visible. A search starts from
 * the constructor with an empty query, from the keyboard search action, from the edit box icons,
 * or from tapping the no-connection image. Checked rows come from the ListView's multiple-choice
 * state, indexed the same as the list.
 */
package com.mileno.chr_app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.MainActivity;
import com.mileno.chr_app.PlayerActivity;
import com.mileno.chr_app.adapter.ListViewAdapter;
import com.mileno.chr_app.db.MyMusicDB;
import com.mileno.chr_app.pub.ListInfo;
import com.mileno.chr_app.pub.Pub;
import com.mileno.chr_app.thread.MypageInitDataFromDBThread;
import com.mileno.chr_app.thread.SearchViewInitDataThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 * @ClassName:  SearchView   
 */
public class SearchView extends LinearLayout {
	/**
	 * handler       
	 */
	public static final int SEARCH = 1000;
	private View view;
	private SearchEditText searchEditText;
	private ImageView noconn;
	// 待播放列表
	private List<ListInfo> list = new ArrayList<ListInfo>();	
	private Button play;
	private Button addpage;
	private MainActivity activity;
	private ListView listview;
	private ProgressBar progressBar;
	private ButtonListener buttonlistener = new ButtonListener();
	private SearchEditListener searchEditListener = new SearchEditListener();
	private ListViewAdapter listviewadapter;
	
	private MyMusicDB myMusicDB;
	
	public SearchView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.view_search, this);
		myMusicDB = new MyMusicDB(context);
		// 初始化
		activity =(MainActivity) context;
		searchEditText = (SearchEditText) view.findViewById(R.id.searchEditText1);
		noconn = (ImageView) view.findViewById(R.id.noconn_imageView1);
		play = (Button) view.findViewById(R.id.search_button1);
		addpage = (Button) view.findViewById(R.id.search_button2);
		listview = (ListView) view.findViewById(R.id.search_listview);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		
		// 设置play和addpage的长和宽
		play.setLayoutParams(new LinearLayout.LayoutParams(Pub.SEARCHVIEW_BUTTON_WIDTH, Pub.SEARCHVIEW_BUTTON_HEIGHT));
		addpage.setLayoutParams(new LinearLayout.LayoutParams(Pub.SEARCHVIEW_BUTTON_WIDTH, Pub.SEARCHVIEW_BUTTON_HEIGHT));
		// 设置listener
		play.setOnClickListener(buttonlistener);
		addpage.setOnClickListener(buttonlistener);
		// Only the IME search action is consumed; other actions return false so the editor handles
		// them as usual.
		searchEditText.setOnClickListener(searchEditListener, new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				switch(actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					startSearch();
					result = true;
					break;
				}
				return result;
			}
		});
		// listview初始化
		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listview.setItemsCanFocus(false);
		// The adapter and the loader thread work on this one list object, so replacing the field
		// with a new list would leave the adapter showing the old one.
		listviewadapter = new ListViewAdapter(getContext(), list, listview);
		listview.setAdapter(listviewadapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 点击列表后改变列表的选中状态
				listviewadapter.notifyDataSetChanged();
			}
		});
		// 点击无网络图标后重新加载
		noconn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noconn.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				SearchViewInitDataThread.startSearchViewInitDataThread(handler, list, "");	
			}
		});
		// The first load runs with an empty query as soon as the view is built, with the progress
		// bar showing until the handler hears back.
		noconn.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		SearchViewInitDataThread.startSearchViewInitDataThread(handler, list, "");
	}

	/**
	 * Created with no arguments, it is bound to the looper of the thread that constructs the view,
	 * so the loader thread can report here instead of touching views. 2000 shows the list,
	 * refreshes it and hides the progress bar, 2001 shows the no-connection image, and SEARCH
	 * restarts the search.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case SEARCH:
				startSearch();
				break;
			case 2000:
				listview.setVisibility(View.VISIBLE);
				listviewadapter.notifyDataSetChanged();
				progressBar.setVisibility(View.GONE);
				break;
			case 2001:
				noconn.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	private void startSearch() {
		// 隐藏输入法
		try {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			
		}
		noconn.setVisibility(View.GONE);
		// The list stays hidden while loading; only message 2000 makes it visible again.
		listview.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		SearchViewInitDataThread.startSearchViewInitDataThread(handler, list, searchEditText.getText());
	}
	
	
	/**
	 * 检索编辑框上的按钮监听
	 * @ClassName: SearchEditListener
	 */
	private class SearchEditListener implements View.OnClickListener {
		public void onClick(View v) {
			switch(v.getId()) {
			// There is no break, so clearing the box falls through to the search case and starts a
			// search with the now-empty text.
			case R.id.searchedit_imageView3:	// 清空检索框 
				searchEditText.clearEditText();
			case R.id.searchedit_imageView4:	// 检索
				startSearch();
				break;
			}
		}
	}
	
	/**
	 * 按钮监听
	 * @ClassName: ButtonListener
	 */
	private class ButtonListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch(arg0.getId()) {
			case R.id.search_button1:
				List<ListInfo> selVideoList = new ArrayList<ListInfo>();
				// Collects checked rows in list order; with five rows and positions 1 and 3
				// checked, selVideoList holds list.get(1) then list.get(3).
				int count = list.size();
				for (int i = 0; i < count; i++) {
					if (listview.isItemChecked(i)) {
						selVideoList.add(list.get(i));
					}
				}
				// Choices are cleared before the empty check, so a press with nothing selected
				// still resets the rows.
				listview.clearChoices();
				listviewadapter.notifyDataSetChanged();
				if (selVideoList.isEmpty()) {
					Toast.makeText(getContext(), "至少选择一项", Toast.LENGTH_SHORT).show();
				} else {
					// The selection is passed through a static call before PlayerActivity is
					// started with a plain intent.
					PlayerActivity.InitVideoList(selVideoList);
					Intent intent = new Intent(getContext(), PlayerActivity.class);
					getContext().startActivity(intent);
				}
				break;
			case R.id.search_button2:	// 收藏
				for (int i = 0; i < list.size(); i++) {
					if (listview.isItemChecked(i)) {
						// Each checked item is written to the database separately, in list order.
						myMusicDB.addContact(list.get(i));
					}
				}
				listview.clearChoices();
				listviewadapter.notifyDataSetChanged();
				// Reloads the other page's data from the database so it includes the newly saved
				// items, using that page's handler, its list and MypageView.isDownPage.
				MypageInitDataFromDBThread.startMypageInitDataFromDBThread(activity, activity.mypage.getHandler(), 
						activity.mypage.getList(), MypageView.isDownPage);
				Toast.makeText(getContext(), "已收藏", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	}
	

}
