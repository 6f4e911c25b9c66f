/*
 * Holds app-wide static state: storage paths under the external storage directory, set by the
 * static block when the class loads; screen-derived sizes, which stay 0 until InitPubData is
 * called with the screen height and width; and fixed request addresses. InitPubData also creates
 * the four storage folders if they are missing. UpWindow reads the screen sizes and MyMusicDownDB
 * reads the video path.
 */
package com.mileno.chr_app.pub;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Pub {
	
	public static String APPROOTFILE;
	public static String APPROOTFILEVIDEO;
	public static String APPROOTFILEIMG;
	public static String APPROOTFILEPHOTO;
	public static int SYSTEM_WIDTH; //系统屏幕宽度
	public static int SYSTEM_HEIGHT; //系统屏幕高度
	
	public static int TOPVIEW_HEIGHT;
	public static int BOTTOM_HEIGHT;
	public static int BOTTOM_WIDTH;
	
	public static int HOMEVIEW_BUTTON_WIDTH;
	public static int HOMEVIEW_BUTTON_HEIGHT;
	
	public static int SEARCHVIEW_BUTTON_HEIGHT;
	public static int SEARCHVIEW_BUTTON_WIDTH;

	public static int SETTING_WIDTH;
	public static int SETTING_HEIGHT;
	
	public static final String NOW_VERSION="http://www.vendor.example/__so/dance";		//当前版本信息网址
	public static final String UPDATA_URL="http://www.vendor.example/__so/dance";
	
	public static final String SEARCHVIEW_SEARCHURL="http://media.vendor.example/media/dance/fw/song/json_export.php?skey=";
	
	public static final String HOMEVIEW_DATAURL="http://media.vendor.example/media/dance/fw/song/json_export.php";    //主页最新歌曲网址
	public static final String HOMEVIEW_DATAURL_THUM="http://media.vendor.example/media/dance/thumbnail/"; //主页缩略图网址
	
	public static final String PHOTOVIEW_DATAURL="http://media.vendor.example/media/dance/fw/song/json_singer.php";  //图片库数据请求网址
	public static final String PHOTOVIEW_DATAURL_IMG="http://media.vendor.example/media/dance/img/";  //图片库图片链接
	
	
	static
	{
		// Each path ends in "/" so file or folder names can be appended directly.
		APPROOTFILE=Environment.getExternalStorageDirectory().getPath()+"/DanceVideo/";
		APPROOTFILEVIDEO=APPROOTFILE+"video/";
		APPROOTFILEIMG=APPROOTFILE+"img/";
		APPROOTFILEPHOTO=APPROOTFILE+"MyPhoto/";
	}
	//初始化全局显示参数
	public static void InitPubData(int height,int width)
	{
		SYSTEM_WIDTH=width;
		SYSTEM_HEIGHT=height;
		
		HOMEVIEW_BUTTON_WIDTH=SYSTEM_WIDTH/3;
		// Sizes are derived from the width only; with a width of 1080 this button is 360 wide and
		// (int)(360/3.63) = 99 high.
		HOMEVIEW_BUTTON_HEIGHT=(int)(HOMEVIEW_BUTTON_WIDTH/3.63f);
		
		SEARCHVIEW_BUTTON_WIDTH=(int)(SYSTEM_WIDTH/2.0f);
		SEARCHVIEW_BUTTON_HEIGHT=(int)(SEARCHVIEW_BUTTON_WIDTH/6.0f);
		
		// For width 1080: top bar 130 high, bottom items 270 wide and 135 high.
		TOPVIEW_HEIGHT=(int)(SYSTEM_WIDTH/8.27f);
		BOTTOM_WIDTH=(int)(SYSTEM_WIDTH*1.0f/4.0f);
		BOTTOM_HEIGHT=(int)((SYSTEM_WIDTH*1.0f/4.0f)/2.0f);
		
		SETTING_WIDTH=HOMEVIEW_BUTTON_WIDTH;
		// For width 1080: 1080/3 = 360, divided by 2.7 gives 133 after truncation.
		SETTING_HEIGHT=(int)(SYSTEM_WIDTH*1.0f/3.0f/2.7);
		
		
		Log.d("zpf","bottom height:"+BOTTOM_HEIGHT);
		
		File rootFile=new File(APPROOTFILE);
		File rootFileVideo=new File(APPROOTFILEVIDEO);
		File rootFileImg=new File(APPROOTFILEIMG);
		File rootFilePhoto=new File(APPROOTFILEPHOTO);
		if(!rootFile.exists())
		{
			rootFile.mkdirs();
		}
		if(!rootFileVideo.exists())
		{
			rootFileVideo.mkdirs();
		}
		if(!rootFileImg.exists())
		{
			rootFileImg.mkdirs();
		}
		if(!rootFilePhoto.exists())
		{
			rootFilePhoto.mkdirs();
		}
		
	}
}
