// Stand-in for xUtils' RequestParams: query, body (form or, once a File is added, multipart) and header params.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private static final String BOUNDARY = "----xUtilsStandInBoundary7MA4YWxk";
	/**
	 * Always UTF-8 in this stub; the xUtils class can also take a charset through its constructor.
	 */
	private final String charset = "UTF-8";
	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<String[]> query = new ArrayList<String[]>();
	private final List<String[]> body = new ArrayList<String[]>();
	private final List<Object[]> files = new ArrayList<Object[]>();

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addQueryStringParameter(String name, String value) {
		query.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		body.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		files.add(new Object[] { name, file });
	}

	public List<String[]> getHeaders() {
		return headers;
	}

	/** The url with the query params appended; withBody also appends the body params (for GET). */
	public String buildUrl(String url, boolean withBody) throws IOException {
		List<String[]> all = new ArrayList<String[]>(query);
		if (withBody) all.addAll(body);
		if (all.isEmpty()) return url;
		return url + (url.contains("?") ? "&" : "?") + encode(all);
	}

	public String getContentType() {
		return files.isEmpty() ? "application/x-www-form-urlencoded; charset=" + charset
				: "multipart/form-data; boundary=" + BOUNDARY;
	}

	public byte[] getBody() throws IOException {
		if (files.isEmpty()) return encode(body).getBytes(charset);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String[] p : body)
			part(out, "name=\"" + p[0] + "\"\r\n").write((p[1] == null ? "" : p[1]).getBytes(charset));
		for (Object[] f : files) {
			File file = (File) f[1];
			part(out, "name=\"" + f[0] + "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n").write(Files.readAllBytes(file.toPath()));
		}
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(charset));
		return out.toByteArray();
	}

	private ByteArrayOutputStream part(ByteArrayOutputStream out, String disposition) throws IOException {
		String head = out.size() == 0 ? "" : "\r\n";
		out.write((head + "--" + BOUNDARY + "\r\nContent-Disposition: form-data; " + disposition + "\r\n").getBytes(charset));
		return out;
	}

	private String encode(List<String[]> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : params) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(p[0], charset)).append('=').append(URLEncoder.encode(p[1] == null ? "" : p[1], charset));
		}
		return sb.toString();
	}
}
