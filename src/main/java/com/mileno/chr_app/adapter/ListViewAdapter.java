/*
 * Turns a list of ListInfo video entries into home-page rows, each with a thumbnail, a name, a
 * download button and a play button. getView reuses rows through a holder tag, colours each row by
 * its checked state in the ListView and sets the download icon from files under
 * Pub.APPROOTFILEVIDEO. A download click queues the entry in DownLoadService, starts the service,
 * opens DownLoadInfoActivity when it is not already showing, stores the entry in MyMusicDB and
 * starts MypageInitDataFromDBThread with MainActivity's mypage handler and list. A play click
 * hands a one-item list to PlayerActivity before starting it.
 */
package com.mileno.chr_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.DownLoadInfoActivity;
import com.mileno.chr_app.MainActivity;
import com.mileno.chr_app.PlayerActivity;
import com.mileno.chr_app.db.MyMusicDB;
import com.mileno.chr_app.pub.ImageLoader;
import com.mileno.chr_app.pub.ListInfo;
import com.mileno.chr_app.pub.Pub;
import com.mileno.chr_app.service.DownLoadService;
import com.mileno.chr_app.thread.MypageInitDataFromDBThread;
import com.mileno.chr_app.view.MypageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页的LISTVIEW适配器
 */
public class ListViewAdapter extends BaseAdapter {
	private Context context;
	private List<ListInfo> list;
	/**
	 * Only read for each row's checked state.
	 */
	private ListView listview;
	private MyMusicDB myMusicDB;
	private ImageLoader imageloader;

	public ListViewAdapter(Context context, List<ListInfo> list, ListView listview) {
		this.list = list;
		this.context = context;
		this.listview = listview;
		// One ImageLoader per adapter fetches the thumbnails from their URLs.
		imageloader = new ImageLoader(context);
		myMusicDB = new MyMusicDB(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HostView hostview;

		if (convertView == null) {
			hostview = new HostView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_home, null);
			hostview.imageview = (ImageView) convertView.findViewById(R.id.itemhome_imageView1);
			hostview.textview = (TextView) convertView.findViewById(R.id.itemhome_textView1);
			hostview.download = (ImageView) convertView.findViewById(R.id.itemhome_button1);
			hostview.play = (ImageView) convertView.findViewById(R.id.itemhome_button2);
			// The tag keeps the holder so a recycled row skips the findViewById lookups.
			convertView.setTag(hostview);
		} else {
			hostview = (HostView) convertView.getTag();
		}
		// For a position past the end of the list, the row is returned as it was.
		if (position < list.size()) {
			final ListInfo listinfo = list.get(position);
			// Both branches set a colour, so a recycled row never keeps the previous row's
			// background.
			if (listview.isItemChecked(position)) {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.listview_check));
			} else {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.listview_nocheck));
			}
			imageloader.DisplayImage(listinfo.getVideoThrmUrl(), hostview.imageview);

			hostview.textview.setText(listinfo.getVideoName());
			// The listener is set again on each bind because rows are reused; it captures this
			// position's entry.
			hostview.download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownLoadService.ListAddData(listinfo);
					Intent intent = new Intent(context, DownLoadService.class);
					context.startService(intent);
					// The progress screen is only started when its static instance field is null.
					if (DownLoadInfoActivity.instance == null) {
						Intent intentactivity = new Intent(context, DownLoadInfoActivity.class);
						context.startActivity(intentactivity);
					}
					myMusicDB.addContact(listinfo);
					// The cast needs the adapter's context to be a MainActivity; any other context
					// throws ClassCastException here.
					MainActivity activity = (MainActivity)context;
					MypageInitDataFromDBThread.startMypageInitDataFromDBThread(activity, activity.mypage.getHandler(), activity.mypage.getList(), MypageView.isDownPage);
				}
			});

			// Three states: no folder named after the video shows "down"; a folder with fail.info
			// shows "down_on2" and stays clickable; a folder without it shows "down_on" and loses
			// its click.
			File file = new File(Pub.APPROOTFILEVIDEO + "/" + listinfo.getVideoName());
			if (file.exists()) {
				File tempFile = new File(file.getPath() + "/fail.info");
				if (tempFile.exists()) {
					hostview.download.setImageResource(R.drawable.down_on2);
				} else {
					hostview.download.setImageResource(R.drawable.down_on);
					// This must come after the listener is set above, so an already present video
					// cannot be queued again.
					hostview.download.setOnClickListener(null);
				}
			} else {
				hostview.download.setImageResource(R.drawable.down);
			}

			hostview.play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The player gets a list holding only this entry.
					List<ListInfo> temp = new ArrayList<ListInfo>();
					temp.add(listinfo);
					PlayerActivity.InitVideoList(temp);
					Intent intent = new Intent(context, PlayerActivity.class);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private class HostView {
		public ImageView imageview;
		public TextView textview;
		public ImageView download;
		public ImageView play;
	}
}
