/*
 * Supplies one grid cell per image url in list: each cell is inflated from item_grideview or
 * reused, and its image view is handed to one ImageLoader that shows no_image and then the
 * downloaded thumbnail. The loader is created with the adapter, so its memory cache lasts as long
 * as the adapter.
 */
package com.mileno.chr_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.pub.ImageLoader;

import java.util.List;

/**
 * 图片库GridView适配器
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private GridView gridview;
	private ImageLoader imageloader;

	public GridViewAdapter(Context context, List<String> list, GridView gridview) {
		this.context = context;
		this.list = list;
		this.gridview = gridview;
		imageloader = new ImageLoader(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against gridview with attachToRoot false resolves the layout params for
			// the grid without adding the view; the grid adds it.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grideview, gridview, false);
		}
		ImageView imageview = (ImageView) convertView.findViewById(R.id.item_gridview_imageView1);
		// Called on every bind, reused cells included, so the loader records the cell's new url
		// and a late bitmap for its previous url is not shown.
		imageloader.DisplayImage(list.get(position), imageview);
		return convertView;
	}
}
