/*
 * Shows the images given by the "urls" intent extra in a swipeable pager, starting at the
 * "position" extra, with buttons to exit, save the current image or set it as wallpaper. position
 * follows the selected page through onPageSelected. Saving and setting the wallpaper both take the
 * current ImageView's drawing cache. A saved image is written as a JPEG under Pub.APPROOTFILEPHOTO
 * and announced to the media scanner.
 */
package com.mileno.chr_app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.mileno.DanceVideo.R;
import com.mileno.chr_app.pub.ImageLoader;
import com.mileno.chr_app.pub.Pub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class SettingWepActivity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	public final static int GET_BITMAP=500;
	/**
	 * One ImageView per URL, at the same index as nowUrl.
	 */
	private ArrayList<ImageView> pageList=new ArrayList<ImageView>();
	private ViewPager viewpager;
	private ArrayList<String> nowUrl;
	private Button button1,button2,button3;
	private ImageLoader loader;
	/**
	 * Index of the page shown, taken from the intent and then from onPageSelected; saving and
	 * setting the wallpaper use it.
	 */
	private int position;

	/**
	 * Yellow 5 px anti-aliased stroke used when zoomImg draws the scaled bitmap.
	 */
	private Paint getPaint(){
		Paint mPaint = new Paint(); 
		mPaint.setColor(Color.YELLOW);
		mPaint.setStyle(Paint.Style.STROKE);  
		mPaint.setStrokeWidth(5);
		mPaint.setAntiAlias(true);
		return mPaint;
	}

	@SuppressWarnings("resource")
	private boolean saveImage(){
		FileOutputStream fos = null;
		ImageView image=pageList.get(position);
		String url=nowUrl.get(position);
		// The cache exists only while enabled, so the bitmap is taken before it is turned off.
		image.setDrawingCacheEnabled(true);
		Bitmap bmp = Bitmap.createBitmap(image.getDrawingCache());
		image.setDrawingCacheEnabled(false);
		// The file name is the URL's last path segment plus ".jpg": ".../a/pic.png" becomes
		// "pic.png.jpg".
		int index=url.lastIndexOf("/");
		url=url.substring(index+1, url.length());
		try {
			fos = new FileOutputStream(Pub.APPROOTFILEPHOTO+"/"+url+".jpg");
			bmp.compress(Bitmap.CompressFormat.JPEG, 85, fos); 
			fos.flush(); 
			// Broadcasting the new file lets the media store and galleries list it.
			scanPhotos(Pub.APPROOTFILEPHOTO+"/"+url+".jpg",SettingWepActivity.this);
		} catch (Exception e) {
			// Any failure returns false, and the stream is still closed and the bitmap recycled.
			return false;
		}finally{
			try {
				if(fos!=null)
					fos.close();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
					bmp = null; 
				}
			} catch (IOException e) {
			}
		}
		return true;
	}

	public static void scanPhotos(String filePath, Context context) {   
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
		Uri uri = Uri.fromFile(new File(filePath));  
		intent.setData(uri);  
		context.sendBroadcast(intent);   
	}    
	private void settingWallpaper(){
		ImageView image=pageList.get(position);
		image.setDrawingCacheEnabled(true);
		Bitmap bmp = Bitmap.createBitmap(image.getDrawingCache());
		image.setDrawingCacheEnabled(false);
		// The bitmap is resized to the screen size from Pub before it is set.
		bmp= zoomImg(bmp, Pub.SYSTEM_WIDTH, Pub.SYSTEM_HEIGHT);
		try {
			setWallpaper(bmp);
		} catch (IOException e) {
		}
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null; 
		}
	}
	private void viewpagerInit(){
		// All pages are created up front; images load only when the adapter instantiates a page.
		for (int i = 0; i < nowUrl.size(); i++) {
			pageList.add(new ImageView(this));
			pageList.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		viewpager.setAdapter(new PagerAdapter() {

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(pageList.get(position)); 	
			}

			@Override
			public int getCount() {
				return pageList.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each time a page is instantiated, the image is requested again into its
				// ImageView.
				loader.DisplayImage2(nowUrl.get(position),pageList.get(position));
				container.addView(pageList.get(position));  
				return pageList.get(position);  
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page key returned by instantiateItem is the ImageView itself.
				return view==object;
			}
		});
		viewpager.setOnPageChangeListener(this);
		viewpager.setCurrentItem(position); 
	}

	private Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Independent x and y factors stretch the image: 300×600 to 720×1280 gives 2.4 and about
		// 2.13.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		// The result is newHeight × newHeight; for 720×1280 the scaled image is drawn 280 px from
		// the left edge.
		Bitmap bmp= Bitmap.createBitmap(newHeight, newHeight, Bitmap.Config.ARGB_8888); 
		Canvas canvas=new Canvas(bmp);
		canvas.drawBitmap(newbm, (newHeight-newWidth)/2, 0,getPaint());
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		try {Thread.sleep(200);} catch (InterruptedException e) {  }
		return bmp;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settingwep_button1://退出
			finish();
			break;
		case R.id.settingwep_button2://保存
			// The toast reports the boolean result of saveImage().
			Toast.makeText(SettingWepActivity.this, saveImage()?"保存成功":"保存失败", Toast.LENGTH_SHORT).show();
			break;
		case R.id.settingwep_button3://设置
			settingWallpaper();
			break;		
		default:
			break;
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingwep);
		Intent data=getIntent();
		loader=new ImageLoader(this);
		// The list comes from the "urls" extra; the start page defaults to 0.
		nowUrl=data.getStringArrayListExtra("urls");
		position=data.getIntExtra("position", 0);
		viewpager=(ViewPager) findViewById(R.id.settingwep_viewpager);
		button1=(Button) findViewById(R.id.settingwep_button1);
		button2=(Button) findViewById(R.id.settingwep_button2);
		button3=(Button) findViewById(R.id.settingwep_button3);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		// All three buttons get the same size from Pub.
		button1.setLayoutParams(new LinearLayout.LayoutParams(Pub.SETTING_WIDTH,Pub.SETTING_HEIGHT));
		button2.setLayoutParams(new LinearLayout.LayoutParams(Pub.SETTING_WIDTH,Pub.SETTING_HEIGHT));
		button3.setLayoutParams(new LinearLayout.LayoutParams(Pub.SETTING_WIDTH,Pub.SETTING_HEIGHT));
		viewpagerInit();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPageScrollStateChanged(int state) {}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	@Override
	public void onPageSelected(int arg0) {
		position=arg0;
	}
	@Override
	public void setWallpaper(Bitmap bitmap) throws IOException {
		// If the superclass throws IOException, the success toast is skipped.
		super.setWallpaper(bitmap);
		Toast.makeText(SettingWepActivity.this,"壁纸设置成功", Toast.LENGTH_SHORT).show();	

	}
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
