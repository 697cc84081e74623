// Stand-in of the app's server: the HTTP front (JDK HttpServer), the routes, the reply envelope, and the upload (qiniu stand-in) and file endpoints.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Server {
	/** Answers one request: the returned value becomes "data" of a success reply (null: no data), a Raw goes out as it is. */
	public interface Handler {
		Object handle(Req q) throws Exception;
	}

	/** A failure reply: {"error":0,"errno":errno,"error_message":message}. */
	public static class Fail extends Exception {
		public final String errno;

		public Fail(String errno, String message) {
			super(message);
			this.errno = errno;
		}
	}

	/** A reply outside the envelope (files, pages, the qiniu stand-in's answer). */
	public static class Raw {
		final int status;
		final String type;
		final byte[] body;

		public Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/** Path -> handler; a key ending in "*" matches every path that starts with the rest. */
	static final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();

	static {
		add(Server::upload, "/upload");
		add(Server::file, "/files/*");
		Start.routes();
		Account.routes();
		Books.routes();
		Homework.routes();
		Profile.routes();
		Money.routes();
		Certify.routes();
		Binding.routes();
		Square.routes();
		Community.routes();
		OldTeacher.routes();
		Messages.routes();
		Correction.routes();
		Corrected.routes();
		Extra.routes();
	}

	public static void add(Handler h, String... paths) {
		for (String p : paths) routes.put(p, h);
	}

	public final HttpServer http;
	public final Store store;

	private Server(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
	}

	public static void main(String[] args) throws IOException {
		Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server on port " + s.port() + ", files in " + s.store.dir);
	}

	/** Starts a server with a fresh store on port (0: a free port). Uploads go to the dir named by the system property stubserver.files, else a new temporary dir. */
	public static Server start(int port) throws IOException {
		String dir = System.getProperty("stubserver.files");
		Path files = dir != null ? Files.createDirectories(Paths.get(dir)) : Files.createTempDirectory("stubserver-files");
		Store store = new Store(files.toAbsolutePath().normalize());
		HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		Server server = new Server(http, store);
		http.createContext("/", server::serve);
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		Object reply;
		try {
			Req q = new Req(ex, store);
			Handler h = route(q.path);
			if (h == null) {
				status = 404;
				reply = fail("not_found", "no such path: " + q.path);
			} else {
				Object data;
				synchronized (store) {
					data = h.handle(q);
				}
				if (data instanceof Raw) {
					send(ex, ((Raw) data).status, ((Raw) data).type, ((Raw) data).body);
					return;
				}
				Map<String, Object> ok = new LinkedHashMap<String, Object>();
				ok.put("error", 1);
				if (data != null) ok.put("data", data);
				reply = ok;
			}
		} catch (Fail f) {
			reply = fail(f.errno, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = fail("server_error", String.valueOf(e));
		}
		send(ex, status, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static Handler route(String path) {
		Handler h = routes.get(path);
		if (h == null) for (Map.Entry<String, Handler> e : routes.entrySet()) {
			String k = e.getKey();
			if (k.endsWith("*") && path.startsWith(k.substring(0, k.length() - 1))) return e.getValue();
		}
		return h;
	}

	private static Map<String, Object> fail(String errno, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("error", 0);
		m.put("errno", errno);
		m.put("error_message", message == null ? "" : message);
		return m;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	/** Lower-case hex MD5 of the text's UTF-8 bytes. */
	public static String md5(String s) {
		return md5(s.getBytes(StandardCharsets.UTF_8));
	}

	public static String md5(byte[] b) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** POST /upload (multipart file, key, token): the qiniu stand-in's upload. Keeps the file under key and answers as qiniu does. */
	static Object upload(Req q) throws Exception {
		Req.Part part = q.file("file");
		if (part == null) return new Raw(400, "application/json", "{\"error\":\"file is empty\"}".getBytes(StandardCharsets.UTF_8));
		String url = q.p("key") != null ? q.keep(part, q.p("key")) : q.keep(part);
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("key", url.substring(q.url("").length()));
		m.put("hash", md5(part.data));
		return new Raw(200, "application/json; charset=UTF-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
	}

	/** GET /files/<name>: a kept upload, else a file shipped beside data.json (files/<name>). */
	static Object file(Req q) throws Exception {
		String name = q.path.substring("/files/".length());
		Path f = q.store.dir.resolve(name).normalize();
		byte[] body = null;
		if (f.startsWith(q.store.dir) && Files.isRegularFile(f)) {
			body = Files.readAllBytes(f);
		} else if (!name.contains("..")) {
			try (InputStream in = Server.class.getResourceAsStream("/stubserver/files/" + name)) {
				if (in != null) body = in.readAllBytes();
			}
		}
		if (body == null) return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		String type = URLConnection.guessContentTypeFromName(name);
		return new Raw(200, type != null ? type : "application/octet-stream", body);
	}
}
