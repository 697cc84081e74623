package com.zenreren.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.BookDetailActivity;
import com.zenreren.practice.activity.ChatReplyActivity;
import com.zenreren.practice.activity.FindMineActivity;
import com.zenreren.practice.activity.IndexActivity;
import com.zenreren.practice.activity.MainNewActivity;
import com.zenreren.practice.activity.MusicInformationActivity;
import com.zenreren.practice.activity.MusicListActivity;
import com.zenreren.practice.activity.RoastListActivity;
import com.zenreren.practice.activity.SearchBookActivity;
import com.zenreren.practice.activity.ShareActivity;
import com.zenreren.practice.activity.SquareDetailActivity;
import com.zenreren.practice.activity.SquareListActivity;
import com.zenreren.practice.activity.WeChatActivity;
import com.zenreren.practice.activity.WeChatDetailActivity;
import com.zenreren.practice.activity.WebActivity;
import com.zenreren.practice.fragment.CourseFragment;
import com.zenreren.practice.modle.MusicEventModel;
import com.zenreren.practice.modle.SendHomeworkModel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Community;
import stubserver.Store;

/** Jobs J40-J48: the homework square, "大家聊", my posts, roasts, invites and shares, the course library, book search, music events. */
@RunWith(RobolectricTestRunner.class)
public class SquareJobsTest extends AppTest {

