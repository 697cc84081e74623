// Stand-in of the app's server: accounts (codes by SMS stand-in, register, login, guest, third-party sign-in and its head image, password reset, logout, profile).
package stubserver;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Handles the server's account requests. Each handler takes a Req, reads params through q.p, looks
 * up or changes users in q.store, and then either throws Server.Fail with a code and a message or
 * answers with null, a map, or Server.Raw bytes. Login, guest login, phone registration and
 * third-party login all end in q.login(u); third-party registration does not. Codes made by
 * sendCode are later spent by register (usage "reg") and forgetPwd (usage "pass") for the same
 * mobile. The profile builder counts over tasks, bind requests, bindings and sapling records
 * itself, and leaves stars, claims, ranks, teacher task lists and unread messages to Corrected,
 * Correction, Money, Start and Messages.
 */
class Account {
	/**
	 * One handler may serve several paths: sendCode answers both the send and the check path. The
	 * lambdas fix the role ("0" student, "1" teacher) or the platform (qq true or false) for
	 * handlers shared by two routes. The avatar route covers the server + "/avatar/" + openid +
	 * ".png" URLs that UMSocialService.getPlatformInfo hands out as head images.
	 */
	static void routes() {
		Server.add(Account::login, "/user/login");
		Server.add(Account::guestLogin, "/user/guest-login");
		Server.add(Account::sendCode, "/user/send-verify-code-mobile", "/user/check-mobile-code");
		Server.add(q -> register(q, "0"), "/user/student-register");
		Server.add(q -> register(q, "1"), "/user/teacher-register");
		Server.add(Account::forgetPwd, "/user/forget-password");
		Server.add(Account::logout, "/user/logout");
		Server.add(q -> thirdLogin(q, false), "/user/wechat-login");
		Server.add(q -> thirdLogin(q, true), "/user/qq-login");
		Server.add(q -> thirdRegister(q, false), "/user/wechat-register", "/user/wechat-student-register");
		Server.add(q -> thirdRegister(q, true), "/user/qq-register");
		Server.add(Account::profile, "/user/student-profile", "/user/profile");
		Server.add(Account::avatar, "/avatar/*");
	}

	/** Whether the account fits the app's role param ("s" student, "t" teacher; absent: any). */
	static boolean roleFits(Store.User u, String role) {
		// Any role value other than "s" is treated as "t". For example, "s" fits only role "0",
		// while "t" fits roles "1" and "4" and any other non-student role.
		return role == null || role.isEmpty() || "s".equals(role) == "0".equals(u.role);
	}

	/** LOGIN_URL: mobile + pwd for the role; starts the session. */
	static Object login(Req q) throws Exception {
		// The checks run in the order existence, password, role. An absent pwd is compared as "",
		// so it can only fail against a real password.
		Store.User u = q.store.userByMobile(q.p("mobile"));
		if (u == null) throw new Server.Fail("user_not_exists", "用户不存在");
		if (!u.pwd.equals(q.p("pwd", ""))) throw new Server.Fail("wrong_pass", "密码错误");
		if (!roleFits(u, q.p("role"))) throw new Server.Fail("wrong_role", "账号角色不符");
		// The stored token is kept when none is sent.
		u.token = q.p("token", u.token);
		q.login(u);
		return null;
	}

	/** GUEST_LOGIN: a new guest student with a fresh 陪陪号, logged in. */
	static Object guestLogin(Req q) {
		// The guest is always a student. Only the id, mobile, password and 陪陪号 are returned; the
		// session comes from q.login.
		Store.User u = q.store.newUser("0");
		u.guest = true;
		u.name = "游客" + u.peipei;
		u.token = q.p("token", "");
		q.login(u);
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("user_id", String.valueOf(u.id));
		m.put("mobile", u.mobile);
		m.put("password", u.pwd);
		m.put("is_guest", "1");
		m.put("peipei", String.valueOf(u.peipei));
		return m;
	}

