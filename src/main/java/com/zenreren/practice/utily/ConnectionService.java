package com.zenreren.practice.utily;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenreren.practice.callbacks_and_listeners.DownLoadCallback;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * The app's way to its server. Every call carries the stored session as the cookie PHPSESSID,
 * and a PHPSESSID the server sets (at login) is stored in SpUtil for the next calls. Replies
 * reach the callbacks on the main thread: getSuccessString gets the reply text whatever its
 * "error" value, getError means no reply.
 */
public class ConnectionService {
	private static final String SESSION_COOKIE = "PHPSESSID";

	public static ConnectionService connectionService = new ConnectionService();

	public static ConnectionService getInstance() {
		return connectionService;
	}

	/** POST, params as a form. */
	public void serviceConn(Context context, String url, HashMap<String, String> params, StringCallBack callBack) {
		RequestParams rp = newParams(context);
		addBody(rp, params);
		send(context, HttpRequest.HttpMethod.POST, url, rp, callBack);
	}

	/** GET, params in the query string. */
	public void serviceConnUseGet(Context context, String url, HashMap<String, String> params, StringCallBack callBack) {
		RequestParams rp = newParams(context);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				rp.addQueryStringParameter(entry.getKey(), entry.getValue());
			}
		}
		send(context, HttpRequest.HttpMethod.GET, url, rp, callBack);
	}

	/** Multipart POST with one file under fileKey. */
	public void serviceConnWithSingleFile(Context context, String url, HashMap<String, String> params,
			String fileKey, File file, StringCallBack callBack) {
		RequestParams rp = newParams(context);
		addBody(rp, params);
		if (file != null) {
			rp.addBodyParameter(fileKey, file);
		}
		send(context, HttpRequest.HttpMethod.POST, url, rp, callBack);
	}

	/** Multipart POST with several files, named fileKey + index (photo0, photo1, ...). */
	public void serviceConnWithFileArray(Context context, String url, HashMap<String, String> params,
			String fileKey, List<File> files, StringCallBack callBack) {
		RequestParams rp = newParams(context);
		addBody(rp, params);
		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				rp.addBodyParameter(fileKey + i, files.get(i));
			}
		}
		send(context, HttpRequest.HttpMethod.POST, url, rp, callBack);
	}

	/**
	 * The older teacher screens' form: POST, and the reply comes to handler as message what with
	 * the reply JSONObject as obj (null when there is no reply or it is not JSON).
	 */
	public void serviceConn(Context context, String url, HashMap<String, String> params, final Handler handler, final int what) {
		serviceConn(context, url, params, new StringCallBack() {
			@Override
			public void getSuccessString(String Result) {
				JSONObject obj = null;
				try {
					obj = new JSONObject(Result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.obtainMessage(what, obj).sendToTarget();
			}

			@Override
			public void getError() {
				handler.obtainMessage(what, null).sendToTarget();
			}
		});
	}

	/**
	 * Downloads url into localPath; progress goes to getProcess as a percentage.
	 */
	public void downloading(String url, String localPath, final DownLoadCallback callback) {
		File parent = new File(localPath).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		new HttpUtils().download(url, localPath, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (total > 0) {
					callback.getProcess((int) (current * 100 / total));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				callback.Success();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callback.Fail();
			}
		});
	}

	private RequestParams newParams(Context context) {
		RequestParams rp = new RequestParams();
		String session = SpUtil.getSession(context);
		if (!TextUtils.isEmpty(session)) {
			rp.addHeader("Cookie", SESSION_COOKIE + "=" + session);
		}
		return rp;
	}

	private void addBody(RequestParams rp, HashMap<String, String> params) {
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				rp.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}
	}

	private void send(final Context context, HttpRequest.HttpMethod method, String url, RequestParams rp,
			final StringCallBack callBack) {
		// A fresh store per call: it is empty when sent (the session goes as the header above)
		// and holds what the server set when the reply comes.
		final CookieStore cookies = new BasicCookieStore();
		new HttpUtils().configCookieStore(cookies).send(method, url, rp, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				storeSession(context, cookies);
				if (callBack != null) {
					callBack.getSuccessString(responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (callBack != null) {
					callBack.getError();
				}
			}
		});
	}

	/** Keeps a PHPSESSID the server set as the session. */
	private void storeSession(Context context, CookieStore cookies) {
		for (Cookie cookie : cookies.getCookies()) {
			if (SESSION_COOKIE.equals(cookie.getName())) {
				SpUtil.setSession(cookie.getValue(), context);
			}
		}
	}
}
