/*
 * Builds a new xUtils HttpUtils on every call, with a cookie store tied to the saved login. Any
 * saved PHPSESSID is put into the new store for the server's host. A PHPSESSID the server sets
 * later is both stored and saved through SpUtil, so the next client picks it up. isNetWorkAvaiable
 * reports whether an active network is connected.
 */
package com.zenreren.instrumentpracticeteacher.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 老师版的网络请求入口:每次请求带上登录的session(cookie PHPSESSID),服务器新设的session也保存下来
 */
public class XutilsHttpClient {
	private static final String SESSION_COOKIE = "PHPSESSID";

	public static HttpUtils getInstance(Context context) {
		// The store keeps the application context, so a store that outlives the request does not
		// hold an activity.
		final Context app = context.getApplicationContext();
		BasicCookieStore cookieStore = new BasicCookieStore() {
			@Override
			public synchronized void addCookie(Cookie cookie) {
				super.addCookie(cookie);
				if (SESSION_COOKIE.equals(cookie.getName())) {
					SpUtil.setSession(cookie.getValue(), app);
				}
			}
		};
		String session = SpUtil.getSession(app);
		if (!TextUtils.isEmpty(session)) {
			// The store sends a cookie only to its domain, so it gets the server's host.
			BasicClientCookie cookie = new BasicClientCookie(SESSION_COOKIE, session);
			cookie.setDomain(Uri.parse(Constant.RequestUrl.SERVER).getHost());
			cookie.setPath("/");
			cookieStore.addCookie(cookie);
		}
		return new HttpUtils().configCookieStore(cookieStore);
	}

	public static boolean isNetWorkAvaiable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
