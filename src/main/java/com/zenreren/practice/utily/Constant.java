/*
 * Holds the app's process-wide mutable state as public statics: the role code, the logged-in user,
 * the instrument list, the chosen instrument index and a set of one-shot flags. Screens write and
 * read these fields directly, and nothing here synchronises them. The nested RequestUrl builds
 * every server address by joining SERVER with a path once, when that class initialises. Changing
 * SERVER afterwards does not update the addresses already built, so any switch at runtime has to
 * reassign each address itself, as ModeController does for the role-dependent ones.
 */
package com.zenreren.practice.utily;

import android.os.Environment;

import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.modle.RedPointModel;
import com.zenreren.practice.modle.UserModle;

import java.io.File;
import java.util.List;

/**
 * App-wide state shared by the screens, and the server addresses (RequestUrl).
 * Every field is mutable: several screens set them and others read them.
 */
public class Constant {
	/** "s" = 学生, "t" = 老师 */
	public static String role;
	/** 当前登录用户 */
	public static UserModle loginUser;
	/** SD卡上拍照/头像图片目录 */
	public static String DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "pnl" + File.separator + "photo";
	/** 乐器列表 (MainNewActivity fills it from INSTRUMENT_LIST_URL) */
	public static List<Instrument> instruments;
	/** 红点提示 */
	public static RedPointModel redPoint;
	/** 发作业的方式: "homework_book", "homework_teacher", "homework_teacher_info" */
	public static String SEND_TYPE;
	/** 选中的乐器位置 (0 = 全部) */
	public static int choose;
	/**
	 * Like choose, this is a plain static int that stays 0 until a screen assigns it; nothing in
	 * this class keeps the two in step.
	 */
	public static int click_choose;
	/** One-shot flags: set after an action, read and reset when a screen resumes. */
	public static boolean has_sendWork;
	/**
	 * Static booleans start false, so each flag reads false until its action sets it. A screen
	 * that reads a flag but does not reset it will see the same flag again on its next resume.
	 */
	public static boolean save_draft;
	public static boolean renling_success;
	public static boolean isWechatFlush;
	/** MainActivity's slide menu is open */
	public static boolean isSlidingOut;

	/**
	 * The comparison puts the literal first, so a null role (before login) gives false instead of
	 * throwing.
	 */
	public static boolean isStudent() {
		return "s".equals(role);
	}

	/**
	 * A role that is neither "s" nor "t", including null, makes both checks false, so callers need
	 * their own branch for the logged-out state.
	 */
	public static boolean isTeacher() {
		return "t".equals(role);
	}

	/**
	 * Server addresses. SERVER is read once, when this class loads, from the system property
	 * "practice.server"; every other address is SERVER + its path. Not final: ModeController
	 * switches the role-dependent ones.
	 */
	public static class RequestUrl {
		public static String SERVER = System.getProperty("practice.server", "http://localhost:8080");

