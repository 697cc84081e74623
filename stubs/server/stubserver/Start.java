// Stand-in of the app's server: what the app asks at its start (app version, switches, instruments, red points).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Start {
	static final String[] SECTIONS = { "my", "my_square", "talk", "task_mine", "task_other", "corrected", "uncorrect" };

	static void routes() {
		Server.add(Start::version, "/user/check-app-version", "/user/student-check-app-version");
		Server.add(Start::switches, "/service/switch");
		Server.add(Start::instruments, "/instrument/get-list");
		Server.add(Start::discovery, "/user/get-discovery");
	}

	/** USER_CHECK_APP_VERSION_URL: the current app version for the client type (type, default android). */
	static Object version(Req q) throws Exception {
		JsonObject app = q.store.data.getAsJsonObject("app").getAsJsonObject(q.p("type", "android"));
		if (app == null) throw new Server.Fail("operate_error", "unknown type " + q.p("type"));
		return app;
	}

	/** SWITCH_S: the values of the switches whose numbers the key names (e.g. "{[7,8,14]}"). */
	static Object switches(Req q) {
		JsonObject all = q.store.data.getAsJsonObject("switches");
		Map<String, String> out = new LinkedHashMap<String, String>();
		Matcher m = Pattern.compile("\\d+").matcher(q.p("key", ""));
		while (m.find()) out.put(m.group(), all.has(m.group()) ? all.get(m.group()).getAsString() : "0");
		return out;
	}

	/** INSTRUMENT_LIST_URL: the instrument catalogue in sort order, image names made URLs. */
	static Object instruments(Req q) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : q.store.list("instruments")) out.add(instrument(q, e.getAsJsonObject()));
		out.sort((a, b) -> Integer.parseInt(a.get("sort").getAsString()) - Integer.parseInt(b.get("sort").getAsString()));
		return out;
	}

	static JsonObject instrument(Req q, JsonObject in) {
		JsonObject o = in.deepCopy();
		o.addProperty("instrument_id", o.get("id").getAsString());
		o.addProperty("image_url", q.url(o.get("image_url").getAsString()));
		o.addProperty("image_url_2", q.url(o.get("image_url_2").getAsString()));
		return o;
	}

	/** GET_USER_DISCOVERY: "1" for each section with unseen activity for the user. */
	static Object discovery(Req q) throws Exception {
		Set<String> unseen = q.store.unseen.getOrDefault(q.user().id, Collections.<String>emptySet());
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String s : SECTIONS) out.put(s, unseen.contains(s) ? "1" : "0");
		return out;
	}
}
