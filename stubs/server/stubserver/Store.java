// Stand-in of the app's server: the in-memory store (accounts, sessions, codes, kept files, red points) and the reference data of data.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
	/** Reference data: app, switches, instruments, books (with courses and score pages), provinces (with cities), activities, adverts, gift_cards, users (the reference users, made users of the store). */
	public final JsonObject data;
	/** Where uploaded files are kept; GET /files/<name> serves them. */
	public final Path dir;
	public final List<User> users = new ArrayList<User>();
	/** PHPSESSID -> user id. */
	public final Map<String, Integer> sessions = new HashMap<String, Integer>();
	/** mobile + "|" + usage -> the 6-digit code last sent. */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Kept file name (an upload key or a generated name) -> its URL. */
	public final Map<String, String> files = new LinkedHashMap<String, String>();
	/** user id -> sections with unseen activity (the GET_USER_DISCOVERY keys: my, my_square, talk, task_mine, task_other, corrected, uncorrect). */
	public final Map<Integer, Set<String>> unseen = new HashMap<Integer, Set<String>>();
	/** Students' comments on teachers, oldest first. */
	public final List<Comment> comments = new ArrayList<Comment>();
	/** Homework tasks, newest last. */
	public final List<Task> tasks = new ArrayList<Task>();
	/** Student-teacher bindings. */
	public final List<Binding> bindings = new ArrayList<Binding>();
	/** Bind requests (bind messages), oldest first. */
	public final List<stubserver.Binding.Request> bindRequests = new ArrayList<stubserver.Binding.Request>();
	/** Performers (prize-winning players) who correct pieces of level 7 and up. */
	public final List<Performer> performers = new ArrayList<Performer>();
	/** Books collected by users. */
	public final List<Collect> collects = new ArrayList<Collect>();
	/** Mails the mail gateway stand-in was asked to send. */
	public final List<Mail> mails = new ArrayList<Mail>();
	/** Students' complaints about teachers' corrections (the old teacher package's ComplainActivity). */
	public final List<Complain> complains = new ArrayList<Complain>();
	/** The square's likes, views, comments and red dots, the questions, roasts and collected events (Square, Community). */
	public final Square.Data square = new Square.Data();
	/** Private messages and the users' last positions (Messages). */
	public final Messages.Data messages = new Messages.Data();
	final SecureRandom random = new SecureRandom();
	private int lastId;

	public static class User {
		public int id;
		/** "0" student, "1" teacher (the profile answers "3" once an instrument is accepted), "4" music organisation. */
		public String role = "0";
		public boolean guest;
		public String mobile = "", pwd = "", name = "", true_name = "", head_icon = "", email = "", sex = "";
		/** City id (a cities[].id of data.json), "" when not set. */
		public String city = "";
		public int peipei;
		/** Unix seconds. */
		public long add_time, birthday, sign_time;
		/** Third-party openids, null when not bound. */
		public String wechat, qq;
		/** Push installation id sent at login. */
		public String token = "";
		/** In cents. */
		public long cash, cash_locked;
		public int sapling, sign_days, times_free;
		/** Teacher: price per task in yuan, correction time limit in seconds, accepting work "1"/"0". */
		public String price_once = "0", timeout = "0", is_receive_task = "0";
		/** Message settings: notification sound and vibration "1"/"0". */
		public String sound = "0", vibration = "0";
		public List<Instr> instruments = new ArrayList<Instr>();
	}

	/** A student's comment on a teacher's correction (star "3" helpful, "2" so-so). */
	public static class Comment {
		public int id, teacher_id, student_id;
		public String work_id = "", star = "3", comment = "";
		/** Unix seconds. */
		public long add_time;
	}

	/** An instrument a student learns or a teacher applied for. */
	public static class Instr {
		public String instrument_id, is_accept = "0", level = "";
		/** Unix seconds of the start of playing, 0 when not set. */
		public long experience;
	}

	/** A homework: a student's take of a course, sent to a teacher (tid) or to the square (tid 0), or assigned by a teacher. */
	public static class Task {
		public int id, sid, tid;
		public String book_id = "", courses_id = "", type = "";
		/** URL of the recording, "" until the student sends one. */
		public String mp3 = "";
		/** Teacher tier "1".."3" ("4" performer) for square tasks, else "". */
		public String level_prefer = "";
		/** "0" normal, "1" returned by the teacher, "2" withdrawn by the student. */
		public String is_back = "0";
		public String back_reason = "";
		/** Paid in cents. */
		public long price;
		/** Saplings paid (the old home's square option). */
		public int sapling;
		/** Unix seconds; noticed: the last reminder, 0 when none. */
		public long add_time, time_updated, time_claimed, done_time, noticed;
		public boolean submitted, claimed, in_square, allow_share, corrected, student_view, performer, monthly;
		/** Removed from the student's lists, or from the history list only. */
		public boolean deleted, history_hidden;
		/** The correction (TEACHER_CORRECT_HOMEWORK): correct_result as sent (Base64 JSON of the marks per page), the teacher's written comment and star, the voice comment's URL ("" when none). */
		public String correct_result = "", comment = "", star = "", vcomment = "";
		/** The student rated (COMMENT_TEACHER) or complained about (COMPLAIN_TASK) the correction. */
		public boolean thanked, complained;
		/** Featured as an excellent correction (GET_GOOD_HOMEWROK), for everyone to read. */
		public boolean good;
		/** The teacher has it open to correct (WORK_DETAIL_URL is_correct=1 until EXIT_PIGAI or the correction); he removed it from his corrected list. */
		public boolean correcting, teacher_deleted;
		/** The correction's mark count and the URLs of the marked score pages sent with it. */
		public int error_num;
		public List<String> correct_photos = new ArrayList<String>();
	}

	/** A teacher bound to a student, with the prices the teacher set for that student (yuan; price "" = the teacher's price_once). */
	public static class Binding {
		public int id, sid, tid;
		public String price = "", price_month = "0";
		public int times_free;
		/** The teacher's note name for the student, "" when none. */
		public String note_name = "";
		/** Unix seconds the monthly plan runs until, 0 when none. */
		public long monthly_until;
	}

	/** A teacher account that corrects as a performer: price in yuan, correction slots left, instrument type id. */
	public static class Performer {
		public int tid;
		public String price = "0", comment = "", instrument_type = "";
		public int times_left;
	}

	public static class Collect {
		public int id, user_id;
		public String book_id;
	}

	public static class Mail {
		public int user_id;
		public String to, subject, body;
		/** Unix seconds. */
		public long time;
	}

	public static class Complain {
		public int id, user_id, user_id_to, task_id;
		public String content;
		/** Unix seconds. */
		public long time;
	}

	public Store(Path dir) {
		this.dir = dir;
		data = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("/stubserver/data.json"),
				StandardCharsets.UTF_8)).getAsJsonObject();
		// The reference users (the music events' teachers) keep their data.json ids.
		for (JsonElement e : list("users")) lastId = Math.max(lastId, add(Server.gson.fromJson(e, User.class)).id);
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public int nextId() {
		return ++lastId;
	}

	public User newUser(String role) {
		User u = new User();
		u.id = nextId();
		u.role = role;
		return add(u);
	}

	/** Adds the user, made now, with a fresh 陪陪号. */
	private User add(User u) {
		u.add_time = now();
		do {
			u.peipei = 10000000 + random.nextInt(90000000);
		} while (userByPeipei(u.peipei) != null);
		users.add(u);
		return u;
	}

	public User user(int id) {
		for (User u : users) if (u.id == id) return u;
		return null;
	}

	public User userByMobile(String mobile) {
		if (mobile == null || mobile.isEmpty()) return null;
		for (User u : users) if (mobile.equals(u.mobile)) return u;
		return null;
	}

	public User userByPeipei(int peipei) {
		for (User u : users) if (u.peipei == peipei) return u;
		return null;
	}

	public String newSession(User u) {
		String sid;
		do {
			sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		} while (sessions.containsKey(sid));
		sessions.put(sid, u.id);
		return sid;
	}

	/** A new 6-digit code for mobile and usage, replacing the one sent before. */
	public String newCode(String mobile, String usage) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile + "|" + usage, code);
		return code;
	}

	/** Checks the code sent to mobile for usage and uses it up. */
	public boolean useCode(String mobile, String usage, String code) {
		String key = mobile + "|" + usage;
		if (code == null || !code.equals(codes.get(key))) return false;
		codes.remove(key);
		return true;
	}

	public void mark(int userId, String section) {
		Set<String> s = unseen.get(userId);
		if (s == null) unseen.put(userId, s = new HashSet<String>());
		s.add(section);
	}

	public void seen(int userId, String section) {
		Set<String> s = unseen.get(userId);
		if (s != null) s.remove(section);
	}

	public JsonArray list(String name) {
		return data.getAsJsonArray(name);
	}

	/** The element of a reference list whose "id" is id, or null. */
	public JsonObject find(JsonArray list, String id) {
		for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
		return null;
	}

	/** The city with that id and its province, or null. */
	public JsonObject[] city(String cityId) {
		for (JsonElement p : list("provinces")) {
			JsonObject c = find(p.getAsJsonObject().getAsJsonArray("cities"), cityId);
			if (c != null) return new JsonObject[] { c, p.getAsJsonObject() };
		}
		return null;
	}
}
