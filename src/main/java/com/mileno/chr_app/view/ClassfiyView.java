/*
 * Builds a two-level category list shown in a pop-up window tied to an anchor view. Tapping an
 * item sends its text to the parent's handler as HomeView.CLASSFIY_SELECT. The static instance
 * allows only one list to exist at a time: open creates it once, and close removes the window and
 * clears the static references so the next open builds a new one.
 */
package com.mileno.chr_app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.mileno.DanceVideo.R;
import com.mileno.chr_app.adapter.ExpandableAdapter;
import com.mileno.chr_app.pub.UpWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descrip 封装的分类列表组件
 */
public class ClassfiyView {
	/**
	 * instance and uw are static, so the open list belongs to the class rather than to any one
	 * caller. They are set and cleared together by open and close.
	 */
	public static ClassfiyView instance=null;//创建静态对象
	private static UpWindow uw;//封装的自定义向上弹出窗口
	private View view;
	private Handler handler;//父活动用于传递消息回调的句柄
	private ExpandableListView listview;
	private List<String> groupArray;//用于显示分组数据
	private List<List<String>> childArray;//用于显示每个分组中的临时list数据
	private ExpandableAdapter adapter;//list数据适配器
	
	private ClassfiyView(Context context,Handler handler,View mAnchor){
		//获取布局
		view = LayoutInflater.from(context).inflate(R.layout.view_classfiy, null,true);
		this.handler=handler;
		//获取listview组件句柄		
		listview=(ExpandableListView) view.findViewById(R.id.expandableListView);
		//准备数据
		groupArray = new ArrayList<String>();
		childArray = new ArrayList<List<String>>();
		groupArray.add("教学");
		groupArray.add("欣赏");
		//教学数据
		List<String> tempArray0 = new ArrayList<String>();
		tempArray0.add("<教学>少儿舞蹈");
		tempArray0.add("<教学>街舞");
		tempArray0.add("<教学>踢踏舞");
		tempArray0.add("<教学>恰恰舞");
		tempArray0.add("<教学>芭蕾舞");
		tempArray0.add("<教学>摩登舞");
		tempArray0.add("<教学>拉丁舞");
		tempArray0.add("<教学>华尔兹");
		tempArray0.add("<教学>机械舞");
		tempArray0.add("<教学>爵士舞");
		tempArray0.add("<教学>交谊舞");
		tempArray0.add("<教学>其他舞种");
		tempArray0.add("显示全部");
		childArray.add(tempArray0);
		//欣赏数据
		List<String> tempArray1 = new ArrayList<String>();
		tempArray1.add("<欣赏>中国好舞蹈");
		tempArray1.add("<欣赏>迈克尔·杰克逊");
		tempArray1.add("<欣赏>郭富城");
		tempArray1.add("<欣赏>李孝利");
		tempArray1.add("<欣赏>EXO");
		tempArray1.add("<欣赏>蔡依林");
		tempArray1.add("<欣赏>少女时代");
		tempArray1.add("<欣赏>周杰伦");
		tempArray1.add("<欣赏>张佑赫");
		tempArray1.add("<欣赏>其他明星");
		tempArray1.add("显示全部");
		childArray.add(tempArray1);
		//绑定数据
		adapter=new ExpandableAdapter(context, groupArray, childArray);
		listview.setAdapter(adapter);
		//点击事件
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				//传递字符串给父activity
				Message msg = Message.obtain();
				msg.what=HomeView.CLASSFIY_SELECT;
				// The message carries the exact displayed string, including its group prefix in
				// angle brackets, so the receiver gets the label rather than an index.
				msg.obj=childArray.get(groupPosition).get(childPosition);
				handler.sendMessage(msg);
				// Returning false reports the click as not handled by this listener.
				return false;
			}
		});
		//创建组件
		uw = new UpWindow(context,view,mAnchor);
	}
	
	/**
	 * @param context
	 * @param handler 父活动用于传递消息回调的句柄
	 * @param mAnchor 依附组件
	 * @Descrip 打开分类列表组件(单例模式)
	 */
	public static void openClassfiyView(Context context,Handler handler,View mAnchor){
		if(instance==null){
			// While a list is open, further opens are ignored, even with a different handler or
			// anchor. closeClassfiyView must be called before one can be opened again.
			instance=new ClassfiyView(context, handler, mAnchor);	
		}
	}
	
	/**
	 * @Descrip 关闭分类列表
	 */
	public static void closeClassfiyView(){
		if(instance!=null){
			uw.remove();
			// Clearing both fields lets the next openClassfiyView build a new list and window, and
			// a second close call does nothing.
			uw=null;
			instance=null;
		}
	}
	
}
