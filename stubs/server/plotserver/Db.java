// State of the replacement backend: the tables of seed.json held in memory (writes change them,
// later reads see the change), the sessions by cookie, the SMS codes and e-mails "sent", the
// uploaded files.
package plotserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Db {

	private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
	/** session id → userid */
	final Map<String, String> sessions = new ConcurrentHashMap<>();
	/** CAS ticket → userid */
	final Map<String, String> tickets = new ConcurrentHashMap<>();
	/** phone (or e-mail) → last code sent */
	final Map<String, String> sms = new ConcurrentHashMap<>();
	final List<JsonObject> mails = Collections.synchronizedList(new ArrayList<>());
	/** server path → bytes */
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final Map<String, String> fileTypes = new ConcurrentHashMap<>();

	Db(Path seed, String base) throws IOException {
		String text = Files.readString(seed, StandardCharsets.UTF_8).replace("{base}", base);
		JsonObject root = JsonParser.parseString(text).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : root.entrySet()) {
			List<JsonObject> rows = Collections.synchronizedList(new ArrayList<>());
			if (e.getValue().isJsonArray()) {
				for (JsonElement el : e.getValue().getAsJsonArray()) {
					rows.add(el.getAsJsonObject());
				}
			} else {
				rows.add(e.getValue().getAsJsonObject());
			}
			tables.put(e.getKey(), rows);
		}
	}

	List<JsonObject> list(String table) {
		return tables.computeIfAbsent(table, k -> Collections.synchronizedList(new ArrayList<>()));
	}

	List<JsonObject> where(String table, Predicate<JsonObject> f) {
		synchronized (list(table)) {
			return list(table).stream().filter(f).collect(Collectors.toList());
		}
	}

	JsonObject find(String table, String key, Object value) {
		String v = String.valueOf(value);
		for (JsonObject o : where(table, x -> true)) {
			if (o.has(key) && !o.get(key).isJsonNull() && str(o, key).equals(v)) {
				return o;
			}
		}
		return null;
	}

	long nextId(String table, String key) {
		long max = 0;
		for (JsonObject o : where(table, x -> true)) {
			if (o.has(key)) {
				try {
					max = Math.max(max, o.get(key).getAsLong());
				} catch (RuntimeException ignored) {
					// non-numeric id
				}
			}
		}
		return max + 1;
	}

	JsonObject insert(String table, JsonObject o) {
		list(table).add(o);
		return o;
	}

	boolean remove(String table, Predicate<JsonObject> f) {
		synchronized (list(table)) {
			return list(table).removeIf(f);
		}
	}

	JsonObject sessionUser(String sid) {
		String uid = sid == null ? null : sessions.get(sid);
		return uid == null ? null : find("users", "userid", uid);
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}
}
