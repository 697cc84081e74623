// Stand-in of the app's server: private messages (sessions, threads with read marks, sending; user -1 is the secretary "陪你练小秘书") and the old home's position upload and growth pages.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Messages {
	/** The secretary's user id. */
	static final int SECRETARY = -1;

	/** What the messages keep (Store.messages). */
	static class Data {
		/** Private messages, oldest first. */
		final List<Message> list = new ArrayList<Message>();
		/** user id -> last position sent {longitude, latitude}. */
		final Map<Integer, String[]> positions = new HashMap<Integer, String[]>();
	}

	static class Message {
		int id, from, to;
		/** "1" text. */
		String message_type = "1", content;
		long time_created;
		boolean read;
	}

	static void routes() {
		Server.add(Messages::sessions, "/message/session-list");
		Server.add(Messages::thread, "/message/get-list");
		Server.add(Messages::send, "/message/send-message");
		Server.add(Messages::position, "/user/set-position");
		Server.add(Messages::growth, "/html_share/reports/statistics_s_1.html", "/html_share/reports/statistics_t_1.html");
	}

	/** The user's unread messages (the profile's count_unread). */
	public static int unread(Store s, Store.User u) {
		int n = 0;
		for (Message m : s.messages.list) if (m.to == u.id && !m.read) n++;
		return n;
	}

	static String sessionId(int a, int b) {
		return Math.min(a, b) + "_" + Math.max(a, b);
	}

	/** USER_SESSION_LIST: one row per partner, the secretary always among them, latest first. */
	static Object sessions(Req q) throws Exception {
		Store.User me = q.user();
		Map<Integer, Map<String, Object>> rows = new LinkedHashMap<Integer, Map<String, Object>>();
		rows.put(SECRETARY, sessionRow(q, me, SECRETARY, me.add_time));
		for (Message m : q.store.messages.list) {
			if (m.from != me.id && m.to != me.id) continue;
			int other = m.from == me.id ? m.to : m.from;
			Map<String, Object> row = rows.get(other);
			if (row == null) rows.put(other, row = sessionRow(q, me, other, m.time_created));
			row.put("time_updated", String.valueOf(m.time_created));
			if (m.to == me.id && !m.read) row.put("count_unread", (Integer) row.get("count_unread") + 1);
		}
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(rows.values());
		all.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("time_updated")), Long.parseLong((String) a.get("time_updated"))));
		return q.page(all);
	}

	static Map<String, Object> sessionRow(Req q, Store.User me, int other, long time) {
		Store.User u = q.store.user(other);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("session_id", sessionId(me.id, other));
		row.put("user_id", String.valueOf(other));
		row.put("user_icon", u == null ? "" : u.head_icon);
		row.put("user_name", other == SECRETARY ? "陪你练小秘书" : u == null ? "" : u.name);
		row.put("time_created", String.valueOf(time));
		row.put("time_updated", String.valueOf(time));
		row.put("count_unread", 0);
		return row;
	}

	/** MESSAGE_LIST: the messages between the user and user_id_to, newest first; the ones to the user become read. */
	static Object thread(Req q) throws Exception {
		Store.User me = q.user();
		int other = Integer.parseInt(q.p("user_id_to", String.valueOf(SECRETARY)));
		List<Message> mine = new ArrayList<Message>();
		for (Message m : q.store.messages.list)
			if (m.from == me.id && m.to == other || m.from == other && m.to == me.id) mine.add(0, m);
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Message m : q.page(mine)) {
			Store.User from = q.store.user(m.from);
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("id", String.valueOf(m.id));
			row.put("time_created", String.valueOf(m.time_created));
			row.put("message_type", m.message_type);
			row.put("content", m.content);
			row.put("from_uid", String.valueOf(m.from));
			row.put("is_read", m.read ? "1" : "0");
			row.put("session_id", sessionId(me.id, other));
			row.put("head_icon", from == null ? "" : from.head_icon);
			out.add(row);
			if (m.to == me.id) m.read = true;
		}
		return out;
	}

	/** SENDMESSAGE: a text message from the user to user_id_to (an account or the secretary). */
	static Object send(Req q) throws Exception {
		Store.User me = q.user();
		String content = q.p("content", "").trim();
		if (content.isEmpty()) throw new Server.Fail("operate_error", "内容为空");
		int to;
		try {
			to = Integer.parseInt(q.p("user_id_to", ""));
		} catch (NumberFormatException e) {
			throw new Server.Fail("user_not_exists", "用户不存在");
		}
		if (to != SECRETARY && (to == me.id || q.store.user(to) == null)) throw new Server.Fail("user_not_exists", "用户不存在");
		keep(q.store, me.id, to, content);
		return null;
	}

	/** Keeps a text message from one user to another. */
	public static void keep(Store s, int from, int to, String content) {
		Message m = new Message();
		m.id = s.nextId();
		m.from = from;
		m.to = to;
		m.content = content;
		m.time_created = Store.now();
		s.messages.list.add(m);
	}

	/** The user's last position {longitude, latitude}, or null. */
	public static String[] position(Store s, Store.User u) {
		return s.messages.positions.get(u.id);
	}

	/** USER_SET_POSITION: keeps the user's last longitude and latitude. */
	static Object position(Req q) throws Exception {
		q.store.messages.positions.put(q.user().id, new String[] { q.p("longitude", ""), q.p("latitude", "") });
		return null;
	}

	/** MY_GROW_STUDENT / MY_GROW_TEACHER: the growth report page of user uid. */
	static Object growth(Req q) {
		String uid = q.p("uid", "");
		Store.User u = uid.matches("\\d+") ? q.store.user(Integer.parseInt(uid)) : null;
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的成长</title></head><body>");
		if (u == null) {
			b.append("<p>用户不存在</p>");
		} else {
			int sent = 0, corrected = 0;
			for (Store.Task t : q.store.tasks) {
				if (t.deleted || (u.id != t.sid && u.id != t.tid)) continue;
				if (t.submitted) sent++;
				if (t.corrected) corrected++;
			}
			b.append("<h1>").append(Profile.esc(u.name)).append("的成长</h1>");
			b.append("<p>").append("0".equals(u.role) ? "发出作业" : "收到作业").append(": ").append(sent).append("</p>");
			b.append("<p>已批改: ").append(corrected).append("</p>");
			b.append("<p>陪陪苗: ").append(u.sapling).append("</p>");
		}
		return new Server.Raw(200, "text/html; charset=UTF-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}
}
