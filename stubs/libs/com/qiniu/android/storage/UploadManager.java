// Stand-in for Qiniu's UploadManager: a multipart POST (file, key, token) to <practice.server>/upload of the stand-in server, through the xUtils stand-in.
package com.qiniu.android.storage;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.qiniu.android.http.ResponseInfo;

public final class UploadManager {

	/**
	 * Unlike Qiniu's SDK, which uploads to Qiniu's own hosts and honours options (progress,
	 * cancelling), this posts once to the practice.server URL and ignores options.
	 */
	public void put(File file, final String key, String token, final UpCompletionHandler completionHandler,
			UploadOptions options) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", key);
		params.addBodyParameter("token", token);
		params.addBodyParameter("file", file);
		String url = System.getProperty("practice.server", "http://localhost:8080") + "/upload";
		new HttpUtils().configTimeout(60000).send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
				JSONObject json = null;
				try {
					json = new JSONObject(responseInfo.result);
				} catch (JSONException e) {
				}
				completionHandler.complete(key, new ResponseInfo(responseInfo.statusCode), json);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				completionHandler.complete(key, new ResponseInfo(error.getExceptionCode()), null);
			}
		});
	}
}
