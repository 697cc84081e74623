// Stand-in of the app's server: one request, with its query, url-encoded form and multipart params merged, its file parts and its session.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
	public final HttpExchange ex;
	public final Store store;
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	/** File parts by field name (repeated fields such as "photo" or "photo[]" keep every part). */
	public final Map<String, List<Part>> files = new LinkedHashMap<String, List<Part>>();

	public static class Part {
		public String field, filename, type;
		public byte[] data;
	}

	Req(HttpExchange ex, Store store) throws IOException {
		this.ex = ex;
		this.store = store;
		String p = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
		// A query glued on with '&' instead of '?' (MESSAGE_LIST appends "&user_id_to=" to its path).
		int amp = p.indexOf('&');
		if (amp >= 0) {
			form(p.substring(amp + 1));
			p = p.substring(0, amp);
		}
		path = p;
		if (query != null) form(query);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (m.find()) multipart(body, m.group(1));
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void form(String s) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] body, String boundary) {
		byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(body, mark, 0);
		while (i >= 0) {
			int start = i + mark.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
			start += 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = headEnd < 0 ? -1 : indexOf(body, mark, headEnd + 4);
			if (next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = header(head, "name"), filename = header(head, "filename");
			if (filename == null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			} else if (data.length > 0) {
				Part part = new Part();
				part.field = name;
				part.filename = filename;
				part.data = data;
				Matcher m = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
				part.type = m.find() ? m.group(1) : "application/octet-stream";
				if (!files.containsKey(name)) files.put(name, new ArrayList<Part>());
				files.get(name).add(part);
			}
			i = next;
		}
	}

	private static String header(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** The param, or null. */
	public String p(String key) {
		return params.get(key);
	}

	/** The param, or def when absent or empty. */
	public String p(String key, String def) {
		String v = params.get(key);
		return v == null || v.isEmpty() ? def : v;
	}

	/** The first file part of that field, or null. */
	public Part file(String field) {
		List<Part> l = files.get(field);
		return l == null ? null : l.get(0);
	}

	/** One page of a list: from (or offset), default 0, and limit, default 10. */
	public <T> List<T> page(List<T> all) {
		int from = Integer.parseInt(p("from", p("offset", "0"))), limit = Integer.parseInt(p("limit", "10"));
		from = Math.min(Math.max(from, 0), all.size());
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + Math.max(limit, 0))));
	}

	/** This server's address as the client reached it. */
	public String base() {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host != null ? host : "localhost:" + ex.getLocalAddress().getPort());
	}

	/** The URL of a kept or shipped file. */
	public String url(String file) {
		return base() + "/files/" + file;
	}

	/** The session id from the PHPSESSID cookie, else the "session" param, or null. */
	public String session() {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) for (String line : cookies) for (String c : line.split(";")) {
			c = c.trim();
			if (c.startsWith("PHPSESSID=")) return c.substring(10);
		}
		return p("session");
	}

	/** The logged-in user, or null. */
	public Store.User userOrNull() {
		Integer id = store.sessions.get(session());
		return id == null ? null : store.user(id);
	}

	/** The logged-in user; fails with user_not_login. */
	public Store.User user() throws Server.Fail {
		Store.User u = userOrNull();
		if (u == null) throw new Server.Fail("user_not_login", "请先登录");
		return u;
	}

	/** Starts a new session for u and sets its PHPSESSID cookie on the reply. */
	public void login(Store.User u) {
		ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + store.newSession(u) + "; Path=/");
	}

	/** Keeps a file part under name (may hold '/') and returns its URL. */
	public String keep(Part part, String name) throws IOException {
		Path f = store.dir.resolve(name).normalize();
		if (!f.startsWith(store.dir)) throw new IOException("bad file name " + name);
		Files.createDirectories(f.getParent());
		Files.write(f, part.data);
		String url = url(name);
		store.files.put(name, url);
		return url;
	}

	/** Keeps a file part under a new name with the part's extension and returns its URL. */
	public String keep(Part part) throws IOException {
		String ext = part.filename.lastIndexOf('.') >= 0 ? part.filename.substring(part.filename.lastIndexOf('.')) : "";
		return keep(part, "f" + store.nextId() + "_" + Long.toHexString(store.random.nextLong() & 0xffffffL) + ext);
	}
}
