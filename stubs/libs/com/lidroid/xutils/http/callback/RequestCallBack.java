// Stand-in for xUtils' RequestCallBack: the callbacks of a request, all called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** Downloads end with onLoading(total, total, false) before onSuccess. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** msg is the HTTP reason phrase ("Not Found") or the I/O error's message. */
	public abstract void onFailure(HttpException error, String msg);
}
