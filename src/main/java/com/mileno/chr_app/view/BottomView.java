/*
 * A bottom bar with four buttons, inflated from a layout. The owner gives all four buttons one
 * click listener and a fixed size, then marks which button is selected by swapping background
 * drawables.
 */
package com.mileno.chr_app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.pub.Pub;

/**
 * @Descrip 封装的底部4个按钮组件
 * 
 */
public class BottomView extends LinearLayout {
	private View view;//布局
	private Button b1;
	private Button b2;
	private Button b3;
	private Button b4;
	public BottomView(Context context,AttributeSet attrs){
		super(context,attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout to this LinearLayout and returns
		// this LinearLayout, so view is the bar itself.
		view = inflater.inflate(R.layout.bottom_view, this);//加载布局界面
		b1=(Button) view.findViewById(R.id.button1);
		b2=(Button) view.findViewById(R.id.button2);
		b3=(Button) view.findViewById(R.id.button3);
		b4=(Button) view.findViewById(R.id.button4);
	}
	
	/**
	 * 初始化监听事件
	 */
	public void InitButtonListener(View.OnClickListener mListener){
		// All four buttons share one listener, so the listener has to tell them apart, for example
		// by the clicked view's id.
		b1.setOnClickListener(mListener);
		b2.setOnClickListener(mListener);
		b3.setOnClickListener(mListener);
		b4.setOnClickListener(mListener);
		// LayoutParams here is LinearLayout.LayoutParams, inherited from the parent class. Each
		// button is set to the same width and height from Pub.
		b1.setLayoutParams(new LayoutParams(Pub.BOTTOM_WIDTH,Pub.BOTTOM_HEIGHT));
		b2.setLayoutParams(new LayoutParams(Pub.BOTTOM_WIDTH,Pub.BOTTOM_HEIGHT));
		b3.setLayoutParams(new LayoutParams(Pub.BOTTOM_WIDTH,Pub.BOTTOM_HEIGHT));
		b4.setLayoutParams(new LayoutParams(Pub.BOTTOM_WIDTH,Pub.BOTTOM_HEIGHT));
	}
	
	/**
	 * @param i 被选中的按钮序号（1-4）
	 * @Descrip 更换背景，表示被点击效果
	 */
	public void changeButtonBg(int i){
		// For i=3, b3 gets bottom_b3_on and the other three get their plain drawables. Any value
		// outside 1 to 4 leaves every background unchanged.
		switch(i){
			case 1:
					b1.setBackgroundResource(R.drawable.bottom_b1_on);
					b2.setBackgroundResource(R.drawable.bottom_b2);
					b3.setBackgroundResource(R.drawable.bottom_b3);
					b4.setBackgroundResource(R.drawable.bottom_b4);
					break;
			case 2:
					b1.setBackgroundResource(R.drawable.bottom_b1);
					b2.setBackgroundResource(R.drawable.bottom_b2_on);
					b3.setBackgroundResource(R.drawable.bottom_b3);
					b4.setBackgroundResource(R.drawable.bottom_b4);
					break;
			case 3:
					b1.setBackgroundResource(R.drawable.bottom_b1);
					b2.setBackgroundResource(R.drawable.bottom_b2);
					b3.setBackgroundResource(R.drawable.bottom_b3_on);
					b4.setBackgroundResource(R.drawable.bottom_b4);
					break;
			case 4:
					b1.setBackgroundResource(R.drawable.bottom_b1);
					b2.setBackgroundResource(R.drawable.bottom_b2);
					b3.setBackgroundResource(R.drawable.bottom_b3);
					b4.setBackgroundResource(R.drawable.bottom_b4_on);
					break;
		}
	}
	
	
}
