/*
 * Downloads a JSON document over HTTP on a background thread and appends one image URL per entry
 * of its "results" array to the caller's list. The handler then gets PhotoView.INITDATA_OK, or
 * PhotoView.INITDATA_NO if any step throws.
 */
package com.mileno.chr_app.thread;

import android.os.Handler;

import com.mileno.chr_app.view.PhotoView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Descrip 初始化PhotoView网络数据（多线程）
 */
public class PhotoViewInitDataThread extends Thread{
	private static PhotoViewInitDataThread instance=null;//创建静态对象
	private Handler handler;
	private List<String> list;//存储推荐明星图片路径
	
	private PhotoViewInitDataThread(Handler handler,List<String> list){
		this.handler=handler;
		this.list=list;
	}	
	
	/**
	 * @param handler 传递消息句柄
	 * @Descrip 启动线程
	 */
	public static void startPhotoViewInitDataThread(Handler handler,List<String> list){
		// A call made while a download is still running is ignored, because instance is cleared
		// only at the end of run().
		if(instance==null){
			instance=new PhotoViewInitDataThread(handler,list);
			instance.start();//调用线程
		}
	}
	
	@Override
	public void run() {
		InputStream is = null;
		ByteArrayOutputStream baos=null;
		try {
			URL url = new URL("http://media.example/media/dance/fw/song/json_singer.php");//URL地址
			//创建一个Http连接
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(6000);
			//使用IO流读取数据
			is = connection.getInputStream();
			baos = new ByteArrayOutputStream();
			// The body is read in 1024-byte chunks into memory and decoded as UTF-8 only once it
			// is complete, so a multi-byte character split across two chunks still decodes
			// correctly.
			byte[] buf = new byte[1024];
			int len = -1;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			//拼接数据字符串
			String datastr = new String(baos.toByteArray(),"utf-8");
			//解析Json数据
			JSONObject obj = new JSONObject(datastr);
			JSONArray array = obj.getJSONArray("results");
			for(int i=0;i<array.length();i++){
				// Each "profile_image_url" value is joined to the fixed image base path. The list
				// is never cleared here, so a second successful run adds a second set of URLs
				// after the first.
				list.add("http://media.example/media/dance/img/"+array.getJSONObject(i).getString("profile_image_url"));
			}
			//发送成功标记
			handler.sendEmptyMessage(PhotoView.INITDATA_OK);
        	connection.disconnect();
		} catch (Exception e) {
			//发送错误标记
			handler.sendEmptyMessage(PhotoView.INITDATA_NO);
		}finally{
			try {
				if (is != null)is.close();
				if (baos != null)baos.close();
			} catch (IOException e) {
				;
			}
		}
		//用完释放对象
		instance=null;
	}
}
