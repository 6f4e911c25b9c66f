/*
 * Turns a list of ListInfo entries into "my page" rows with a thumbnail, a name and download, play
 * and delete buttons. The static MypageView.isDownPage flag, read on each bind, picks the mode. In
 * download-page mode the download button is hidden. Otherwise its icon reflects local files and a
 * click queues the entry in DownLoadService. Delete moves the checked states of the following rows
 * up by one, then sends a DELETE_SCITEM message to the handler given at construction. Thumbnails
 * come from a local .jpg under Pub.APPROOTFILEIMG when one exists, else from ImageLoader using the
 * entry's URL.
 */
package com.mileno.chr_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.DownLoadInfoActivity;
import com.mileno.chr_app.PlayerActivity;
import com.mileno.chr_app.pub.ImageLoader;
import com.mileno.chr_app.pub.ListInfo;
import com.mileno.chr_app.pub.Pub;
import com.mileno.chr_app.service.DownLoadService;
import com.mileno.chr_app.view.MypageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面的LISTVIEW适配器
 */
public class MypageListViewAdapter extends BaseAdapter {
	private Context context;
	private List<ListInfo> list;
	private ListView listview;
	/**
	 * Receives the delete messages built in getView.
	 */
	private Handler handler;
	private ImageLoader imageloader;

	public MypageListViewAdapter(Context context, List<ListInfo> list, ListView listview, Handler handler) {
		this.list = list;
		this.handler = handler;
		this.context = context;
		this.listview = listview;

		imageloader = new ImageLoader(this.context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HostView hostview;

		if (convertView == null) {
			hostview = new HostView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_mypage, null);
			hostview.imageview = (ImageView) convertView.findViewById(R.id.itempage_imageView1);
			hostview.textview = (TextView) convertView.findViewById(R.id.itempage_textView1);
			hostview.download = (ImageView) convertView.findViewById(R.id.itempage_button1);
			hostview.play = (ImageView) convertView.findViewById(R.id.itempage_button2);
			hostview.delete = (ImageView) convertView.findViewById(R.id.itempage_button3);
			convertView.setTag(hostview);
		} else {
			hostview = (HostView) convertView.getTag();
		}

		// A missing resource while binding skips the rest of the bind and asks the list to redraw.
		try {		
			if (position < list.size()) {
				if (listview.isItemChecked(position)) {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.listview_check));
				} else {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.listview_nocheck));
				}
				
				// A row bound before the flag changes keeps its old mode until it is bound again.
				if (MypageView.isDownPage) {
					// GONE also frees the button's space in the row.
					hostview.download.setVisibility(View.GONE);
					hostview.play.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							List<ListInfo> temp = new ArrayList<ListInfo>();
							// The entry is read at click time, so the click plays whatever is at
							// this index then, not at bind time.
							temp.add(list.get(position));
							PlayerActivity.InitVideoList(temp);
							Intent intent = new Intent(context, PlayerActivity.class);
							context.startActivity(intent);
						}
					});
					hostview.delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message msg = Message.obtain();
							// DELETE_SCITEM carries the item to remove; the handler's owner does
							// the removal.
							msg.what = MypageView.DELETE_SCITEM;
							msg.obj = list.get(position);
							// Moves the checked marks of the following rows up one place to follow
							// the removal; e.g. deleting position 2 of 5 copies 3 to 2 and 4 to 3,
							// and index 4 keeps its own state.
							for (int i = position + 1; i < listview.getCount(); i++) {
								if (listview.isItemChecked(i)) {
									listview.setItemChecked(i - 1, true);
								} else {
									listview.setItemChecked(i - 1, false);
								}
							}
							// Sent only after the checked states have moved, so the handler sees
							// the shifted marks.
							handler.sendMessage(msg);
						}
					});
				} else {		
					hostview.download.setVisibility(View.VISIBLE);
					
					// Same three icon states as on the home page, but here the download listener
					// stays set in every state.
					File file = new File(Pub.APPROOTFILEVIDEO + "/" + list.get(position).getVideoName());
					if (file.exists()) {
						File tempFile = new File(file.getPath() + "/fail.info");
						if (tempFile.exists()) {
							hostview.download.setImageResource(R.drawable.down_on2);
						} else {
							hostview.download.setImageResource(R.drawable.down_on);
						}
					} else {
						hostview.download.setImageResource(R.drawable.down);
					}

					hostview.download.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Unlike the home page, this click queues and shows progress but
							// writes nothing to the database.
							DownLoadService.ListAddData(list.get(position));
							Intent intent = new Intent(context, DownLoadService.class);
							context.startService(intent);
							if (DownLoadInfoActivity.instance == null) {
								Intent intentactivity = new Intent(context, DownLoadInfoActivity.class);
								context.startActivity(intentactivity);
							}
						}
					});
					
					hostview.play.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							List<ListInfo> temp = new ArrayList<ListInfo>();
							temp.add(list.get(position));
							PlayerActivity.InitVideoList(temp);
							Intent intent = new Intent(context, PlayerActivity.class);
							context.startActivity(intent);
						}
					});
					// Same delete behaviour as in download-page mode.
					hostview.delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message msg = Message.obtain();
							msg.what = MypageView.DELETE_SCITEM;
							msg.obj = list.get(position);
							for (int i = position + 1; i < listview.getCount(); i++) {
								if (listview.isItemChecked(i)) {
									listview.setItemChecked(i - 1, true);
								} else {
									listview.setItemChecked(i - 1, false);
								}
							}
							handler.sendMessage(msg);
						}
					});
				}

				String name = list.get(position).getVideoName();
				hostview.textview.setText(name);			
				// The local thumbnail is the video name plus ".jpg" in the image folder.
				File imgFile = new File(Pub.APPROOTFILEIMG + "/" + list.get(position).getVideoName() + ".jpg");
                if (imgFile.exists()) {                    
                	// A local file is shown straight away, with no ImageLoader fetch.
                	hostview.imageview.setImageURI(Uri.fromFile(imgFile));
                } else {
    				String thrmurl = list.get(position).getVideoThrmUrl();
    				imageloader.DisplayImage(thrmurl, hostview.imageview);
                }
			}
		} catch (Resources.NotFoundException e) {
			// The row is returned as bound so far, and the list is redrawn afterwards.
			this.notifyDataSetChanged();
		}
		return convertView;
	}

	private class HostView {
		public ImageView imageview;
		public TextView textview;
		public ImageView download;
		public ImageView play;
		public ImageView delete;
	}
}
