package com.mileno.chr_app.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mileno.chr_app.db.MyMusicDB;
import com.mileno.chr_app.db.MyMusicDownDB;
import com.mileno.chr_app.pub.ListInfo;
import com.mileno.chr_app.view.MypageView;

import java.util.List;

/**
 * @Descrip 初始化“我的”页面list数据（多线程）
 */
public class MypageInitDataFromDBThread extends Thread{
	/**
	 * Only one load runs at a time. While this is set, later start calls are ignored until run()
	 * clears it at the end.
	 */
	private static MypageInitDataFromDBThread instance=null;//创建静态对象
	private Handler handler;
	private List<ListInfo> list;
	private MyMusicDownDB mymusicdowndb;//下载列表数据库
	private MyMusicDB mymusicdb;//收藏列表数据库
	private Context context;
	private boolean isDownDB;//判断更新的是下载列表还是收藏列表
	
	private MypageInitDataFromDBThread(Context context,Handler handler,List<ListInfo> list,boolean isDownDB){
		this.handler=handler;
		this.list=list;
		this.context=context;
		this.isDownDB=isDownDB;
		// Only the database matching isDownDB is opened. The other field stays null, and run()
		// never touches it.
		if(isDownDB){
			mymusicdowndb=new MyMusicDownDB(context);//下载列表
		}else{
			mymusicdb=new MyMusicDB(context);//收藏列表
		}
	}	
	
	/**
	 * @param handler 传递消息句柄
	 * @param list 列表
	 * @param isDownDB 是否是下载列表
	 * @Descrip 启动线程（单例模式）
	 */
	public static void startMypageInitDataFromDBThread(Context context,Handler handler,List<ListInfo> list,boolean isDownDB){
		if(instance==null){
			instance=new MypageInitDataFromDBThread(context,handler,list,isDownDB);
			instance.start();//调用线程
		}
	}
	
	@Override
	public void run() {
		//发送开始更新标记
		handler.sendEmptyMessage(MypageView.INITDATA_START);
		// The handler gets INITDATA_START first, then INITDATA_OK on success or INITDATA_NO on any
		// exception. On failure the list keeps what it had.
		try{
			//数据操作...
			final List<ListInfo> templist;
			if(isDownDB){//下载列表
				templist = mymusicdowndb.getAllContacts();
			}else{//收藏列表
				templist = mymusicdb.getAllContacts();
			}
			// The list is the ListView's data, so it is refilled on the main thread together with
			// the redraw that INITDATA_OK asks for; a redraw in between would read a changing list.
			handler.post(new Runnable() {
				public void run() {
					//清除list数据源
					list.clear();
					list.addAll(templist);
					//发送成功标记
					handler.dispatchMessage(Message.obtain(handler, MypageView.INITDATA_OK));
				}
			});
		}catch(Exception e){
			//发送错误标记
			handler.sendEmptyMessage(MypageView.INITDATA_NO);
		}
		//用完释放对象
		instance=null;
	}
}