	/** The first ListView under the view that has rows. */
	static ListView list(View root) {
		if (root instanceof ListView && ((ListView) root).getAdapter() != null && ((ListView) root).getAdapter().getCount() > 0) return (ListView) root;
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
			ListView l = list(((ViewGroup) root).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}

	static ListView list(Activity a) {
		waitFor(() -> list(a.getWindow().getDecorView()) != null);
		return list(a.getWindow().getDecorView());
	}

	/** The list's row at adapter position p (headers counted) as it stands on screen, after scrolling the list to it. */
	static View shownRow(AbsListView l, int p) {
		pass(0);
		if (p < l.getFirstVisiblePosition() || p > l.getLastVisiblePosition()) {
			l.setSelection(p);
			pass(0);
		}
		return l.getChildAt(p - l.getFirstVisiblePosition());
	}

	/** Taps the button with this text on the dialog shown last. */
	static void tapDialog(String text) {
		View b = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull("no " + text + " on the dialog", b);
		tap(b);
	}

	/** Lets the replies still under way from an earlier test arrive before this one starts, so they can't change its role. */
	@Before
	public void settle() throws Exception {
		Thread.sleep(500);
		pass(100);
	}

	/** A take of course 2 (piano) that a student sent to the square, as Homework stores it. */
	static Store.Task squareTask(String mobile) {
		synchronized (server.store) {
			Store.User s = server.store.newUser("0");
			s.mobile = mobile;
			s.pwd = PASSWORD;
			s.name = "小明" + mobile.substring(7);
			Store.Task t = new Store.Task();
			t.id = server.store.nextId();
			t.sid = s.id;
			t.book_id = "1";
			t.courses_id = "2";
			t.type = "1";
			t.mp3 = "http://localhost/files/take.mp3";
			t.level_prefer = "1";
			t.price = 3000;
			t.submitted = t.in_square = true;
			t.add_time = t.time_updated = Store.now();
			server.store.tasks.add(t);
			return t;
		}
	}

	/** J40: a student opens the square, likes and comments a work, opens a publicly corrected one; a certified teacher claims a work. */
	@Test
	public void squareLikeCommentClaim() {
		Store.Task task = squareTask("13800004001");
		Store.Task marked = squareTask("13800004004");
		String page = System.getProperty("practice.server") + "/files/marked.png";
		synchronized (server.store) {
			marked.tid = user("1", "13800004005", "王老师").id;
			marked.claimed = marked.corrected = marked.allow_share = true;
			marked.comment = "节奏准确";
			marked.star = "3";
			marked.correct_photos.add(page);
		}
		loginStudent("13800004002");
		SquareListActivity square = Robolectric.buildActivity(SquareListActivity.class).setup().get();
		tapRow(list(square), 0);
		SquareDetailActivity detail = next(SquareDetailActivity.class);
		waitFor(() -> "0".equals(((TextView) detail.findViewById(R.id.zan)).getText().toString()));
		// Nobody has corrected it: no teacher's review shows.
		assertEquals(View.GONE, detail.findViewById(R.id.layout_info_comment).getVisibility());
		tap(detail.findViewById(R.id.layout_zan));
		waitFor(() -> "1".equals(((TextView) detail.findViewById(R.id.zan)).getText().toString()));
		tap(detail.findViewById(R.id.btn_send));
		assertEquals("请输入评论内容", toast());
		((EditText) detail.findViewById(R.id.et_comment)).setText("节奏很稳");
		tap(detail.findViewById(R.id.btn_send));
		waitFor(() -> "评论成功".equals(toast()));
		assertEquals("节奏很稳", server.store.square.comments.get(server.store.square.comments.size() - 1).content);

		// 已批改: the row opens; the teacher's stars only show (a finger doesn't change them); the pages are the marked ones.
		tap(((ViewGroup) square.findViewById(R.id.vp_title)).getChildAt(2));
		pass(600);
		square.findViewById(R.id.vp_content).computeScroll();
		square.findViewById(R.id.vp_content).computeScroll();
		waitFor(() -> find(square.getWindow().getDecorView(), ListView.class, "已批改") != null);
		assertNotEquals(((TextView) findText(square.findViewById(R.id.vp_title), "已批改")).getCurrentTextColor(), ((TextView) findText(square.findViewById(R.id.vp_title), "未认领")).getCurrentTextColor());
		tapRow(find(square.getWindow().getDecorView(), ListView.class, "已批改"), 0);
		SquareDetailActivity review = next(SquareDetailActivity.class);
		waitFor(() -> review.findViewById(R.id.layout_info_comment).getVisibility() == View.VISIBLE);
		RatingBar stars = (RatingBar) review.findViewById(R.id.ratingBar);
		tap(stars);
		assertEquals(3f, stars.getRating(), 0f);
		tap(((ViewGroup) review.findViewById(R.id.guidePages)).getChildAt(0));
		assertEquals(page, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringArrayExtra("image_urls")[0]);

		Store.User t = loginTeacher("13800004003");
		Store.Instr piano = new Store.Instr();
		piano.instrument_id = "1";
		piano.is_accept = "1";
		t.instruments.add(piano);
		SquareListActivity teacherSquare = Robolectric.buildActivity(SquareListActivity.class).setup().get();
		tapRow(list(teacherSquare), 0);
		SquareDetailActivity claim = next(SquareDetailActivity.class);
		tap(claim.rightButton);
		tapDialog("确定");
		waitFor(() -> "成功认领".equals(toast()));
		assertEquals(t.id, task.tid);
		assertTrue(task.claimed);
	}

	/** J41: a student asks in "大家聊" with a picture (an empty text is refused first); a teacher answers; the student likes the answer. */
	@Test
	public void askAndAnswer() throws Exception {
		Store.User student = loginStudent("13800004101");
		WeChatActivity chat = Robolectric.buildActivity(WeChatActivity.class).setup().get();
		tap(chat.rightButton);
		ChatReplyActivity ask = next(ChatReplyActivity.class);
		tap(ask.rightButton);
		assertEquals("请输入内容", toast());
		((EditText) ask.findViewById(R.id.et_content)).setText("音阶总是弹不匀怎么办？");
		tap(ask.findViewById(R.id.add1));
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.alumn));
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hands.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShadowActivity shadow = shadowOf(ask);
		ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		if (crop != null) shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		tap(ask.rightButton);
		waitFor(() -> "发送成功".equals(toast()));
		Community.Question q = server.store.square.questions.get(server.store.square.questions.size() - 1);
		assertEquals(student.id, q.uid);
		assertEquals(1, q.photos.size());

		loginTeacher("13800004102");
		WeChatActivity board = Robolectric.buildActivity(WeChatActivity.class).setup().get();
		ListView questions = list(board);
		assertTrue(withText(questions.getAdapter().getView(0, null, questions), "音阶总是弹不匀怎么办？") != null);
		tapRow(questions, 0);
		WeChatDetailActivity detail = next(WeChatDetailActivity.class);
		tap(detail.rightButton);
		ChatReplyActivity reply = next(ChatReplyActivity.class);
		((EditText) reply.findViewById(R.id.et_content)).setText("先用节拍器慢练");
		tap(reply.rightButton);
		waitFor(() -> "发送成功".equals(toast()));

