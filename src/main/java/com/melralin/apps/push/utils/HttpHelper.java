package com.melralin.apps.push.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>HttpHelper</code> performs the HTTP requests to the push server
 *
 */
public class HttpHelper {

	public static final String LOG_TAG = "HttpHelper";

	/** returned when the request fails */
	public static final String MSG_UNABLE = "Unable to retrieve information. Please try again later.";

	/** returned when the host cannot be reached */
	public static final String MSG_NO_CONNECTION = "No data connection. Turn off Airplane mode or enable Wifi.";

	/**
	 * GET the url
	 * @param url
	 * @return the response body, or one of the messages above
	 */
	public String performGet(String url) {
		return perform(url, null);
	}

	/**
	 * POST the params form-encoded to the url
	 * @param url
	 * @param params
	 * @return the response body, or one of the messages above
	 */
	public String performPost(String url, HashMap<String, String> params) {
		return perform(url, params);
	}

	private String perform(String url, HashMap<String, String> params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (params != null) {
				StringBuilder body = new StringBuilder();
				for (Map.Entry<String, String> param : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;) {
				result.write(buf, 0, n);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (UnknownHostException | ConnectException e) {
			Log.e(LOG_TAG, "perform--" + e);
			return MSG_NO_CONNECTION;
		} catch (Exception e) {
			Log.e(LOG_TAG, "perform--" + e);
			return MSG_UNABLE;
		}
	}
}
