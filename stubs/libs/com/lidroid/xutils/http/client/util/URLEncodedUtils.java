// Stand-in for xUtils' URLEncodedUtils: name=value pairs as a form-encoded query (no leading "?", spaces as '+').
package com.lidroid.xutils.http.client.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class URLEncodedUtils {
	public static String format(List<? extends NameValuePair> parameters, String encoding) {
		StringBuilder sb = new StringBuilder();
		try {
			for (NameValuePair p : parameters) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(p.getName(), encoding));
				if (p.getValue() != null) sb.append('=').append(URLEncoder.encode(p.getValue(), encoding));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}
}
