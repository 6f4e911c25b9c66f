/*
 * Loads the home list in the background. The static start method creates and starts a thread
 * unless one is already running; run fetches Pub.HOMEVIEW_DATAURL, parses its results array into
 * ListInfo rows, replaces the caller's list contents with them and sends INITDATA_OK, or
 * INITDATA_NO on any exception. The list is changed on this thread just before the message is
 * sent.
 */
package com.mileno.chr_app.thread;

import android.os.Handler;

import com.mileno.chr_app.pub.ListInfo;
import com.mileno.chr_app.pub.Pub;
import com.mileno.chr_app.view.HomeView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Descrip 初始化“home”页面最新视频数据（多线程）
 */
public class HomeViewInitDataThread extends Thread{
	/**
	 * Only one load runs at a time; start calls made meanwhile are ignored.
	 */
	private static HomeViewInitDataThread instance=null;
	private Handler handler;
	private List<ListInfo> list;

	private HomeViewInitDataThread(Handler handler,List<ListInfo> list){
		this.handler=handler;
		this.list=list;
	}

	/**
	 * @param handler 传递消息句柄
	 * @param list 列表
	 * @Descrip 启动线程（单例模式）
	 */
	public static void startHomeViewInitDataThread(Handler handler,List<ListInfo> list){
		// A call made while a load runs is dropped with its handler and list; the running load
		// reports only to the first caller.
		if(instance==null){
			instance=new HomeViewInitDataThread(handler,list);
			instance.start();
		}
	}

	@Override
	public void run() {
		try{
			HttpURLConnection connection = (HttpURLConnection) new URL(Pub.HOMEVIEW_DATAURL).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(6000);
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			is.close();
			connection.disconnect();
			// The body is decoded as UTF-8 and must be an object with a results array; a missing
			// key throws and ends in INITDATA_NO.
			JSONArray array=new JSONObject(baos.toString("UTF-8")).getJSONArray("results");
			// The rows are built first, so a bad response leaves the shown list as it was.
			List<ListInfo> templist=new ArrayList<ListInfo>();
			for(int i=0;i<array.length();i++){
				JSONObject temp=array.getJSONObject(i);
				ListInfo listinfo=new ListInfo();
				listinfo.setVideoName(temp.getString("text"));
				listinfo.setVideoFrom(temp.getString("created_at"));
				listinfo.setVideoId(temp.getString("id_str"));
				String image_url=temp.getString("profile_image_url");
				// A profile_image_url with no "http" anywhere is treated as relative, e.g. "a.png"
				// becomes HOMEVIEW_DATAURL_THUM + "a.png".
				if(image_url.indexOf("http")==-1)image_url=Pub.HOMEVIEW_DATAURL_THUM+image_url;
				listinfo.setVideoThrmUrl(image_url);
				listinfo.setVideoUrl(temp.getString("url"));
				listinfo.setVideoClass(temp.getString("source"));
				templist.add(listinfo);
			}
			list.clear();
			list.addAll(templist);
			handler.sendEmptyMessage(HomeView.INITDATA_OK);
		}catch(Exception e){
			handler.sendEmptyMessage(HomeView.INITDATA_NO);
		}
		// Cleared after either message, so the next start call can run a new load.
		instance=null;
	}
}
