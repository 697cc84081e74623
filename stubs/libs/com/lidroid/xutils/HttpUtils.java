// Stand-in for xUtils' HttpUtils: real HTTP over HttpURLConnection on a background thread, callbacks posted to the main thread.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {
	protected int timeout = 15000;
	protected String charset = "UTF-8";
	protected String userAgent;
	protected CookieStore cookieStore;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public HttpUtils configResponseTextCharset(String charset) {
		this.charset = charset;
		return this;
	}

	/**
	 * The size is ignored and no answer is cached, unlike xUtils, which keeps a cache of GET
	 * answers.
	 */
	public HttpUtils configHttpCacheSize(int size) {
		return this;
	}

	public HttpUtils configUserAgent(String userAgent) {
		this.userAgent = userAgent;
		return this;
	}

	/** Cookies in the store go with every request; Set-Cookie answers are added to it. */
	public HttpUtils configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		start(method, url, params, null, callBack);
	}

	public void download(String url, String target, RequestCallBack<File> callBack) {
		download(url, target, false, false, callBack);
	}

	/** autoResume and autoRename are not honoured: the target is always written whole under its own name. */
	public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		start(HttpMethod.GET, url, null, new File(target), callBack);
	}

	@SuppressWarnings("unchecked")
	private <T> void start(final HttpMethod method, final String url, final RequestParams p, final File target,
			final RequestCallBack<T> cb) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread t = new Thread(() -> {
			main.post(cb::onStart);
			try {
				Answer a = perform(method, url, p == null ? new RequestParams() : p);
				if (a.code >= 300) {
					String reason = a.reason != null ? a.reason : "HTTP " + a.code;
					main.post(() -> cb.onFailure(new HttpException(a.code, reason), reason));
					return;
				}
				final T result;
				if (target != null) {
					if (target.getParentFile() != null) target.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(target)) {
						out.write(a.body);
					}
					result = (T) target;
					// Downloads report progress only once, with current equal to total, after the
					// whole body has been read into memory and written; xUtils calls onLoading
					// repeatedly while the transfer runs.
					main.post(() -> cb.onLoading(a.body.length, a.body.length, false));
				} else {
					result = (T) new String(a.body, charset);
				}
				main.post(() -> cb.onSuccess(new ResponseInfo<T>(result, a.code)));
			} catch (Exception e) {
				main.post(() -> cb.onFailure(new HttpException(e), e.getMessage()));
			}
		}, "HttpUtils");
		t.setDaemon(true);
		t.start();
	}

	/** One HTTP exchange, run on the calling (background) thread. */
	protected Answer perform(HttpMethod method, String url, RequestParams p) throws IOException {
		boolean post = method == HttpMethod.POST;
		URL u = new URL(p.buildUrl(url, !post));
		HttpURLConnection c = (HttpURLConnection) u.openConnection();
		c.setConnectTimeout(timeout);
		c.setReadTimeout(timeout);
		c.setRequestMethod(method.name());
		if (userAgent != null) c.setRequestProperty("User-Agent", userAgent);
		if (cookieStore != null) {
			StringBuilder sb = new StringBuilder();
			for (Cookie k : cookieStore.getCookies())
				if (k.getDomain() == null || k.getDomain().equalsIgnoreCase(u.getHost()))
					sb.append(sb.length() > 0 ? "; " : "").append(k.getName()).append('=').append(k.getValue());
			if (sb.length() > 0) c.setRequestProperty("Cookie", sb.toString());
		}
		for (String[] h : p.getHeaders()) c.addRequestProperty(h[0], h[1]);
		if (post) {
			byte[] body = p.getBody();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", p.getContentType());
			c.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		int code = c.getResponseCode();
		if (cookieStore != null)
			for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet())
				if ("Set-Cookie".equalsIgnoreCase(h.getKey()))
					for (String line : h.getValue())
						for (HttpCookie hc : HttpCookie.parse(line)) {
							// Each Set-Cookie is stored under the request host with path "/", and
							// its own domain, path and expiry are dropped. It is later sent only
							// to that exact host, so subdomains do not share cookies as they would
							// under xUtils' HttpClient cookie handling.
							BasicClientCookie k = new BasicClientCookie(hc.getName(), hc.getValue());
							k.setDomain(u.getHost());
							k.setPath("/");
							cookieStore.addCookie(k);
						}
		InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
		Answer a = new Answer(code, c.getResponseMessage(), readAll(in));
		c.disconnect();
		return a;
	}

	protected static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in == null) return out.toByteArray();
		try (InputStream i = in) {
			byte[] buf = new byte[8192];
			for (int n; (n = i.read(buf)) > 0;) out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	protected static class Answer {
		final int code;
		final String reason;
		final byte[] body;

		protected Answer(int code, String reason, byte[] body) {
			this.code = code;
			this.reason = reason;
			this.body = body;
		}
	}
}
