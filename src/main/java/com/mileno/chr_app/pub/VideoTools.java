package com.mileno.chr_app.pub;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves an entry's url to the urls of its episodes.
 */
public class VideoTools {
	/**
	 * The file suffix of the episodes last resolved, for example "mp4".
	 */
	public static String gs;

	/**
	 * Reads the JSON at url, {"gs":"mp4","urls":["...","..."]}, and returns the episode urls in
	 * order. A network failure gives an empty list; an answer that is not that JSON, such as an
	 * error page, throws JSONException.
	 */
	public ArrayList<String> getVideoUrl(String url) throws JSONException {
		ArrayList<String> urls = new ArrayList<String>();
		String datastr;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 8000);
			HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
			datastr = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (IOException e) {
			return urls;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		JSONObject obj = new JSONObject(datastr);
		JSONArray array = obj.getJSONArray("urls");
		for (int i = 0; i < array.length(); i++) {
			urls.add(array.getString(i));
		}
		gs = obj.getString("gs");
		return urls;
	}
}