		// 接口
		public static String ADD_TASK_BY_TEACHER = SERVER + "/task/add-task-by-teacher";
		public static String ALI_PAY_CALLBACK = SERVER + "/bill/ali-pay-callback";
		public static String BACK_CORRECT = SERVER + "/task/back-correct";
		/**
		 * The order of these fields has no effect, because each one reads only SERVER and none
		 * reads another address.
		 */
		public static String BACK_SUBMIT_HOMEWORK = SERVER + "/task/back-submit-work";
		public static String BACK_UNSUBMIT_HOMEWORK = SERVER + "/task/back-unsubmit-work";
		public static String BIND_GROUP = SERVER + "/user/bind-group";
		public static String BIND_MESSAGE_HISTORY = SERVER + "/user/bind-message-history";
		/**
		 * Field names mix cases (Binded_STUDENT_LIST, Coupon_list, Performer_Detail). Callers
		 * refer to them by exact name, so renaming one means changing every use.
		 */
		public static String Binded_STUDENT_LIST = SERVER + "/user/my-student-list";
		public static String BOOK_COURSES_DETAIL_URL = SERVER + "/book/courses-detail";
		public static String BOOK_DETAIL_URL = SERVER + "/book/detail";
		public static String BOOK_LIST_URL = SERVER + "/book/get-list";
		public static String CANCLE_MY_COLLECT = SERVER + "/activity/cancel-collect";
		/** 发送手机验证码 (ModeController.ChangeMode sets it again) */
		public static String CHECK_MOBILE_CODE_URL = SERVER + "/user/send-verify-code-mobile";
		public static String CHECK_PWD = SERVER + "/user/check-password";
		public static String CITY_GET_CITIES_URL = SERVER + "/city/get-cities";
		public static String CITY_GET_PROVINCES_URL = SERVER + "/city/get-provinces";
		public static String CLAIM_HOMEWORK = SERVER + "/task/teacher-claim-work";
		public static String CLOSE_HONG_ICON = SERVER + "/user/close-notice";
		public static String COLLECT_MY_ACTIVITY = SERVER + "/activity/collect";
		public static String COMMENT_TEACHER = SERVER + "/task/student-comment-teacher-with-task";
		public static String COMPLAIN_TASK = SERVER + "/user/add-complain";
		public static String Coupon_list = SERVER + "/coupon/get-list";
		public static String DELETE_HOMEWORK = SERVER + "/task/delete-work";
		public static String EXIT_PIGAI = SERVER + "/task/exit-correcting";
		public static String FORGET_PWD = SERVER + "/user/forget-password";
		public static String GET_ACTIVITY_CITY_LIST = SERVER + "/activity/get-city-list";
		public static String GET_ACTIVITY_LIST = SERVER + "/activity/get-list";
		public static String GET_ADV_LIST = SERVER + "/adv/get-list";
		public static String GET_ADV_ONE = SERVER + "/adv/get-one";
		public static String GET_BINDED_TEACHER = SERVER + "/user/get-binded-teacher";
		public static String GET_BINDING_USER_INFO = SERVER + "/user/get-binding-user-info";
		public static String GET_COLLECT_BOOK = SERVER + "/user/get-collect-book";
		public static String GET_COLLECT_BOOK_LIST = SERVER + "/user/collect-book-list";
		public static String GET_GOOD_HOMEWROK = SERVER + "/task/get-good-work";
		public static String GET_HOMEWORK_LIST = SERVER + "/task/teacher-work-list";
		public static String GET_PURCHASE = SERVER + "/task/purchase";
		/**
		 * This is the address the client calls to get a token before it uploads a file.
		 */
		public static String GET_QINGNIU_FILEPATH = SERVER + "/service/get-upload-token";
		public static String GET_ROAST_LIST = SERVER + "/roast/get-list";
		public static String GET_SAPLING_BY_HOT = SERVER + "/user/get-sapling-by-hot";
		public static String GET_SEARCH_WORD = SERVER + "/book/get-search-word";
		public static String GET_SQUARE_COMMENT = SERVER + "/task/get-comment-list";
		public static String GET_SQUARE_LIST = SERVER + "/square/get-list";
		public static String GET_STUDENT_HOMEWROK_COUNT = SERVER + "/task/student-work-count";
		public static String GET_TEACHER_COUNT = SERVER + "/user/get-teacher-count";
		public static String GET_TEACHER_DETAIL = SERVER + "/user/teacher-detail";
		public static String GET_TEACHER_HOMEWORK_COUNT = SERVER + "/task/teacher-work-count";
		public static String GET_TEACHER_INFO = SERVER + "/user/teacher-info";
		public static String GET_TEACHER_LIST = SERVER + "/user/group-teacher-list";
		public static String GET_USER_DISCOVERY = SERVER + "/user/get-discovery";
		public static String GUEST_LOGIN = SERVER + "/user/guest-login";
		public static String HOMEWORK_NOTICE_STUDENT = SERVER + "/task/notice-correct-task";
		public static String HOMEWORK_NOTICE_TEACHER = SERVER + "/task/notice-submit-task";
		public static String HOMEWORK_TEACHER_TO_STUDENT = SERVER + "/task/send-teacher-to-student";
		public static String HOW_TO_GE_PEIPEIMIAO = SERVER + "/sapling/how-to-get";
		public static String IDENTIFICATION_TEACHER_LIST = SERVER + "/user/identification-teacher-list";
		/**
		 * Until the request to this address finishes and fills Constant.instruments, that list
		 * stays null, so anything reading it must handle null.
		 */
		public static String INSTRUMENT_LIST_URL = SERVER + "/instrument/get-list";
		/** 登录 (ModeController.ChangeMode sets it again) */
		public static String LOGIN_URL = SERVER + "/user/login";
		/**
		 * This and MESSAGE_REJECT_BIND share the /message prefix; both are built once from SERVER
		 * like the rest.
		 */
		public static String MESSAGE_APPLYING_BIND = SERVER + "/message/applying-bind";
		/** ends in "?": callers append "&user_id_to=.." */
		public static String MESSAGE_LIST = SERVER + "/message/get-list?";
		public static String MESSAGE_REJECT_BIND = SERVER + "/message/reject-bind";
		public static String MY_INTERESTED = SERVER + "/task/my-interested";
		public static String PASS_AUTH = SERVER + "/task/pass-auth";
		public static String PASS_COMPLAIN = SERVER + "/task/pass-complain";
		public static String Performer_Detail = SERVER + "/book/performer-detail";
		public static String Prize_Level_Teacher = SERVER + "/book/prize-level-teacher";
		public static String RANDOM_AD = SERVER + "/ad/random";
		/** 注册; the student path until ModeController.ChangeMode picks the role's one */
		public static String REGISTER_URL = SERVER + "/user/student-register";
		public static String REPAY_QUESTION = SERVER + "/question/reply";
		public static String SAPLING_DETAIL = SERVER + "/user/sapling-detail";
		public static String SECRET_MESSAGE_LIST = SERVER + "/message/secret-message-list";
		/**
		 * Has the same value as CHECK_MOBILE_CODE_URL when the class loads; later changes to
		 * either one do not carry over to the other.
		 */
		public static String SEND_CONFIRM_CODE = SERVER + "/user/send-verify-code-mobile";
		public static String SEND_SQUARE_COMMENT = SERVER + "/task/comment";
		public static String SENDMESSAGE = SERVER + "/message/send-message";
		public static String SET_ROAST = SERVER + "/roast/add";
		public static String SET_ROAST_ZAN = SERVER + "/roast/zan";
		public static String Share_PeiPei_ADD = SERVER + "/user/share-sapling-add";
		public static String SQUARE_ZAN = SERVER + "/task/zan";
		public static String STUDENT_BACK_HOMEWORK = SERVER + "/task/student-back-task";
		public static String STUDENT_BIND_TEACHER = SERVER + "/user/student-bind-teacher";
		public static String STUDENT_COMMENT_ON_TEACHER = SERVER + "/user/student-comment-on-teacher";
		public static String Student_Modify_Age_address = SERVER + "/user/student-edit-info";
		public static String STUDENT_MODIFY_INSTRUMENT = SERVER + "/user/set-student-instrument";
		public static String Student_Modify_Instrument_Experience = SERVER + "/user/student-edit-instrument-experience";
		public static String STUDENT_MODIFY_NAME = SERVER + "/user/student-edit-name";
		public static String STUDENT_MODIFY_PWD = SERVER + "/user/student-edit-pwd";
		public static String STUDENT_QUESTION_UPLOAD = SERVER + "/question/student-add";
		public static String STUDENT_SEE_TEACHER = SERVER + "/user/student-see-teacher";
		public static String STUDENT_SIGN = SERVER + "/user/student-sign";
		/**
		 * STUDNET_BUY_MONTH and STUDNET_COMMENT_TEACHER keep their spelling as they are; callers
		 * use them under these exact names.
		 */
		public static String STUDNET_BUY_MONTH = SERVER + "/bill/buy-monthly";
		public static String STUDNET_COMMENT_TEACHER = SERVER + "/user/student-comment-teacher-list";
		public static String SWITCH_S = SERVER + "/service/switch";
		public static String TASK_SEND_STUDENT_TO_TEACHER = SERVER + "/task/send-student-to-teacher";
		public static String TASK_SEND_TEACHER_TO_STUDENT_CORRECTING = SERVER + "/task/send-student-to-teacher-correcting";
		public static String Teacher_APPLy_Auth = SERVER + "/user/teacher-apply-auth";
		/**
		 * TEACHER_BIND_STUDENT and STUDENT_BIND_TEACHER are separate paths, one for each side of
		 * the binding; TEACHER_UNBIND_STUDENT and UNBINDTEACHER are split the same way.
		 */
		public static String TEACHER_BIND_STUDENT = SERVER + "/user/teacher-bind-student";
		public static String Teacher_Check_Student_HomeWorkNumber = SERVER + "/task/teacher-student-work-count";
		public static String TEACHER_CORRECT_HOMEWORK = SERVER + "/task/teacher-correct-task";
		public static String TEACHER_GET_STUDENT_INFO = SERVER + "/user/teacher-get-student-info";
		public static String TEACHER_LIST_URL = SERVER + "/user/my-teacher-list";
		public static String TEACHER_MAIN_PAGE = SERVER + "/user/teacher-main-page";
		public static String TEACHER_MODIFY_NAME = SERVER + "/user/teacher-edit-name";
		public static String TEACHER_MODIFY_PWD = SERVER + "/user/teacher-edit-pwd";
		public static String TEACHER_MODIFY_STUDENT_NICKNAME = SERVER + "/user/teacher-student-name-edit";
		public static String TEACHER_PEILIAN_INFO = SERVER + "/user/set-practice-info";
		public static String TEACHER_QUESTION_UPLOAD = SERVER + "/question/teacher-add";
		public static String Teacher_Set_Prize = SERVER + "/user/teacher-set-price";
		public static String TEACHER_UNBIND_STUDENT = SERVER + "/user/unbinding-student";
		public static String TENCENT_LOGIN = SERVER + "/user/qq-login";
		public static String TENCENT_Reg = SERVER + "/user/qq-register";
		/** carries a query: callers append "&is_lock=.." */
		public static String TRADE_DETAIL_TEACHER = SERVER + "/bill/trade-detail?type=teacher";
		public static String UNBINDTEACHER = SERVER + "/user/unbinding-teacher";
		public static String USER_BALANCE = SERVER + "/bill/balance-list";
		public static String USER_BATCH_QUERY_CONTACTS = SERVER + "/user/batch-query-contacts";
		public static String USER_CASH_OUT = SERVER + "/bill/cash-out";
		public static String USER_CHECK_APP_VERSION_URL = SERVER + "/user/check-app-version";
		public static String USER_COLLECT_BOOK_URL = SERVER + "/user/collect-book";
		public static String USER_FEEDBACK_URL = SERVER + "/user/feedback";
		public static String USER_GET_HOT = SERVER + "/user/get-hot";
		public static String USER_GET_PAY_SETTING = SERVER + "/user/get-pay-setting";
		public static String USER_GIFT_CARD_RECHARGE = SERVER + "/bill/gift-card-recharge";
		public static String USER_HOT = SERVER + "/user/hot";
		public static String USER_HOT_GET_LIST = SERVER + "/user/hot-get-list";
		public static String USER_LOGOUT = SERVER + "/user/logout";
		public static String USER_MODIFY_USER_AVATAR = SERVER + "/user/update-head-icon";
		public static String USER_POST_SYSTEM_CONFIG = SERVER + "/user/set-system-config";
		/** 个人资料; the student path until ModeController.ChangeMode picks the role's one */
		public static String USER_PROFILE_URL = SERVER + "/user/student-profile";
		public static String USER_PURCHASE_WEICHAT = SERVER + "/bill/purchase-wechat";
		public static String USER_PURCHASE_ZHIFUBAO = SERVER + "/bill/purchase-alipay";
		public static String USER_SENDEMAIL = SERVER + "/book/sendmail";
		public static String USER_SESSION_LIST = SERVER + "/message/session-list";
		public static String USER_SET_POSITION = SERVER + "/user/set-position";
		public static String USER_UNCOLLECT_BOOK_URL = SERVER + "/user/uncollect-book";
		public static String WECHAT_DETAIL = SERVER + "/question/detail";
		public static String WECHAT_LIST_URL = SERVER + "/question/get-list";
		public static String WEI_CHAT_LOGIN = SERVER + "/user/wechat-login";
		public static String WEICHAT_PAY_CALLBACK = SERVER + "/bill/wechat-pay-callback";
		public static String WEICHAT_REG = SERVER + "/user/wechat-register";
		public static String WORK_DETAIL_URL = SERVER + "/task/work-detail";
		/**
		 * The two work lists differ only in path. WORK_LIST_URL_IN_TEACHER adds the "teacher-"
		 * part, so which one a screen uses decides which server list it reads.
		 */
		public static String WORK_LIST_URL = SERVER + "/task/student-work-list";
		public static String WORK_LIST_URL_IN_TEACHER = SERVER + "/task/teacher-student-work-list";
		public static String YOUR_INTEREST_SEARCH = SERVER + "/search/interest";
		public static String YOUR_INTEREST_SEARCH_LIST = SERVER + "/search/interest-list";
		/**
		 * This is the last of the API addresses; from here on the entries point at pages, shared
		 * pages and file bases instead of API calls.
		 */
		public static String ZAN_QUESTION_REPLY = SERVER + "/question/zan-reply";