		loginStudent("13800004101");
		WeChatActivity again = Robolectric.buildActivity(WeChatActivity.class).setup().get();
		tapRow(list(again), 0);
		WeChatDetailActivity thread = next(WeChatDetailActivity.class);
		ListView replies = list(thread);
		View row = shownRow(replies, replies.getAdapter().getCount() - 1);
		assertTrue(withText(row, "先用节拍器慢练") != null);
		tap(row.findViewById(R.id.zan_layout));
		waitFor(() -> "1".equals(((TextView) replies.getAdapter().getView(replies.getAdapter().getCount() - 1, null, replies).findViewById(R.id.text_num)).getText().toString()));
	}

	/** J42: a student with a work in the square and a question collects an event, then opens "我的" as the new_reply push does: her work, her question, her event, which she drops. */
	@Test
	public void myPosts() {
		Store.Task task = squareTask("13800004201");
		Community.Question q = new Community.Question();
		synchronized (server.store) {
			q.id = server.store.nextId();
			q.uid = task.sid;
			q.content = "换把位的时候总是走音";
			q.add_time = Store.now();
			server.store.square.questions.add(q);
		}
		loginStudent("13800004201");
		MusicInformationActivity music = Robolectric.buildActivity(MusicInformationActivity.class).setup().get();
		ListView events = list(music);
		int first = events.getHeaderViewsCount();
		tap(shownRow(events, first).findViewById(R.id.text_collection));
		waitFor(() -> "收藏成功".equals(toast()));
		assertEquals("取消收藏", ((TextView) events.getAdapter().getView(first, null, events).findViewById(R.id.text_collection)).getText().toString());

		Intent push = new Intent(RuntimeEnvironment.getApplication(), FindMineActivity.class);
		FindMineActivity mine = Robolectric.buildActivity(FindMineActivity.class, push).setup().get();
		ListView works = list(mine);
		assertTrue(withText(works.getAdapter().getView(0, null, works), "欢乐颂") != null);
		TabHost tabs = (TabHost) mine.findViewById(android.R.id.tabhost);
		tap(tabs.getTabWidget().getChildTabViewAt(1));
		waitFor(() -> list(mine.getWindow().getDecorView()) != null && withText(list(mine.getWindow().getDecorView()), "换把位的时候总是走音") != null);
		tap(tabs.getTabWidget().getChildTabViewAt(2));
		waitFor(() -> list(mine.getWindow().getDecorView()) != null && withText(list(mine.getWindow().getDecorView()), "取消收藏") != null);
		ListView collected = list(mine);
		assertEquals("少儿钢琴公开课", ((MusicEventModel) collected.getAdapter().getItem(collected.getHeaderViewsCount())).title);
		tap(shownRow(collected, collected.getHeaderViewsCount()).findViewById(R.id.text_collection));
		waitFor(() -> server.store.square.events.get(task.sid).isEmpty());
	}

	/** J43: a student posts a roast (an empty one is not sent), another user likes it. */
	@Test
	public void roast() {
		loginStudent("13800004301");
		RoastListActivity roasts = Robolectric.buildActivity(RoastListActivity.class).setup().get();
		pass(500);
		tap(roasts.rightButton);
		tapDialog("确定");
		assertEquals(0, server.store.square.roasts.size());
		tap(roasts.rightButton);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_word)).setText("希望能调节拍器速度");
		tapDialog("确定");
		waitFor(() -> "吐槽成功".equals(toast()));
		assertEquals("希望能调节拍器速度", server.store.square.roasts.get(0).content);

		loginTeacher("13800004302");
		RoastListActivity other = Robolectric.buildActivity(RoastListActivity.class).setup().get();
		ListView l = list(other);
		int row = l.getHeaderViewsCount();
		tap(shownRow(l, row).findViewById(R.id.layout_up));
		waitFor(() -> "1".equals(((TextView) l.getAdapter().getView(row, null, l).findViewById(R.id.text_up)).getText().toString()));
		assertEquals("1", server.store.square.roastVotes.get(server.store.square.roasts.get(0).id).values().iterator().next());
	}

	/** J48: events by city (南京 from the city popup), collect one, share it, and join it: the form wants name and contact, then the teacher's course list opens. */
	@Test
	public void musicEventsByCity() {
		loginStudent("13800004802");
		MusicInformationActivity music = Robolectric.buildActivity(MusicInformationActivity.class).setup().get();
		list(music);
		tap(music.findViewById(R.id.layout_title));
		GridView cities = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView);
		assertEquals("南京市", ((TextView) withText(cities.getAdapter().getView(0, null, cities), "南京市")).getText().toString());
		tap(shownRow(cities, 0));
		ListView events = list(music);
		int r = events.getHeaderViewsCount() + 2;
		// The pick reloads the list (its loading header shows till 南京's events have come); the list before it held the same rows.
		waitFor(() -> ((View) events.getParent()).getScrollY() == 0 && events.getAdapter().getCount() > r && "古筝考级辅导".equals(((MusicEventModel) events.getAdapter().getItem(r)).title));
		tapRow(events, r - events.getHeaderViewsCount());
		WebActivity page = next(WebActivity.class);
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/html_share/activity/3.html"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_button).getVisibility());
		tap(page.findViewById(R.id.layout_one));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_username)).setText("");
		tapDialog("开始");
		assertEquals("请输入姓名和联系方式", toast());
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_username)).setText("小红");
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tv_phoneNumber)).setText("13800004802");
		tapDialog("开始");
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals("小红", ((SendHomeworkModel) next(MusicListActivity.class).getIntent().getSerializableExtra("send_homework")).name);

		tap(shownRow(events, r).findViewById(R.id.text_collection));
		waitFor(() -> "收藏成功".equals(toast()));
		assertTrue(server.store.square.events.get(server.store.userByMobile("13800004802").id).contains("3"));
		tap(shownRow(events, r).findViewById(R.id.text_share));
		next(ShareActivity.class);
	}

	/** The start screen, as the app opens it for the logged-in user. */
	static MainNewActivity start() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.zenreren.instrumentpracticestuendtnew", IndexActivity.class.getName());
		Robolectric.buildActivity(IndexActivity.class, launch).setup();
		pass(1100);
		return next(MainNewActivity.class);
	}

	/** The first shown view of that type under root holding a view with this text (any, when text is null). */
	static <T extends View> T find(View root, Class<T> type, String text) {
		if (!root.isShown()) return null;
		if (type.isInstance(root) && (text == null || withText(root, text) != null)) return type.cast(root);
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
			T v = find(((ViewGroup) root).getChildAt(i), type, text);
			if (v != null) return v;
		}
		return null;
	}

	/** The position of the first adapter row (after the list's headers) showing this text, or -1 (also while the list has no adapter). */
	static int rowWith(AbsListView l, String text) {
		if (l.getAdapter() == null) return -1;
		for (int i = l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0; i < l.getAdapter().getCount(); i++) if (withText(l.getAdapter().getView(i, null, l), text) != null) return i;
		return -1;
	}

	/** The teacher's course tab on the start screen, on its "course" page with the grading books of every instrument. */
	static CourseFragment courseTab(String mobile) {
		loginTeacher(mobile);
		MainNewActivity main = start();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tap(tabs.getTabWidget().getChildTabViewAt(3));
		CourseFragment course = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof CourseFragment) course = (CourseFragment) f;
		TabHost inner = (TabHost) course.getView().findViewById(android.R.id.tabhost);
		tap(inner.getTabWidget().getChildTabViewAt(1));
		View v = course.getView();
		waitFor(() -> find(v, ListView.class, "钢琴考级曲集（第一册）") != null);
		return course;
	}

	/** J44: a student invites friends from the side menu: the invite page, its share button, the share stand-in, and the invite reward. */
	@Test
	public void inviteFriends() {
		Store.User u = loginStudent("13800004401");
		int saplings = u.sapling;
		MainNewActivity main = start();
		tap(main, R.id.image_menu);
		pass(500);
		ListView menu = (ListView) main.findViewById(R.id.menu_list);
		tapRow(menu, 3);
		WebActivity invite = next(WebActivity.class);
		assertTrue(shadowOf((WebView) invite.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/html_share/ask-friend.html"));
		tap(invite.rightButton);
		ShareActivity share = next(ShareActivity.class);
		tap(share.findViewById(R.id.doshareWeichat));
		waitFor(() -> u.sapling > saplings);
	}

	/** J45: the teacher's course library: grading books of every instrument, then only the violin's practice books, and a book's pieces. */
	@Test
	public void courseLibrary() {
		CourseFragment course = courseTab("13800004501");
		View v = course.getView();
		waitFor(() -> find(v, GridView.class, null) != null && rowWith(find(v, GridView.class, null), "小提琴") >= 0);
		GridView instruments = find(v, GridView.class, null);
		int violin = rowWith(instruments, "小提琴");
		tap(shownRow(instruments, violin));
		waitFor(() -> find(v, ListView.class, "钢琴考级曲集（第一册）") == null);
		tap(((ViewGroup) v.findViewById(R.id.vp_title)).getChildAt(1));
		pass(600);
		// The host draws no frames: the pager's slide to the tapped page runs as drawing the screen would run it.
		v.findViewById(R.id.vp_content).computeScroll();
		v.findViewById(R.id.vp_content).computeScroll();
		waitFor(() -> find(v, ListView.class, "小提琴练习曲") != null);
		ListView books = find(v, ListView.class, "小提琴练习曲");
		tapRow(books, rowWith(books, "小提琴练习曲") - books.getHeaderViewsCount());
		BookDetailActivity book = next(BookDetailActivity.class);
		ListView pieces = list(book);
		assertEquals(2, pieces.getAdapter().getCount() - pieces.getHeaderViewsCount() - pieces.getFooterViewsCount());
		// A pull-up past the last piece asks for the next page, which holds none: each piece still shows once.
		drag(pieces, .9f, .1f);
		waitFor(() -> book.refreshListView.getScrollY() == 0);
		assertEquals(2, pieces.getAdapter().getCount() - pieces.getHeaderViewsCount() - pieces.getFooterViewsCount());
	}

	/** J46: a search with no hits shows the hot words; one of them finds the book, which is collected, then dropped from "my collection" after the question. */
	@Test
	public void searchAndCollectBooks() {
		CourseFragment course = courseTab("13800004601");
		View v = course.getView();
		((EditText) v.findViewById(R.id.text_search)).setText("交响曲");
		tap(v.findViewById(R.id.btn_search));
		SearchBookActivity search = next(SearchBookActivity.class);
		GridView words = (GridView) search.findViewById(R.id.search_grid);
		waitFor(() -> words.isShown() && words.getAdapter() != null);
		// The user reads the hot words first: the empty search's own reply lands before a word is picked.
		long read = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > read);
		int word = rowWith(words, "古筝考级曲集");
		tap(shownRow(words, word));
		View screen = search.getWindow().getDecorView();
		waitFor(() -> find(screen, ListView.class, null) != null && rowWith(find(screen, ListView.class, null), "古筝考级曲集") >= 0);
		ListView found = find(screen, ListView.class, null);
		tapRow(found, rowWith(found, "古筝考级曲集") - found.getHeaderViewsCount());
		BookDetailActivity book = next(BookDetailActivity.class);
		list(book);
		tap(book.findViewById(R.id.book_collect));
		waitFor(() -> "1人已收藏".equals(((TextView) book.findViewById(R.id.book_collect)).getText().toString()));

		TabHost inner = (TabHost) v.findViewById(android.R.id.tabhost);
		tap(inner.getTabWidget().getChildTabViewAt(0));
		waitFor(() -> find(v, ListView.class, "古筝考级曲集") != null);
		ListView mine = find(v, ListView.class, "古筝考级曲集");
		int row = rowWith(mine, "古筝考级曲集");
		longPressRow(mine, row - mine.getHeaderViewsCount());
		tapDialog("确定");
		int me = server.store.userByMobile("13800004601").id;
		waitFor(() -> server.store.collects.stream().noneMatch(c -> c.user_id == me));
	}

	/** J47: the student's home shows the featured events; tapping the first opens its page. */
	@Test
	public void featuredEvent() {
		loginStudent("13800004701");
		MainNewActivity main = start();
		AdapterView<?> strip = (AdapterView<?>) main.findViewById(R.id.grid);
		waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 2);
		tap(strip.getChildAt(0));
		WebActivity page = next(WebActivity.class);
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/html_share/activity/1.html"));
	}
}
