/*
 * Inflates the top bar layout into this LinearLayout and makes one icon open ShareActivity when
 * tapped; it has no other state.
 */
package com.mileno.chr_app.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.ShareActivity;

/**
 * 上方按钮
 * @ClassName:  TopView   
 */
public class TopView extends LinearLayout {

	private View view;
	private ImageView share;
	
	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.view_top, this);
		
		share = (ImageView) view.findViewById(R.id.imageView3);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is explicit and carries no extras, and it is started from the context
				// the view was built with.
				Intent intent = new Intent(getContext(), ShareActivity.class);
				getContext().startActivity(intent);
			}
		});
	}

	

}