	/** CHECK_MOBILE_CODE_URL / SEND_CONFIRM_CODE: a code for mobile + usage ("reg" or "pass"), "sent" by printing it; answers its MD5. */
	static Object sendCode(Req q) throws Exception {
		// The usage defaults to "reg". Any other value takes the "pass" branch, which needs an
		// existing account of the right role.
		String mobile = q.p("mobile", ""), usage = q.p("usage", "reg");
		if (mobile.isEmpty()) throw new Server.Fail("operate_error", "手机号为空");
		Store.User u = q.store.userByMobile(mobile);
		if ("reg".equals(usage)) {
			// An already registered mobile gives already_reg when its role fits the request and
			// bad_role when it does not.
			if (u != null) throw roleFits(u, q.p("role")) ? new Server.Fail("already_reg", "该手机号已注册") : new Server.Fail("bad_role", "账号角色错误");
		} else {
			if (u == null) throw new Server.Fail("not_reg", "账号尚未注册");
			if (!roleFits(u, q.p("role"))) throw new Server.Fail("bad_role", "手机号与角色不一致");
		}
		String code = q.store.newCode(mobile, usage);
		System.out.println("[SMS stand-in] to " + mobile + " (" + usage + "): 验证码 " + code);
		Map<String, String> m = new LinkedHashMap<String, String>();
		// Only the code's digest is answered, so the app can compare a typed code locally while
		// the code itself appears only in the server's console output.
		m.put("md5", Server.md5(code));
		return m;
	}

	/** REGISTER_URL (student or teacher by path): checks the code, creates the account or turns the guest user_id into it, keeps the avatar; logs in. */
	static Object register(Req q, String role) throws Exception {
		String mobile = q.p("mobile", ""), pwd = q.p("pwd", "");
		// The password must be at least 6 characters; the mobile only has to be non-empty.
		if (mobile.isEmpty() || pwd.length() < 6) throw new Server.Fail("operate_error", "手机号或密码不符合要求");
		if (q.store.userByMobile(mobile) != null) throw new Server.Fail("mobile_exist", "该手机号已注册");
		Store.User u = null;
		if (q.p("user_id", null) != null) {
			// A non-numeric user_id makes parseInt throw NumberFormatException, not a Server.Fail.
			u = q.store.user(Integer.parseInt(q.p("user_id")));
			if (u == null || !u.guest) throw new Server.Fail("operate_error", "游客账号不存在");
		}
		// The code is checked only after the input and guest checks have passed.
		if (!q.store.useCode(mobile, "reg", q.p("code"))) throw new Server.Fail("verify_code", "验证码错误");
		// A guest is upgraded in place, keeping its id and 陪陪号. Otherwise a new user is created.
		if (u == null) u = q.store.newUser(role);
		u.guest = false;
		// The path's role replaces the guest's student role, so a guest can become a teacher.
		u.role = role;
		u.mobile = mobile;
		u.pwd = pwd;
		// Without a name param the old name stays, so an upgraded guest keeps "游客" plus its 陪陪号.
		u.name = q.p("name", u.name);
		u.token = q.p("token", u.token);
		// The old registration sends the learned instruments' ids in type; the new one sends "100".
		for (String id : q.p("type", "").split(",")) {
			// Ids that do not match any instrument are skipped. An id sent twice is added twice,
			// since nothing removes duplicates.
			if (q.store.find(q.store.list("instruments"), id) != null) {
				Store.Instr i = new Store.Instr();
				i.instrument_id = id;
				u.instruments.add(i);
			}
		}
		// Without a photo the account keeps its current head_icon.
		if (q.file("photo") != null) u.head_icon = q.keep(q.file("photo"));
		q.login(u);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		// The reply's sid is the user id.
		m.put("sid", u.id);
		return m;
	}