		// 网页、分享页和媒体文件
		public static String AskFriend = SERVER + "/html_share/ask-friend.html";
		/** the APK that DownloadService fetches */
		public static String downLoad_url = SERVER + "/android/student.apk";
		/** callers append "?" and the query */
		public static String HOMEWORK_LIKE_URL = SERVER + "/html_share/homework-like.html";
		/**
		 * This and MUSIC_PAGE_SHARE end in "/", so a caller appends only the relative part with no
		 * leading slash; adding one would give "//".
		 */
		public static String Integral_SHOP = SERVER + "/html_share/integral-shop/";
		public static String MUSIC_PAGE_SHARE = SERVER + "/html_share/music-page/";
		/**
		 * The student and teacher report pages differ only in the s or t letter of the file name;
		 * choosing between them is up to the caller.
		 */
		public static String MY_GROW_STUDENT = SERVER + "/html_share/reports/statistics_s_1.html";
		public static String MY_GROW_TEACHER = SERVER + "/html_share/reports/statistics_t_1.html";
		/** download landing page put into share texts */
		public static String SHARED_URL_DOWNLOAD = SERVER + "/html_share/download/";
		/**
		 * This and the pages below are fixed .html files under /html_share, built from SERVER in
		 * the same way as the API addresses.
		 */
		public static String STUDENT_CHECK_RANKING = SERVER + "/html_share/reports/ranking.html";
		public static String STUDENT_MAINPAGE_HTML = SERVER + "/html_share/student/mainpage.html";
		public static String TEACHER_RANK = SERVER + "/html_share/reports/teacher_rank.html";
		/**
		 * This is the last page address. The media base that follows is the one entry that needs a
		 * "/" before each appended file name.
		 */
		public static String TEACHER_SHARE_PAGE = SERVER + "/html_share/teacher/main_page.html";
		/** media base, no trailing slash: callers append "/" + file */
		public static String WEB_VIDEO_PATH = SERVER + "/files";
	}
}
