// Stand-in for Qiniu's ResponseInfo: the outcome of an upload (HTTP status, or 0 when the server was not reached).
package com.qiniu.android.http;

public final class ResponseInfo {
	public final int statusCode;

	public ResponseInfo(int statusCode) {
		this.statusCode = statusCode;
	}
}
