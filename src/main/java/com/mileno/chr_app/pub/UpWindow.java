/*
 * Shows a given view as a separate floating window by adding it to the WindowManager as soon as
 * either constructor finishes, and takes it away again with remove. With an anchor view the window
 * sits directly under it; otherwise it uses the position and size passed in.
 */
package com.mileno.chr_app.pub;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

public class UpWindow {
	private WindowManager.LayoutParams wmParams;
	private Context context;
	private View mAnchor;
	private View view;
	private WindowManager wm=null;
	/**
	 * These defaults are used only when the anchor constructor is given a null anchor.
	 */
	private int lx=340,ly=50,width=620,height=480;
	public UpWindow(Context context,View view,View Anchor)
	{
		this.context=context;
		this.view=view;
		this.mAnchor=Anchor;
		createView();
	}
	
	public UpWindow(Context context,View view,int X,int Y,int width,int height)
	{
		this.context=context;
		this.view=view;
		this.lx=X;
		this.ly=Y;
		this.width=width;
		this.height=height;
		createView();
	}
	
	private void createView()
	{
		wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wmParams=new WindowManager.LayoutParams();
		wmParams.type=WindowManager.LayoutParams.TYPE_PHONE;
		
		wmParams.flags=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.gravity=Gravity.LEFT;
		
		if(mAnchor==null)
		{
			// Without an anchor the window takes the position and size it was given.
			wmParams.x=lx;
			wmParams.y=ly;
			wmParams.width=width;
			wmParams.height=height;
		}
		else
		{
			// 窗口放在锚点视图正下方，占满剩余屏幕
			int location[]={0, 0};
			mAnchor.getLocationOnScreen(location);
			wmParams.x=location[0];
			wmParams.y=location[1]+mAnchor.getHeight();
		
			wmParams.width=Pub.SYSTEM_WIDTH;
			// Example: with Pub.SYSTEM_HEIGHT 1920 and an anchor 100 high whose top is at 200, the
			// window starts at y 300 and is 1620 high; before Pub.InitPubData runs,
			// Pub.SYSTEM_WIDTH is 0 and the window gets zero width.
			wmParams.height= Pub.SYSTEM_HEIGHT-location[1]-mAnchor.getHeight();
		}
		
		wmParams.format=PixelFormat.RGBA_8888;
		
		view.setOnKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.d("zpf","keydown");
				// Returning false leaves the key event to the view's normal handling.
				return false;
			}
			
		});
		
		wm.addView(view, wmParams);
	}
	
	public void remove()
	{
		wm.removeView(view);
	}
}