	/** FORGET_PWD: checks the "pass" code for mobile and sets the new password. */
	static Object forgetPwd(Req q) throws Exception {
		String mobile = q.p("mobile", ""), pwd = q.p("pwd", "");
		Store.User u = q.store.userByMobile(mobile);
		if (u == null) throw new Server.Fail("not_reg", "账号尚未注册");
		// The code is checked by a plain map lookup under mobile + "|pass", so a new password
		// rejected below leaves the code stored. An absent code is read as "", which never equals
		// a missing entry (null).
		if (!q.p("code", "").equals(q.store.codes.get(mobile + "|pass"))) throw new Server.Fail("verify_code", "验证码错误");
		if (pwd.isEmpty()) throw new Server.Fail("operate_error", "密码为空");
		if (pwd.equals(u.pwd)) throw new Server.Fail("operate_error", "新密码与原密码相同");
		// The code is spent only after every check has passed.
		q.store.useCode(mobile, "pass", q.p("code"));
		u.pwd = pwd;
		return null;
	}

	/** USER_LOGOUT: ends the session. */
	static Object logout(Req q) throws Exception {
		// q.user() runs first, as in the other handlers that need a logged-in user, before the
		// session is removed.
		q.user();
		q.store.sessions.remove(q.session());
		return null;
	}

	/** WEI_CHAT_LOGIN / TENCENT_LOGIN: logs in the account bound to the openid; not_reg for a new one. */
	static Object thirdLogin(Req q, boolean qq) throws Exception {
		String openid = q.p("openid", "");
		if (openid.isEmpty()) throw new Server.Fail("operate_error", "授权信息不全");
		// The first user whose qq (or wechat) id equals the openid is taken. A role mismatch then
		// fails at once, without looking further.
		for (Store.User u : q.store.users) {
			if (openid.equals(qq ? u.qq : u.wechat)) {
				if (!roleFits(u, q.p("role"))) throw new Server.Fail("wrong_role", "账号角色不符");
				u.token = q.p("token", u.token);
				q.login(u);
				return null;
			}
		}
		throw new Server.Fail("not_reg", qq ? "该QQ账号尚未注册" : "该微信账号尚未注册");
	}

