/*
 * Runs a keyword search on a background thread: the key is sent as a URL-encoded GET parameter and
 * each JSON entry in "results" becomes one ListInfo in the caller's list. The handler is sent 2000
 * when the whole list is filled, or 2001 if anything throws. The reader and the client's
 * connection manager are released in the finally block on both paths.
 */
package com.mileno.chr_app.thread;

import android.os.Handler;
import android.util.Log;

import com.mileno.chr_app.pub.ListInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Descrip 初始化“search”页面list数据（多线程）
 */
public class SearchViewInitDataThread extends Thread{
	private static SearchViewInitDataThread instance=null;//创建静态对象
	private Handler handler;
	private String searchStr;
	private List<ListInfo> list;
	private SearchViewInitDataThread(Handler handler,List<ListInfo> list,String searchStr){
		this.handler=handler;
		this.searchStr=searchStr;
		this.list=list;
	}	
	
	/**
	 * @param handler 传递消息句柄
	 * @Descrip 启动线程（单例模式）
	 */
	public static void startSearchViewInitDataThread(Handler handler,List<ListInfo> list,String searchStr){
		// URLEncoder.encode throws on a null string, so a null key is replaced by an empty one
		// before the thread starts.
		if(searchStr==null)searchStr="";//null时使用空字符串
		// A search started while another is still running is dropped, even when its key is
		// different.
		if(instance==null){
			instance=new SearchViewInitDataThread(handler,list,searchStr);
			instance.start();//调用线程
		}
	}
	
	@Override
	public void run() {
		BufferedReader br=null;
		//新建连接
		HttpClient httpClient = new DefaultHttpClient();
		try{
			//设置超时
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 4000);
			//创建get方法实例
			HttpGet httpGet = new HttpGet("http://media.example/media/dance/fw/song/json_export.php?skey="+URLEncoder.encode(searchStr, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpGet);
			//设置读取流（IO流）
			br=new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
			String datastr="";//数据字符串
			String line;
			while((line = br.readLine()) != null){
				// readLine removes line breaks, so the response is joined into one line. This does
				// not change how the JSON is parsed.
				datastr += line; //把获得的内容拼接到数据字符串
			}
			Log.d("zpf", datastr);
            //基于json数据解析
            JSONObject obj=new JSONObject(datastr);
            JSONArray array=obj.getJSONArray("results");
            //清除list数据源
			list.clear();
			//添加数据到list数据源
            for(int i=0;i<array.length();i++){
            	JSONObject temp=array.getJSONObject(i);
            	ListInfo listinfo=new ListInfo();
            	listinfo.setVideoName(temp.getString("text"));//视频名称
            	listinfo.setVideoFrom(temp.getString("created_at"));//视频来源
            	listinfo.setVideoId(temp.getString("id_str"));//视频id
            	String image_url = temp.getString("profile_image_url");
            	// The value is used as it is if it contains "http" anywhere. Otherwise, for
            	// example "a.jpg", the thumbnail base path is put in front of it.
            	if(image_url.indexOf("http")==-1)image_url="http://media.example/media/dance/thumbnail/"+image_url;
            	listinfo.setVideoThrmUrl(image_url);//缩略图URL
            	listinfo.setVideoUrl(temp.getString("url"));//视频URL
            	listinfo.setVideoClass(temp.getString("source"));//视频source,添加来源
            	list.add(listinfo);
            }
            //发送成功标记
			handler.sendEmptyMessage(2000);
		}catch(Exception e){
			//发送错误标记
			handler.sendEmptyMessage(2001);
		}finally{
			try{
				if(br!=null)br.close();//注意关闭BufferedReader流
			}catch(IOException e){
				;
			}
			httpClient.getConnectionManager().shutdown();
		}
		//用完释放对象
		instance=null;
	}
}
