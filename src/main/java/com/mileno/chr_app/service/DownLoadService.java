/*
 * Runs as a foreground Android service that downloads queued videos one episode at a time on a
 * single background thread. Callers add ListInfo items to a shared static queue; the worker takes
 * them in order and resolves each page URL into episode URLs through VideoTools. Each episode is
 * written to a .dat file and renamed to its final extension only once it has been read to the end,
 * and a cover-image thread is started for it. Failed episodes are written to a fail.info file in
 * the video's folder. The static instance field doubles as the stop flag: stopService clears it,
 * the worker ends and calls stopSelf, and onDestroy tells the detail screen with FINISH.
 */
package com.mileno.chr_app.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.mileno.chr_app.DownLoadInfoActivity;
import com.mileno.chr_app.MainActivity;
import com.mileno.chr_app.db.MyMusicDownDB;
import com.mileno.chr_app.pub.ListInfo;
import com.mileno.chr_app.pub.Pub;
import com.mileno.chr_app.pub.VideoTools;

import io.vov.vitamio.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class DownLoadService extends Service implements Runnable {

	/**
	 * Holds the one worker thread; onCreate starts a new worker only while this is null.
	 */
	private static Thread thread = null;

	/**
	 * The queue shared between callers and the worker, which removes items from its head.
	 */
	private static List<ListInfo> list = Collections.synchronizedList(new ArrayList<ListInfo>());
	@SuppressWarnings("deprecation")
	private Notification notification;
	private PendingIntent contentIntent;

	private CharSequence contentTitle = "正在下载";
	private CharSequence contentText = "点击查看详细信息";
	private Context context;
	/**
	 * Set when each episode starts, e.g. episode 2 of 5 gives "2/5"; these are not reset
	 * afterwards.
	 */
	public static String downloadingVideoName, downloadingVideoNameNum;
	public static DownLoadService instance;

	/**
	 * An item whose URL and name both match a queued item is dropped silently.
	 */
	public static void ListAddData(ListInfo listinfo) {
		// The worker takes items off the list on its own thread, so the whole check holds its lock.
		synchronized (list) {
			boolean isHav = false;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getVideoUrl().equals(listinfo.getVideoUrl())
						&& list.get(i).getVideoName()
								.equals(listinfo.getVideoName())) {
					isHav = true;
					break;
				}
			}
			if (!isHav) {
				list.add(listinfo);
			}
		}

	}

	public static List<ListInfo> getList() {
		return list;
	}

	/**
	 * The separator is appended so that a sibling such as "/root/video2" does not pass as inside
	 * "/root/video". The directory itself counts as outside. An unresolvable path returns false.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Rebuilds the notification from the current contentTitle and reposts it under id 1005. The
	 * download loop calls this again for each episode. Tapping it opens MainActivity with
	 * download=true.
	 */
	private void startNotification() {// 创建通知
		@SuppressWarnings("deprecation")
		int icon = R.drawable.ic_launcher;
		@SuppressWarnings("deprecation")
		CharSequence tickerText = getResources().getString(
				com.mileno.DanceVideo.R.string.app_name);// 应用名称
		long when = System.currentTimeMillis(); // 出现时间
		notification = new Notification(icon, tickerText, when);
		// 通知不可被清除
		notification.flags = Notification.FLAG_NO_CLEAR;
		context = getApplicationContext();
		Intent notificationIntent = new Intent(DownLoadService.this,
				MainActivity.class);
		// 一些附属信息
		notificationIntent.putExtra("download", true);
		PendingIntent contentIntent = PendingIntent.getActivity(
				DownLoadService.this, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		startForeground(1005, notification);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * instance is set before the thread starts, because the worker loop runs only while it is
	 * non-null.
	 */
	@Override
	public void onCreate() {
		startNotification();
		instance = DownLoadService.this;
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {

		Log.d("zpf", "onDestroy");

		stopForeground(true);
		// Clearing thread lets a later onCreate start a fresh worker. Clearing instance makes a
		// running loop stop at its next check.
		thread = null;
		instance = null;
		// FINISH tells the detail screen that downloading has ended.
		if (DownLoadInfoActivity.handler != null)
			DownLoadInfoActivity.handler.sendEmptyMessage(DownLoadInfoActivity.FINISH);
		super.onDestroy();
	}

	public void run() {

		// i never changes, so items are always taken from the head, first in, first out.
		int i = 0;
		VideoTools videoTools = new VideoTools();
		MyMusicDownDB musicDB = new MyMusicDownDB(DownLoadService.this);
		ArrayList<String> downfail = new ArrayList<String>();
		try {
			while (instance != null && list != null && !list.isEmpty()) {
				ListInfo listinfo = list.remove(i);
				String htmlUrl = listinfo.getVideoUrl();
				String videoName = listinfo.getVideoName();
				String image = listinfo.getVideoThrmUrl();
				File downDirectory = new File(Pub.APPROOTFILEVIDEO);
				// The item has already been removed, so a skipped item is dropped for good.
				if (htmlUrl == null || videoName == null
						|| !downDirectory.isDirectory()) {
					continue;
				}

				ArrayList<String> downUrlsList = videoTools
						.getVideoUrl(htmlUrl);
				// An empty result ends the whole queue, not just this item, and the service then
				// stops itself.
				if (downUrlsList == null || downUrlsList.isEmpty()) {
					break;
				}

				// 创建下载目录
				File videoDownDirectory = new File(downDirectory.getPath()
						+ "/" + videoName);
				// Rejects names that resolve outside the video root, such as ones containing "..".
				if (!isInsideDirectory(downDirectory, videoDownDirectory)) {
					continue;
				}
				if (!videoDownDirectory.exists()) {
					videoDownDirectory.mkdirs();
				}

				// 开始下载
				InputStream is = null;
				OutputStream os = null;
				// Incremented before use, so it is the 1-based episode number. After the loop it
				// is the last episode attempted.
				int downUrlIndex = 0;
				String gs = VideoTools.gs;
				while (instance != null && downUrlIndex < downUrlsList.size()) {
					// 下载一集
					downUrlIndex++;
					String downUrl = downUrlsList.get(downUrlIndex - 1);
					// For name "A" and episode 2 this gives A/A_2.<gs> as the final file and
					// A/A_2.dat while downloading.
					String thisVideoPath = videoDownDirectory.getPath() + "/"
							+ videoName + "_" + downUrlIndex;
					File thisVideoName = new File(thisVideoPath + "." + gs);
					File thisVideoDat = new File(thisVideoPath + ".dat");
					if (!isInsideDirectory(videoDownDirectory, thisVideoName)
							|| !isInsideDirectory(videoDownDirectory, thisVideoDat)) {
						continue;
					}
					// Finished episodes are skipped, so queuing the same video again only fetches
					// what is missing.
					if (thisVideoName.exists()) {
						continue;
					}
					try {
						URLConnection conn = new URL(downUrl).openConnection();
						conn.setConnectTimeout(8000);
						conn.setReadTimeout(10000);
						conn.connect();
						is = conn.getInputStream();
						os = new FileOutputStream(thisVideoDat);

						downloadingVideoName = videoName;
						downloadingVideoNameNum = downUrlIndex + "/"
								+ downUrlsList.size();
						contentTitle = "正在下载：" + videoName + "\n" + "第"
								+ downUrlIndex + "集";
						notification.setLatestEventInfo(context, contentTitle,
								contentText, contentIntent);
						startNotification();
						byte[] buffer = new byte[16 * 1024];
						int count = 0;
						int all = conn.getContentLength();
						int downLoadingPercent;
						boolean isDownFinish = false;
						// If stopService clears instance mid-episode, isDownFinish stays false and
						// the episode is recorded as failed.
						while (instance != null) {
							int len = is.read(buffer);
							if (len <= 0) {
								isDownFinish = true;
								break;
							}
							os.write(buffer, 0, len);
							count += len;
							// For example, 8192 of 32768 bytes gives 25.
							downLoadingPercent = (int) (count / (float) all * 100);
							if (DownLoadInfoActivity.instance != null) {
								// 通知界面更新下载进度
								Message msg = Message.obtain();
								msg.what = DownLoadInfoActivity.PROGRESSCG;
								msg.obj = downLoadingPercent;
								DownLoadInfoActivity.handler.sendMessage(msg);
							}

						}
						os.flush();

						if (isDownFinish) {
							if (thisVideoDat.renameTo(thisVideoName)) {// 下载成功
								listinfo.setVideoSuffixes(gs);
								musicDB.addContact(listinfo);

								// 下载图片
								new DownImageThread(image, videoName);
							} else {
								// Each entry has the form url!-!episode#-#, and fail.info is built
								// from these entries.
								downfail.add(downUrl + "!-!" + downUrlIndex
										+ "#-#");
							}
						} else {
							downfail.add(downUrl + "!-!" + downUrlIndex
									+ "#-#");
						}
					} catch (Exception e) {
						downfail.add(downUrl + "!-!" + downUrlIndex
								+ "#-#");
					} finally {
						// After a successful rename the .dat file is gone. Otherwise this removes
						// the partial data.
						if (thisVideoDat.exists()) {
							thisVideoDat.delete();
						}
						try {
							if (is != null)
								is.close();
							if (os != null)
								os.close();
						} catch (IOException e) {
						}
					}
					contentTitle = "正在下载";
					// Interrupting this sleep ends the whole run through the outer catch.
					Thread.sleep(1000);
				}

				// 下载失败，在目录中创建fail.info文件
				String failInfoDir = videoDownDirectory.getPath() + "/fail.info";
				// With no failures, a stale fail.info from an earlier run is removed and the next
				// item starts.
				if (downfail.isEmpty() || !videoDownDirectory.exists()) {
					File file = new File(failInfoDir);
					if (file.exists()) {
						file.delete();
					}
					continue;
				}

				File file = new File(failInfoDir);
				if (file.exists()) {
					file.delete();
				}
				FileOutputStream fos = null;
				OutputStreamWriter ow = null;
				BufferedWriter bw = null;
				try {
					// The old file was just deleted, so despite append mode it holds only this
					// run's content. For example, with 3 episodes where episode 2 failed, it reads
					// "3#-#url2!-!2#-#".
					fos = new FileOutputStream(failInfoDir, true); // 打开文件的追加写流
					ow = new OutputStreamWriter(fos, "GBK"); // 创建字符输出流
					bw = new BufferedWriter(ow); // 创建字符缓存输出流
					String wstr = "";
					wstr += downUrlsList.size() + "#-#";// 这个文件所含的视频个数
					for (int j = 0; j < downfail.size(); j++) {
						wstr += downfail.get(j);
					}
					if (instance == null) {
						// Once stopped, every episode from the current one to the end is listed
						// too, after those that failed before it.
						for (int j = downUrlIndex - 1; j < downUrlsList.size(); j++) {
							wstr += downUrlsList.get(j) + "!-!" + (j + 1)
									+ "#-#";
						}
					}
					Log.d("zpf", "wstr:" + wstr);
					bw.write(wstr);
					bw.flush();
					if (file.exists()) {
						file.setLastModified(System.currentTimeMillis());
					}

				} catch (Exception e) {
					Log.d("zpf", Log.getStackTraceString(e));
					if (file.exists()) {
						file.delete();
					}

				} finally {
					// Cleared here so the next item's failures start empty.
					downfail.clear();
					try {
						if (fos != null)
							fos.close();
						if (ow != null)
							ow.close();
						if (bw != null)
							bw.close();
					} catch (IOException e) {
					}

				}

			}

		} catch (JSONException e) {
		} catch (InterruptedException e) {
		}
		// Reached when the queue empties, when stopped, or after either caught exception. stopSelf
		// leads to onDestroy.
		stopSelf();
	}

	/**
	 * Only sets the stop flag. The worker notices it at its next loop check and writes fail.info
	 * before stopping.
	 */
	public static void stopService() {
		instance = null;
	}

	/**
	 * Starts itself in its constructor and saves the cover as <name>.jpg under the image root.
	 */
	class DownImageThread extends Thread {
		String url, name;

		DownImageThread(String url, String name) {
			this.url = url;
			this.name = name;
			start();
		}

		public void run() {
			// 目标对象
			File blogfile = new File(Pub.APPROOTFILEIMG + "/" + name + ".jpg");
			// An existing image is never fetched again, so a name that escapes the image root is
			// refused before anything is written.
			if (!isInsideDirectory(new File(Pub.APPROOTFILEIMG), blogfile)) {
				return;
			}
			// 目标文件是否存在
			if (!blogfile.exists()) {
				// 创建URL
				URL u = null;
				InputStream is = null;
				OutputStream os = null;
				try {
					u = new URL(url);

					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) u
							.openConnection();
					conn.setConnectTimeout(30 * 1000); // 30秒
					conn.setReadTimeout(30 * 1000);
					// Lets the connection follow redirects, such as a move to another host, to the
					// actual image.
					conn.setInstanceFollowRedirects(true);
					is = conn.getInputStream();
					// 创建文件
					os = new FileOutputStream(blogfile);
					// 写入流
					byte buf[] = new byte[1024];
					while (true) {
						int readBytes = is.read(buf, 0, buf.length);
						if (readBytes == -1) {
							break;
						}
						os.write(buf, 0, readBytes);
					}
					os.flush();
				} catch (Exception e) {
					e.printStackTrace();
					// A partial image would pass as present on every later run.
					blogfile.delete();
				} finally {
					if (null != os)
						try {
							os.close();
						} catch (IOException e) {
						}
					if (null != is)
						try {
							is.close();
						} catch (IOException e) {
						}
				}
			}
		}
	}
}
