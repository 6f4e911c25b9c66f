/*
 * Shows a grid of strings loaded in the background and opens SettingWepActivity when a cell is
 * tapped. The constructor binds GridViewAdapter to the shared list and starts
 * PhotoViewInitDataThread with the handler and that same list. INITDATA_OK refreshes the grid,
 * INITDATA_NO shows a retry image, and tapping that image starts the loader again.
 */
package com.mileno.chr_app.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.SettingWepActivity;
import com.mileno.chr_app.adapter.GridViewAdapter;
import com.mileno.chr_app.thread.PhotoViewInitDataThread;

import java.util.ArrayList;
import java.util.List;

public class PhotoView extends LinearLayout {
	private View view;
	private ImageView noconn;
	private GridView gridview;
	private ProgressBar progressBar;
	private ArrayList<String> list = new ArrayList<String>();
	private GridViewAdapter gridviewadapter;
	private ItemClickListener itemclicklistener = new ItemClickListener();
	public static final int INITDATA_OK = 1000;
	public static final int INITDATA_NO = 1001;
	
	/**
	 * Both outcomes hide the progress bar; only INITDATA_NO reveals the retry image.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INITDATA_OK:
				gridviewadapter.notifyDataSetChanged();
				progressBar.setVisibility(View.GONE);
				break;
			case INITDATA_NO:
				noconn.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				break;
			}
		};
	};
	
	public PhotoView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.view_photo, this);
		noconn = (ImageView) view.findViewById(R.id.noconn_imageView1);
		gridview = (GridView) view.findViewById(R.id.gridView1);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		// The adapter and the loader share the list object, so a refresh is enough to show the
		// loaded entries.
		gridviewadapter=new GridViewAdapter(context, list, gridview);
		
		//消除点击GridView颜色变化
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setAdapter(gridviewadapter);
		gridview.setOnItemClickListener(itemclicklistener);
		
		noconn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Retries with the same list object the adapter is bound to.
				noconn.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				PhotoViewInitDataThread.startPhotoViewInitDataThread(
						handler, list);
			}	
		});
		
		noconn.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		PhotoViewInitDataThread.startPhotoViewInitDataThread(
				handler, list);
	}
	public Handler getHandler() {
		return handler;
	}
	public List<String> getList() {
		return list;
	}
	
	private class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Sends the tapped index plus the whole list as "urls", so the next activity gets
			// every entry; tapping the third cell sends position 2.
			Intent intent = new Intent(getContext(), SettingWepActivity.class);
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("urls", list);
			getContext().startActivity(intent);
		}
		
	}

}
