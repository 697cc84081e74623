// Stand-in for the app's xUtils HttpUtils_2: HttpUtils whose requests go through an org.apache.http DefaultHttpClient (its cookie store keeps the session).
package com.lidroid.xutils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

@SuppressWarnings("deprecation")
public class HttpUtils_2 extends HttpUtils {
	private final DefaultHttpClient httpClient = new DefaultHttpClient();

	public HttpClient getHttpClient() {
		return httpClient;
	}

	@Override
	public HttpUtils configCookieStore(CookieStore cookieStore) {
		httpClient.setCookieStore(cookieStore);
		return this;
	}

	@Override
	protected synchronized Answer perform(HttpMethod method, String url, RequestParams p) throws IOException {
		HttpParams hp = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(hp, timeout);
		HttpConnectionParams.setSoTimeout(hp, timeout);
		if (userAgent != null) HttpProtocolParams.setUserAgent(hp, userAgent);
		HttpRequestBase request;
		if (method == HttpMethod.POST) {
			HttpPost post = new HttpPost(p.buildUrl(url, false));
			ByteArrayEntity entity = new ByteArrayEntity(p.getBody());
			entity.setContentType(p.getContentType());
			post.setEntity(entity);
			request = post;
		} else {
			request = new HttpGet(p.buildUrl(url, true));
		}
		for (String[] h : p.getHeaders()) request.addHeader(h[0], h[1]);
		HttpResponse response = httpClient.execute(request);
		StatusLine status = response.getStatusLine();
		byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
		return new Answer(status.getStatusCode(), status.getReasonPhrase(), body);
	}
}
