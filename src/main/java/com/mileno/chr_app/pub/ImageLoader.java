package com.mileno.chr_app.pub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.mileno.DanceVideo.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows network images in ImageViews: no_image while loading or on failure, the bitmap once a
 * background thread has fetched it. Bitmaps are kept in a MemoryCache by url.
 */
public class ImageLoader {
	private static final int THUMBNAIL_SIZE = 160;
	private MemoryCache memoryCache = new MemoryCache();
	/**
	 * The url each view should show now. A list row that is reused for another entry changes its
	 * url here, so a late download for the old entry is not shown in it.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	//显示缩略图
	public void DisplayImage(String url, ImageView imageView) {
		display(url, imageView, THUMBNAIL_SIZE);
	}

	//显示原图
	public void DisplayImage2(String url, ImageView imageView) {
		display(url, imageView, 0);
	}

	private void display(final String url, final ImageView imageView, final int size) {
		imageViews.put(imageView, String.valueOf(url));
		Bitmap bitmap = url == null ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.no_image);
		if (url == null) {
			return;
		}
		Thread thread = new Thread() {
			public void run() {
				final Bitmap bmp = getBitmap(url, size);
				if (bmp == null) {
					return;
				}
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Downloads and decodes the image; a size above 0 scales it down by powers of two while both
	 * sides stay at least that size. Any failure gives null.
	 */
	private Bitmap getBitmap(String url, int size) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			is.close();
			conn.disconnect();
			byte[] data = baos.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (size > 0) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				int scale = 1;
				while (options.outWidth / scale / 2 >= size && options.outHeight / scale / 2 >= size) {
					scale *= 2;
				}
				options = new BitmapFactory.Options();
				options.inSampleSize = scale;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			return null;
		}
	}
}
