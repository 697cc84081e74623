/*
 * Static helpers for teacher requests. get and post send asynchronously through a fresh
 * XutilsHttpClient, so they carry the saved session; the map form of get adds its entries as query
 * parameters. getSearchData instead opens a plain HttpURLConnection and blocks until the body is
 * read. getUrl only builds a URL string.
 */
package com.zenreren.instrumentpracticeteacher.web;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.instrumentpracticeteacher.network.XutilsHttpClient;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师版的数据请求:get带查询参数,post带表单参数,getSearchData同步取回结果
 */
public class DataRetrieve {

	public static void get(Context context, String url, RequestCallBack<String> callBack) {
		XutilsHttpClient.getInstance(context).send(HttpRequest.HttpMethod.GET, url, callBack);
	}

	public static void get(Context context, String url, HashMap<String, String> params, RequestCallBack<String> callBack) {
		RequestParams requestParams = new RequestParams();
		// A null map sends the URL with no added parameters.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
			}
		}
		XutilsHttpClient.getInstance(context).send(HttpRequest.HttpMethod.GET, url, requestParams, callBack);
	}

	public static void post(Context context, String url, RequestParams params, RequestCallBack<String> callBack) {
		XutilsHttpClient.getInstance(context).send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/** 同步GET(在子线程里调用),返回结果文本,失败返回null */
	public static String getSearchData(String url, List<NameValuePair> params) {
		try {
			StringBuilder sb = new StringBuilder(url);
			for (NameValuePair pair : params) {
				// The first parameter gets "?" unless the URL already has one, and every later one
				// gets "&": base "a/b" with q=x and n=2 gives "a/b?q=x&n=2". Values are
				// URL-encoded as UTF-8, names are not.
				sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(pair.getName()).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			// Both connect and read give up after 15 seconds; a timeout lands in the catch and
			// returns null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				InputStream in = conn.getInputStream();
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					// The whole body is collected in memory and decoded as UTF-8; an error status
					// makes getInputStream throw, which also returns null.
					return out.toString("UTF-8");
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 把参数拼到地址后面 */
	public static String getUrl(String baseUrl, HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder(baseUrl);
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