	/** WEICHAT_REG / TENCENT_Reg: an account of the role param bound to the openid, with its avatar. */
	static Object thirdRegister(Req q, boolean qq) throws Exception {
		// An absent openid is rejected as incomplete authorization before any lookup.
		String openid = q.p("openid", "");
		if (openid.isEmpty()) throw new Server.Fail("operate_error", "授权信息不全");
		// One openid may be bound to only one account per platform.
		for (Store.User u : q.store.users) {
			if (openid.equals(qq ? u.qq : u.wechat)) throw new Server.Fail("already_reg", "该账号已注册");
		}
		// Unlike roleFits, only "t" makes a teacher here; an absent or other role makes a student.
		Store.User u = q.store.newUser("t".equals(q.p("role")) ? "1" : "0");
		if (qq) u.qq = openid;
		else u.wechat = openid;
		// The new account has no mobile or password set here, and no login is started; the app has
		// to call the third-party login route afterwards.
		u.name = q.p("name", "");
		u.token = q.p("token", "");
		if (q.file("photo") != null) u.head_icon = q.keep(q.file("photo"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("sid", u.id);
		return m;
	}

	/** /avatar/<openid>.png, the head image of a third-party account (the sign-in stand-in's): a square in a colour made from the openid. */
	static Object avatar(Req q) throws Exception {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		// The colour comes from the first six characters of the whole request path's digest, read
		// as hex RGB, so the same path always gives the same colour. Nothing checks that the
		// openid belongs to any user.
		int rgb = Integer.parseInt(Server.md5(q.path).substring(0, 6), 16);
		for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Server.Raw(200, "image/png", out.toByteArray());
	}

	/** USER_PROFILE_URL: the logged-in user's profile. */
	static Object profile(Req q) throws Exception {
		return profile(q, q.user());
	}

	static String yuan(long cents) {
		// For a non-negative amount the value is split into yuan and two-digit fen: 1234 gives
		// "12.34" and 5 gives "0.05".
		return String.format("%d.%02d", cents / 100, cents % 100);
	}

	static Map<String, Object> profile(Req q, Store.User u) {
		Store s = q.store;
		long now = Store.now();
		ZoneId zone = ZoneId.systemDefault();
		List<Map<String, String>> instruments = new ArrayList<Map<String, String>>();
		StringBuilder type = new StringBuilder();
		boolean accepted = false;
		for (Store.Instr i : u.instruments) {
			JsonObject c = s.find(s.list("instruments"), i.instrument_id);
			Map<String, String> e = new LinkedHashMap<String, String>();
			e.put("id", i.instrument_id);
			e.put("instrument_id", i.instrument_id);
			e.put("name", c == null ? "" : c.get("name").getAsString());
			e.put("is_accept", i.is_accept);
			e.put("level", i.level);
			e.put("image_url_2", c == null ? "" : q.url(c.get("image_url_2").getAsString()));
			// Experience counts 30-day months since the stored start time; 0 means unset. A start
			// 45 days ago gives 3888000 / 2592000 = 1.
			e.put("experience", i.experience == 0 ? "0" : String.valueOf((now - i.experience) / (30 * 86400L)));
			instruments.add(e);
			// The ids are joined in list order, such as "3,7".
			type.append(type.length() > 0 ? "," : "").append(i.instrument_id);
			accepted |= "1".equals(i.is_accept);
		}
		Map<String, String> city = new LinkedHashMap<String, String>();
		JsonObject[] cp = s.city(u.city);
		// s.city gives the city first and its province second; no match leaves all four fields
		// empty.
		city.put("cid", cp == null ? "" : cp[0].get("id").getAsString());
		city.put("cname", cp == null ? "" : cp[0].get("name").getAsString());
		city.put("pid", cp == null ? "" : cp[1].get("id").getAsString());
		city.put("pname", cp == null ? "" : cp[1].get("name").getAsString());
		// The profile counts as complete only with a name, head icon, sex, birthday, a known city
		// and at least one instrument.
		boolean perfect = !u.name.isEmpty() && !u.head_icon.isEmpty() && !u.sex.isEmpty() && u.birthday != 0 && cp != null
				&& !u.instruments.isEmpty();

		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", String.valueOf(u.id));
		// A teacher with at least one accepted instrument is reported as role "3".
		m.put("role", "1".equals(u.role) && accepted ? "3" : u.role);
		m.put("name", u.name);
		m.put("true_name", u.true_name);
		m.put("mobile", u.mobile);
		m.put("email", u.email);
		m.put("head_icon", u.head_icon);
		m.put("sex", u.sex);
		// Age is the number of whole years between the birthday's date and today, both taken in
		// the system time zone.
		m.put("age", u.birthday == 0 ? "" : String.valueOf(Period.between(
				Instant.ofEpochSecond(u.birthday).atZone(zone).toLocalDate(), LocalDate.now(zone)).getYears()));
		m.put("peipei", u.peipei);
		m.put("add_time", String.valueOf(u.add_time));
		m.put("past_day", String.valueOf((now - u.add_time) / 86400));
		m.put("type", type.toString());
		m.put("instrument_apply_list", instruments);
		m.put("city_info", city);
		m.put("is_perfect", perfect ? "1" : "0");
		m.put("is_qq_bound", u.qq != null);
		m.put("is_wechat_bound", u.wechat != null);
		m.put("cash", yuan(u.cash));
		m.put("cash_locked", yuan(u.cash_locked));
		m.put("cash_unlocked", yuan(u.cash - u.cash_locked));
		m.put("sapling", String.valueOf(u.sapling));
		m.put("sign_days", String.valueOf(u.sign_days));
		// is_sign is "1" only when the last sign-in falls on today's date in the system zone.
		m.put("is_sign", u.sign_time != 0 && Instant.ofEpochSecond(u.sign_time).atZone(zone).toLocalDate().equals(LocalDate.now(zone)) ? "1" : "0");
		m.put("times_free", String.valueOf(u.times_free));
		m.put("price_once", u.price_once);
		m.put("timeout", u.timeout);
		m.put("is_receive_task", u.is_receive_task);
		// The user's homework and its likes, the students who read the teacher's corrections, bind requests waiting, students without a price of their own.
		boolean student = "0".equals(u.role);
		int sent = 0, back = 0, unread = 0, corrected = 0, waiting = 0, likes = 0;
		Set<Integer> readers = new HashSet<Integer>();
		for (Store.Task t : s.tasks) {
			if (t.tid == u.id && t.corrected && t.student_view) readers.add(t.sid);
			if (t.sid != u.id) continue;
			// Sent tasks and likes are counted before the deleted check, so they include deleted
			// tasks; the counts below skip deleted ones.
			if (!t.mp3.isEmpty() && !t.history_hidden) sent++;
			if (s.square.zans.containsKey(t.id)) likes += s.square.zans.get(t.id).size();
			if (t.deleted) continue;
			if ("1".equals(t.is_back)) back++;
			if (t.corrected && !t.student_view) unread++;
			if (t.corrected) corrected++;
			else waiting++;
		}
		int fromStudents = 0, fromOthers = 0, noPrice = 0, saplings = 0;
		for (Binding.Request r : s.bindRequests) {
			if (r.to != u.id || !"0".equals(r.status)) continue;
			// Pending requests sent to this user are split by whether the sender is a student.
			if (Binding.student(s.user(r.from))) fromStudents++;
			else fromOthers++;
		}
		for (Store.Binding b : s.bindings) if (b.tid == u.id && b.price.isEmpty()) noPrice++;
		// This counts plus records, not their amounts.
		for (Money.Sapling r : Money.of(s).saplings) if (r.user_id == u.id && r.plus) saplings++;
		// Stars: a student's from his teachers' corrections, a teacher's from his students' ratings.
		int[] stars = student ? Corrected.stars(s, u) : Corrected.rating(s, u);
		int claimable = student ? 0 : Correction.claimable(s, u);
		m.put("star", Corrected.average(stars[1], stars[0]));
		m.put("star_sum", String.valueOf(stars[1]));
		m.put("praise", String.valueOf(student ? 0 : stars[2]));
		m.put("wait_for_check", String.valueOf(unread));
		m.put("like_num", String.valueOf(likes));
		m.put("rec_num", String.valueOf(saplings));
		m.put("teacher_apply_binding", String.valueOf(fromOthers));
		m.put("student_apply_binding", String.valueOf(fromStudents));
		m.put("ranking", String.valueOf(Money.rank(s, u, Long.MAX_VALUE)));
		// The rank with a cutoff a week back minus the current rank: rank 5 then and 3 now gives
		// "2".
		m.put("ranking_change", String.valueOf(Money.rank(s, u, now - 7 * 86400L) - Money.rank(s, u, Long.MAX_VALUE)));
		m.put("beated_teacher", String.valueOf(Money.beaten(s, u)));
		m.put("total_send_task", String.valueOf(sent));
		m.put("back_task", String.valueOf(back));
		// For a teacher, both task totals come from Start.teacherTasks instead of his own homework
		// counts.
		m.put("total_corrected", String.valueOf(student ? corrected : Start.teacherTasks(s, u, true).size()));
		m.put("total_not_correct", String.valueOf(student ? waiting : Start.teacherTasks(s, u, false).size()));
		m.put("wait_for_claim", String.valueOf(claimable));
		m.put("no_price_student", String.valueOf(noPrice));
		m.put("is_check_by_student", String.valueOf(readers.size()));
		m.put("have_claimed", claimable > 0);
		m.put("count_unread", String.valueOf(Messages.unread(s, u)));
		// Money.profile runs last, so any key it puts replaces the same key set above.
		Money.profile(s, u, m);
		return m;
	}
}
