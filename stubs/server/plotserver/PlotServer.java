// Replacement of the app's backend: a plain JDK HTTP server on 127.0.0.1 at the port that
// src/main/res/values/arrays.xml (array "prefix", index 2) names. State lives in memory (Db), loaded
// from seed.json beside this file; every reply is computed from that state and the request (Api).
package plotserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PlotServer {

	public static final String SETTING = "src/main/res/values/arrays.xml";
	public static final String SEED = "stubs/server/plotserver/seed.json";

	private static PlotServer running;
	private static final List<String> LOGGED = new CopyOnWriteArrayList<>();

	/** "http://127.0.0.1:PORT/" */
	final String base;
	final Db db;
	final Api api;

	private PlotServer(int port) throws IOException {
		this.base = "http://127.0.0.1:" + port + "/";
		this.db = new Db(Path.of(SEED), base);
		this.api = new Api(this);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::exchange);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		log("listening on " + base);
	}

	/** Starts the server once; later calls return the running instance. */
	public static synchronized PlotServer start() {
		if (running == null) {
			try {
				running = new PlotServer(portFromSetting());
			} catch (IOException e) {
				throw new IllegalStateException("server start failed", e);
			}
		}
		return running;
	}

	public static void main(String[] args) {
		start();
	}

	// ---- accessors for tests ----

	public static PlotServer get() {
		return running;
	}

	public String baseUrl() {
		return base;
	}

	/** Every line logged, the request lines ("GET /path?query -> 200 …") among them. */
	public static List<String> logged() {
		return LOGGED;
	}

	/** The last SMS code "sent" to this phone number, or null. */
	public static String lastSmsCode(String phone) {
		return start().db.sms.get(phone);
	}

	/** Every e-mail "sent" (to, subject, body). */
	public static List<JsonObject> sentMails() {
		return start().db.mails;
	}

	/** Stored feedback (content, call, type, userid). */
	public static List<JsonObject> feedback() {
		return start().db.list("feedback");
	}

	/** Bytes of an uploaded file by its URL (as given in the upload reply), or null. */
	public static byte[] uploaded(String url) {
		return start().db.files.get(url.replaceFirst("^https?://[^/]+", ""));
	}

	/** All records of a seed/state table (users, shops, orders, carts, addresses, topics …). */
	public static List<JsonObject> table(String name) {
		return start().db.list(name);
	}

	static int portFromSetting() throws IOException {
		String xml = Files.readString(Path.of(SETTING), StandardCharsets.UTF_8);
		Matcher arr = Pattern.compile("<string-array name=\"prefix\">(.*?)</string-array>", Pattern.DOTALL).matcher(xml);
		if (!arr.find()) {
			throw new IOException("no prefix array in " + SETTING);
		}
		Matcher item = Pattern.compile("<item>\\s*https?://[^:/]+:(\\d+)").matcher(arr.group(1));
		List<Integer> ports = new ArrayList<>();
		while (item.find()) {
			ports.add(Integer.parseInt(item.group(1)));
		}
		return ports.get(Math.min(2, ports.size() - 1));
	}

	static void log(String s) {
		LOGGED.add(s);
		System.out.println("[plotserver] " + s);
	}

	// ---- HTTP ----

	/** One request: path (doubled slashes removed, no trailing slash), parameters, files, session. */
	static final class Req {
		String method;
		String path;
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, Upload> files = new LinkedHashMap<>();
		String sid;
		JsonObject user;
		String setCookie;

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		String s(String k, String def) {
			String v = s(k);
			return v.isEmpty() ? def : v;
		}

		long l(String k, long def) {
			try {
				return Long.parseLong(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double d(String k, double def) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** First non-empty of several parameter names. */
		String any(String... keys) {
			for (String k : keys) {
				if (!s(k).isEmpty()) {
					return s(k);
				}
			}
			return "";
		}
	}

	static final class Upload {
		String filename, type;
		byte[] data;
	}

	/** A non-JSON reply. */
	static final class Raw {
		final byte[] body;
		final String type;
		final int status;

		Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private void exchange(HttpExchange ex) throws IOException {
		Req r = new Req();
		Object out;
		try {
			r.method = ex.getRequestMethod();
			String raw = ex.getRequestURI().getRawPath();
			r.path = raw.replaceAll("/{2,}", "/");
			if (r.path.length() > 1 && r.path.endsWith("/")) {
				r.path = r.path.substring(0, r.path.length() - 1);
			}
			r.path = URLDecoder.decode(r.path, StandardCharsets.UTF_8);
			parseForm(ex.getRequestURI().getRawQuery(), r.p);
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) {
				parseMultipart(ct, body, r);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), r.p);
			}
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null) {
				Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(cookie);
				if (m.find()) {
					r.sid = m.group(1);
					r.user = db.sessionUser(r.sid);
				}
			}
			out = api.handle(r);
		} catch (Exception e) {
			e.printStackTrace();
			out = Api.fail("服务器错误：" + e);
		}
		byte[] bytes;
		String type;
		int status = 200;
		if (out instanceof Raw) {
			Raw rw = (Raw) out;
			bytes = rw.body;
			type = rw.type;
			status = rw.status;
		} else if (out == null) {
			status = 404;
			bytes = Api.fail("无此接口：" + r.path).toString().getBytes(StandardCharsets.UTF_8);
			type = "application/json;charset=UTF-8";
		} else {
			bytes = ((JsonElement) out).toString().getBytes(StandardCharsets.UTF_8);
			type = "application/json;charset=UTF-8";
		}
		log(r.method + " " + ex.getRequestURI() + " -> " + status + " " + bytes.length + "b");
		if (r.setCookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		in.transferTo(bo);
		return bo.toByteArray();
	}

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			try {
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				into.put(k, v);
			}
		}
	}

	/** multipart/form-data: plain fields go to the parameters, file parts to the uploads. */
	static void parseMultipart(String ct, byte[] body, Req r) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
		if (!bm.find()) {
			return;
		}
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // CRLF before the delimiter
			byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
			Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			Matcher tm = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(head);
			String name = nm.find() ? nm.group(1) : "";
			if (fm.find()) {
				Upload u = new Upload();
				u.filename = fm.group(1);
				u.type = tm.find() ? tm.group(1).trim() : "application/octet-stream";
				u.data = data;
				r.files.put(name, u);
			} else {
				r.p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
