/*
 * Turns server JSON responses, held as org.json JSONObject values, into app model objects that
 * extend Model. Some types are built by Gson and others by copying keys one at a time. A response
 * can be checked with isCommon (error equal to "1") and getErrorInfo. It is then passed to
 * getModelList for an array under "data", or to getModelObjectFromJson for a single object under
 * "data". Both pick a builder from the requested Class, and getModelList falls back to
 * getModelInfo for each element when no Gson branch applies. Most failures are caught inside each
 * method and printed, so callers get null, partial or empty results rather than exceptions.
 */
package com.zenreren.practice.utily;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.shinsoft.Model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreren.practice.modle.AdvertmentModel;
import com.zenreren.practice.modle.BindMessageModel;
import com.zenreren.practice.modle.BindedStudent;
import com.zenreren.practice.modle.BookInfoModel;
import com.zenreren.practice.modle.BookModel;
import com.zenreren.practice.modle.CheckErrorReaponse;
import com.zenreren.practice.modle.CityModel;
import com.zenreren.practice.modle.CorrectInfo;
import com.zenreren.practice.modle.CouponModel;
import com.zenreren.practice.modle.ErrorCheckElement;
import com.zenreren.practice.modle.GetPathRequest;
import com.zenreren.practice.modle.HomeWorkModel;
import com.zenreren.practice.modle.HomeworkCount;
import com.zenreren.practice.modle.HowToGetPeipeiResult;
import com.zenreren.practice.modle.HowToGetPeipei_TeacherModel;
import com.zenreren.practice.modle.Instrument;
import com.zenreren.practice.modle.LoginGuestModel;
import com.zenreren.practice.modle.MCityModel;
import com.zenreren.practice.modle.MusicEventModel;
import com.zenreren.practice.modle.PageCheckError;
import com.zenreren.practice.modle.PicutureModel;
import com.zenreren.practice.modle.PrimerModel;
import com.zenreren.practice.modle.RedPointModel;
import com.zenreren.practice.modle.ReplyModel;
import com.zenreren.practice.modle.RoastModel;
import com.zenreren.practice.modle.SearchResult_ToTal_Bean;
import com.zenreren.practice.modle.SecretModelBean;
import com.zenreren.practice.modle.SessionModel;
import com.zenreren.practice.modle.SquareCommentModel;
import com.zenreren.practice.modle.SquareModel;
import com.zenreren.practice.modle.StudentComment;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.modle.TeacherTradeDetailModel;
import com.zenreren.practice.modle.UserModle;
import com.zenreren.practice.modle.WeChatModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser instance holding one Gson; the per-type builders share no other state, so calls can come
 * in any order.
 */
public class ParseJson {
	private Context context;
	/**
	 * Reused by getSearchTotalBean and by four getModelList branches; the other branches make a
	 * local Gson with the same default settings.
	 */
	private Gson gson;

	/**
	 * Builds the Gson used by later parse calls; nothing else is prepared, so the parser can be
	 * used right away.
	 */
	public ParseJson(Context context) {
		this.context = context;
		gson = new Gson();
	}

	/**
	 * 判断接口返回中的error字段是否为"1"
	 */
	public boolean isCommon(JSONObject jsonObject) {
		// Starts false, so a null object, a missing "error" key or any exception all report
		// failure.
		boolean result = false;
		if (jsonObject != null) {
			try {
				if (jsonObject.has("error")) {
					// toString makes numeric 1 and string "1" compare the same: {"error":1} gives
					// "1" and true, while {"error":"01"} or {"error":true} gives false.
					String error = jsonObject.get("error").toString();
					if (error != null) {
						if (error.equals("1")) {
							result = true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 返回errno错误码，没有时返回空字符串
	 */
	public String getErrorInfo(JSONObject jsonObject) {
		// The empty string, not null, comes back when the key is absent or reading fails, so
		// callers can compare the result without a null check.
		String errorMsg = "";
		try {
			// A null jsonObject throws NullPointerException here, and the catch swallows it, so
			// the result is still the empty string.
			if (jsonObject.has("errno")) {
				// Trimmed, so {"errno":" 40 "} gives "40". A JSON null value becomes the text
				// "null", because this path does not use getJsonValue's null mapping.
				errorMsg = jsonObject.get("errno").toString().trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorMsg;
	}

	/**
	 * Returns the "data" array as a list of models. The simple name of cls selects a Gson branch
	 * for eight types, and the list Gson builds is returned directly, even when it is empty. For
	 * any other class, or when a Gson branch throws or "data" is not an array, elements are built
	 * one at a time by getModelInfo and null results are dropped. The result is never null:
	 * without usable data it is an empty ArrayList.
	 */
	public List<Model> getModelList(JSONObject jsonObject, Class<?> cls) {
		try {
			Gson gson1 = new Gson();
			// optJSONArray gives null instead of throwing when "data" is missing or is not an
			// array. Each branch below checks for that and otherwise falls through to the
			// per-element loop.
			JSONArray mSessions_json = jsonObject.optJSONArray("data");
			// getSimpleName drops the package, so any class whose simple name is "SessionModel"
			// takes this branch, whatever package it is in.
			if ("SessionModel".equals(cls.getSimpleName())) {
				if (mSessions_json != null) {
					// The anonymous TypeToken subclass keeps the full generic type, so Gson builds
					// SessionModel elements rather than maps. fromJson's generic return is
					// inferred as List<Model>, so only the TypeToken decides the element class.
					return gson1.fromJson(mSessions_json.toString(), new TypeToken<ArrayList<SessionModel>>() {
					}.getType());
				}
			} else if ("SecretModelBean".equals(cls.getSimpleName())) {
				if (mSessions_json != null) {
					// Secret items get an extra pass that parses each nested "picture" object
					// separately; see generateSecretModel.
					return generateSecretModel(gson1, mSessions_json);
				}
			} else if ("HowToGetPeipeiResult".equals(cls.getSimpleName())) {
				if (mSessions_json != null) {
					return gson1.fromJson(mSessions_json.toString(), new TypeToken<ArrayList<HowToGetPeipeiResult>>() {
					}.getType());
				}
			} else if ("TeacherTradeDetailModel".equals(cls.getSimpleName())) {
				if (mSessions_json != null) {
					// From here through the StudentComment branch, the shared field gson is used
					// instead of gson1. Both are default Gson instances, so the output is the
					// same.
					return gson.fromJson(mSessions_json.toString(), new TypeToken<ArrayList<TeacherTradeDetailModel>>() {
					}.getType());
				}
			} else if ("HowToGetPeipei_TeacherModel".equals(cls.getSimpleName())) {
				if (mSessions_json != null) {
					return gson.fromJson(mSessions_json.toString(), new TypeToken<ArrayList<HowToGetPeipei_TeacherModel>>() {
					}.getType());
				}
			} else if ("TeacherModel".equals(cls.getSimpleName())) {
				if (mSessions_json != null) {
					return gson.fromJson(mSessions_json.toString(), new TypeToken<ArrayList<TeacherModel>>() {
					}.getType());
				}
			} else if ("StudentComment".equals(cls.getSimpleName())) {
				if (mSessions_json != null) {
					return gson.fromJson(mSessions_json.toString(), new TypeToken<ArrayList<StudentComment>>() {
					}.getType());
				}
			} else if ("CouponModel".equals(cls.getSimpleName())) {
				if (mSessions_json != null) {
					return gson1.fromJson(mSessions_json.toString(), new TypeToken<ArrayList<CouponModel>>() {
					}.getType());
				}
			}
		} catch (Exception e1) {
			// A Gson failure, such as an element whose shape does not fit the target class, ends
			// up here. The method then continues to the manual loop instead of returning.
			e1.printStackTrace();
		}
		// Starts empty, so every failure path below still returns a non-null list.
		List<Model> list = new ArrayList<>();
		try {
			if (jsonObject.has("data")) {
				// getJSONArray throws when "data" is an object, a string or JSON null. The empty
				// catch then returns the empty list without logging anything.
				JSONArray array = jsonObject.getJSONArray("data");
				if (array != null && array.length() > 0) {
					int size = array.length();
					list = new ArrayList<>();
					for (int i = 0; i < size; i++) {
						// Each element is parsed again from its text. A non-object element, such
						// as a number or a string, makes the constructor throw, which ends the
						// loop and keeps only the models added before it.
						JSONObject ob = new JSONObject(array.get(i).toString());
						Model model = getModelInfo(ob, cls);
						// getModelInfo returns null for classes it has no branch for, and those
						// elements are skipped instead of being stored as nulls.
						if (model != null) {
							list.add(model);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * Deserializes the array as SecretModelBean items with Gson, then walks the raw JSON with the
	 * same index. Where an item has a "picture" object, that object is converted and stored in
	 * picture_. Index i refers to the same item in both, because Gson keeps array order. A
	 * JSONException for one item is printed, and the loop moves on to the next.
	 */
	@Nullable
	private List<Model> generateSecretModel(Gson gson1, JSONArray mSessions_json) {
		List<Model> m_Result = new ArrayList<>();
		// A null array gives an empty list; getModelList only calls this with a non-null array.
		if (mSessions_json == null) {
			return m_Result;
		}
		List<Model> secretList = gson1.fromJson(mSessions_json.toString(), new TypeToken<ArrayList<SecretModelBean>>() {
		}.getType());
		for (int i = 0; i < mSessions_json.length(); i++) {
			try {
				// optJSONObject returns null when "picture" is absent or is not an object, for
				// example a plain string. Such items are left unchanged by this loop.
				JSONObject picture = mSessions_json.getJSONObject(i).optJSONObject("picture");
				if (picture != null) {
					// The nested object is converted separately by GsonUtil.getBeanFromString, and
					// the result is assigned over picture_ of the matching list item.
					PicutureModel model = GsonUtil.getBeanFromString(PicutureModel.class, picture.toString());
					((SecretModelBean) secretList.get(i)).picture_ = model;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return secretList;
	}

	/**
	 * Builds one model from the "data" object of a response. It picks a builder by testing a fresh
	 * instance of cls against eight model classes, in order. It returns null when "data" is
	 * missing or is not an object, or when cls matches none of the eight. It also returns null
	 * when cls cannot be instantiated, for example when it has no accessible no-argument
	 * constructor.
	 */
	public Model getModelObjectFromJson(JSONObject jsonObject, Class<?> cls) {
		Model model = null;
		try {
			if (jsonObject.has("data")) {
				// The value is turned into text and parsed again. A "data" that is an array or a
				// string makes the constructor throw, and the method returns null.
				JSONObject obejct = new JSONObject(jsonObject.get("data").toString());
				if (obejct != null) {
					// Each test creates a new instance, so the constructor of cls may run up to
					// eight times. Because instanceof is used, a subclass of one of these types
					// goes to the builder of the first listed ancestor.
					if (cls.newInstance() instanceof HomeWorkModel) {
						model = getHomeWorkModelFromJson(obejct);
					} else if (cls.newInstance() instanceof TeacherModel) {
						model = getTeacherFromJson(obejct);
					} else if (cls.newInstance() instanceof SquareModel) {
						model = getSquareModelFromJson(obejct);
					} else if (cls.newInstance() instanceof WeChatModel) {
						model = getWeChatFromJson(obejct);
					} else if (cls.newInstance() instanceof HomeworkCount) {
						model = getHomeworkCountFromJson(obejct);
					} else if (cls.newInstance() instanceof RedPointModel) {
						model = getRedPointFromJson(obejct);
					} else if (cls.newInstance() instanceof AdvertmentModel) {
						model = getAdvertmentFromJson(obejct);
					} else if (cls.newInstance() instanceof LoginGuestModel) {
						model = getLoginGuestModelFromJson(obejct);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * 搜索结果: "data"对象里三类的总数和列表，键名同SearchResult_ToTal_Bean的字段。
	 * Returns null when the text is not JSON, error is not "1" or "data" is not an object.
	 */
	public SearchResult_ToTal_Bean getSearchTotalBean(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (isCommon(jsonObject)) {
				JSONObject data = jsonObject.optJSONObject("data");
				if (data != null) {
					// Gson matches keys in "data" to field names, and keys with no matching field
					// are ignored.
					return gson.fromJson(data.toString(), SearchResult_ToTal_Bean.class);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies five keys into a new LoginGuestModel through getJsonValue, so a missing key or JSON
	 * null leaves that field null. Returns null only when the input is null.
	 */
	public LoginGuestModel getLoginGuestModelFromJson(JSONObject jsonObject) {
		LoginGuestModel loginGuestModel = null;
		if (jsonObject != null) {
			try {
				loginGuestModel = new LoginGuestModel();
				loginGuestModel.is_guest = getJsonValue(jsonObject, "is_guest");
				loginGuestModel.mobile = getJsonValue(jsonObject, "mobile");
				loginGuestModel.password = getJsonValue(jsonObject, "password");
				loginGuestModel.peipei = getJsonValue(jsonObject, "peipei");
				loginGuestModel.user_id = getJsonValue(jsonObject, "user_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return loginGuestModel;
	}

	/**
	 * Reads seven values as trimmed strings through getJsonValue; for example a number 3 arrives
	 * as "3", and a missing key gives null. Returns null only when the input is null.
	 */
	public RedPointModel getRedPointFromJson(JSONObject jsonObject) {
		RedPointModel redPoint = null;
		if (jsonObject != null) {
			try {
				redPoint = new RedPointModel();
				redPoint.my = getJsonValue(jsonObject, "my");
				redPoint.my_square = getJsonValue(jsonObject, "my_square");
				redPoint.talk = getJsonValue(jsonObject, "talk");
				redPoint.task_mine = getJsonValue(jsonObject, "task_mine");
				redPoint.task_other = getJsonValue(jsonObject, "task_other");
				redPoint.corrected = getJsonValue(jsonObject, "corrected");
				redPoint.uncorrect = getJsonValue(jsonObject, "uncorrect");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return redPoint;
	}

	/**
	 * Values here are neither trimmed nor null-mapped, because get(...).toString() is used instead
	 * of getJsonValue: a JSON null is stored as the text "null". Missing keys leave their fields
	 * unset.
	 */
	public HomeworkCount getHomeworkCountFromJson(JSONObject jsonObject) {
		HomeworkCount homeworkCount = null;
		if (jsonObject != null) {
			try {
				homeworkCount = new HomeworkCount();
				if (jsonObject.has("total_not_correct")) {
					homeworkCount.total_not_correct = jsonObject.get("total_not_correct").toString();
				}
				if (jsonObject.has("total_corrected")) {
					homeworkCount.total_corrected = jsonObject.get("total_corrected").toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return homeworkCount;
	}

	/**
	 * Builds a HomeWorkModel from one homework object. A null jsonObject is not rejected up front.
	 * Instead, the first getJsonValue call throws NullPointerException, which the catch below
	 * handles, so an empty model comes back rather than null.
	 */
	public HomeWorkModel getHomeWorkModelFromJson(JSONObject jsonObject) {
		HomeWorkModel model = new HomeWorkModel();
		try {
			// The JSON "id" goes into code, not into an id field; several other builders in this
			// class use the same mapping.
			model.code = getJsonValue(jsonObject, "id");
			model.book_id = getJsonValue(jsonObject, "book_id");
			model.name = getJsonValue(jsonObject, "name");
			model.music_file_name = getJsonValue(jsonObject, "music_file_name");
			model.music_file_path = getJsonValue(jsonObject, "music_file_path");
			model.mp3 = getJsonValue(jsonObject, "mp3");
			model.comment = getJsonValue(jsonObject, "comment");
			model.level = getJsonValue(jsonObject, "level");
			model.courses_id = getJsonValue(jsonObject, "courses_id");
			model.status_bit = getJsonValue(jsonObject, "status_bit");
			model.book_name = getJsonValue(jsonObject, "book_name");
			model.courses_name = getJsonValue(jsonObject, "courses_name");
			model.add_time = getJsonValue(jsonObject, "add_time");
			model.time_updated = getJsonValue(jsonObject, "time_updated");
			model.time_claimed = getJsonValue(jsonObject, "time_claimed");
			model.done_time = getJsonValue(jsonObject, "done_time");
			model.sid = getJsonValue(jsonObject, "sid");
			model.user_id_from = getJsonValue(jsonObject, "user_id_from");
			model.star = getJsonValue(jsonObject, "star");
			model.comment_times = getJsonValue(jsonObject, "comment_times");
			model.zan_times = getJsonValue(jsonObject, "zan_times");
			model.view_times = getJsonValue(jsonObject, "view_times");
			model.work_id = getJsonValue(jsonObject, "work_id");
			model.trade_sn = getJsonValue(jsonObject, "trade_sn");
			model.type = getJsonValue(jsonObject, "type");
			model.head_icon = getJsonValue(jsonObject, "head_icon");
			model.age = getJsonValue(jsonObject, "age");
			model.ptype = getJsonValue(jsonObject, "ptype");
			model.status = getJsonValue(jsonObject, "status");
			model.vcomment = getJsonValue(jsonObject, "vcomment");
			model.price_once = getJsonValue(jsonObject, "price_once");
			model.experience = getJsonValue(jsonObject, "experience");
			model.is_notice = getJsonValue(jsonObject, "is_notice");
			model.logo = getJsonValue(jsonObject, "logo");
			model.purchased = getJsonValue(jsonObject, "purchased");
			model.is_claimed = getJsonValue(jsonObject, "is_claimed");
			model.is_thanks = getJsonValue(jsonObject, "is_thanks");
			model.send_back_comment = getJsonValue(jsonObject, "send_back_comment");
			model.tid = getJsonValue(jsonObject, "tid");
			// Two key names feed is_student_submit. When both are present, "is_submit" is read
			// second and wins: {"is_student_submit":0,"is_submit":1} gives "1".
			if (jsonObject.has("is_student_submit")) {
				model.is_student_submit = getJsonValue(jsonObject, "is_student_submit");
			}
			if (jsonObject.has("is_submit")) {
				model.is_student_submit = getJsonValue(jsonObject, "is_submit");
			}
			model.is_corrected = getJsonValue(jsonObject, "is_corrected");
			model.is_student_view = getJsonValue(jsonObject, "is_student_view");
			model.time_claimed_left = getJsonValue(jsonObject, "time_claimed_left");
			model.note_name = getJsonValue(jsonObject, "note_name");
			model.is_binding = getJsonValue(jsonObject, "is_binding");
			model.price_month = getJsonValue(jsonObject, "price_month");
			model.teacher_name = getJsonValue(jsonObject, "teacher_name");
			model.image = getJsonValue(jsonObject, "image");
			model.is_noticed_today = getJsonValue(jsonObject, "is_noticed_today");
			model.is_purchased = getJsonValue(jsonObject, "is_purchased");
			model.is_student_undo = getJsonValue(jsonObject, "is_student_undo");
			model.is_in_square = getJsonValue(jsonObject, "is_in_square");
			model.is_back = getJsonValue(jsonObject, "is_back");
			model.reply_id = getJsonValue(jsonObject, "reply_id");
			model.teacher_head_icon = getJsonValue(jsonObject, "teacher_head_icon");
			model.sapling = getJsonValue(jsonObject, "sapling");
			model.student_head_icon = getJsonValue(jsonObject, "student_head_icon");
			model.student_name = getJsonValue(jsonObject, "student_name");
			model.is_complain = getJsonValue(jsonObject, "is_complain");
			model.is_auth = getJsonValue(jsonObject, "is_auth");
			model.is_auth_teacher = getJsonValue(jsonObject, "is_auth_teacher");
			model.city = getJsonValue(jsonObject, "city");
			model.sex = getJsonValue(jsonObject, "sex");
			model.cash = getJsonValue(jsonObject, "cash");
			// Image URLs come from the "image_url" member of each element. "photo_arr_origin" is
			// read after "music_score", so when both exist its list replaces the first one.
			if (jsonObject.has("music_score")) {
				model.photo_arr_origin = getStringArray(jsonObject, "music_score", "image_url");
			}
			if (jsonObject.has("photo_arr_origin")) {
				model.photo_arr_origin = getStringArray(jsonObject, "photo_arr_origin", "image_url");
			}
			// Only the first correction result is kept; see getCorrectInfoFromJson.
			if (jsonObject.has("correct_result_list")) {
				model.correctInfo = getCorrectInfoFromJson(jsonObject);
			}
			// The singular "course_name" key, when present, overrides the value read earlier from
			// "courses_name".
			if (jsonObject.has("course_name")) {
				model.courses_name = getJsonValue(jsonObject, "course_name");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Reads the first element of "correct_result_list" into a CorrectInfo and ignores the rest.
	 * Returns null when the key is missing or is not an array, because getJSONArray throws and the
	 * catch runs. Also returns null when the array is empty or its first element is not an object.
	 */
	public CorrectInfo getCorrectInfoFromJson(JSONObject jsonObject) {
		CorrectInfo correctInfo = null;
		try {

			JSONArray array = jsonObject.getJSONArray("correct_result_list");
			if (array != null && array.length() > 0) {
				JSONObject obejct = array.getJSONObject(0);
				if (obejct != null) {
					correctInfo = new CorrectInfo();
					if (obejct.has("id")) {
						correctInfo.id = obejct.get("id").toString();
					}
					if (obejct.has("teacher_id")) {
						correctInfo.teacher_id = obejct.get("teacher_id").toString();
					}
					if (obejct.has("correct_result")) {
						correctInfo.correct_result = obejct.get("correct_result").toString();
					}
					if (obejct.has("task_id")) {
						correctInfo.task_id = obejct.get("task_id").toString();
					}
					if (obejct.has("time_created")) {
						correctInfo.time_created = obejct.get("time_created").toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return correctInfo;
	}

	/**
	 * Collects one field from every object in the named array. For example,
	 * {"photo_arr":[{"photo":"a.jpg"},{"photo":"b.jpg"}]} with field "photo" gives
	 * ["a.jpg","b.jpg"]. Returns null when the key is missing, the value is not an array, or the
	 * array is empty. An element that lacks the field, or is not an object, makes the loop throw.
	 * The partly filled array is then returned, with the remaining slots null.
	 */
	public String[] getStringArray(JSONObject jsonObject, String table_name, String field) {
		String[] music_score = null;
		try {
			if (jsonObject.has(table_name)) {
				JSONArray array = jsonObject.getJSONArray(table_name);
				if (array != null && array.length() > 0) {
					int size = array.length();
					music_score = new String[size];
					for (int i = 0; i < size; i++) {
						JSONObject obejct = new JSONObject(array.get(i).toString());
						if (obejct != null) {
							music_score[i] = obejct.get(field).toString();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return music_score;
	}

	/**
	 * Returns the "data" array as strings, converting each element with toString: [1,"a",{"k":2}]
	 * gives "1", "a" and the JSON text of the object. A JSON null element becomes "null". Returns
	 * null for a null object, a missing or empty "data", or a "data" that is not an array.
	 */
	public String[] getStringArray(JSONObject jsonObject) {
		String[] strings = null;
		if (jsonObject != null) {
			try {
				if (jsonObject.has("data")) {
					JSONArray array = jsonObject.getJSONArray("data");
					if (array != null && array.length() > 0) {
						int size = array.length();
						strings = new String[size];
						for (int i = 0; i < size; i++) {
							strings[i] = array.get(i).toString();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strings;
	}

	/**
	 * Sends one JSON object to a builder chosen by testing a new instance of cls with instanceof
	 * against fifteen classes, in the order written. The first match wins, so a subclass of a
	 * listed type goes to the builder of its first listed ancestor. Returns null for a null
	 * object, an unmatched class, or a class whose instance cannot be created.
	 */
	public Model getModelInfo(JSONObject jsonObject, Class<?> cls) {
		Model model = null;
		if (jsonObject != null) {
			try {
				// cls.newInstance() runs again for each test until one matches, so the constructor
				// of cls can run up to fifteen times for every element.
				if (cls.newInstance() instanceof BookModel) {
					model = getBookModelFromjson(jsonObject);
				} else if (cls.newInstance() instanceof BindedStudent) {
					model = getStudenFromJson(jsonObject);
				} else if (cls.newInstance() instanceof TeacherModel) {
					model = getTeacherFromJson(jsonObject);
				} else if (cls.newInstance() instanceof Instrument) {
					model = getInstrument(jsonObject);
				} else if (cls.newInstance() instanceof HomeWorkModel) {
					model = getHomeWorkModelFromJson(jsonObject);
				} else if (cls.newInstance() instanceof SquareModel) {
					model = getSquareModelFromJson(jsonObject);
				} else if (cls.newInstance() instanceof SquareCommentModel) {
					model = getSquareCommentFromJson(jsonObject);
				} else if (cls.newInstance() instanceof MusicEventModel) {
					model = getMusicEventFromJson(jsonObject);
				} else if (cls.newInstance() instanceof CityModel) {
					model = getCityModelFromJson(jsonObject);
				} else if (cls.newInstance() instanceof AdvertmentModel) {
					model = getAdvertmentFromJson(jsonObject);
				} else if (cls.newInstance() instanceof WeChatModel) {
					model = getWeChatFromJson(jsonObject);
				} else if (cls.newInstance() instanceof ReplyModel) {
					model = getReplyModelFromJson(jsonObject);
				} else if (cls.newInstance() instanceof RoastModel) {
					model = getRoastModelFromJson(jsonObject);
				} else if (cls.newInstance() instanceof BindMessageModel) {
					model = getBindMessageFromJson(jsonObject);
				} else if (cls.newInstance() instanceof PrimerModel) {
					model = getPrimerModelFromJson(jsonObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	/**
	 * Copies seven fields through getJsonValue, so missing keys and JSON null give null fields.
	 * Returns null only when the input is null.
	 */
	public PrimerModel getPrimerModelFromJson(JSONObject jsonObject) {
		PrimerModel primerModel = null;
		if (jsonObject != null) {
			try {
				primerModel = new PrimerModel();
				primerModel.tid = getJsonValue(jsonObject, "tid");
				primerModel.instrument_type = getJsonValue(jsonObject, "instrument_type");
				primerModel.price = getJsonValue(jsonObject, "price");
				primerModel.times_left = getJsonValue(jsonObject, "times_left");
				primerModel.comment = getJsonValue(jsonObject, "comment");
				primerModel.name = getJsonValue(jsonObject, "name");
				primerModel.head_icon = getJsonValue(jsonObject, "head_icon");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return primerModel;
	}

	/**
	 * Copies twenty-four flat fields through getJsonValue. "picture" is read as text here, so an
	 * object value would arrive as its JSON text rather than as a nested model.
	 */
	public BindMessageModel getBindMessageFromJson(JSONObject jsonObject) {
		BindMessageModel bindMessageModel = null;
		if (jsonObject != null) {
			try {
				bindMessageModel = new BindMessageModel();
				bindMessageModel.is_activity = getJsonValue(jsonObject, "is_activity");
				bindMessageModel.activity_id = getJsonValue(jsonObject, "activity_id");
				bindMessageModel.picture = getJsonValue(jsonObject, "picture");
				bindMessageModel.detail_address = getJsonValue(jsonObject, "detail_address");
				bindMessageModel.id = getJsonValue(jsonObject, "id");
				bindMessageModel.user_id_from = getJsonValue(jsonObject, "user_id_from");
				bindMessageModel.user_id_to = getJsonValue(jsonObject, "user_id_to");
				bindMessageModel.fname = getJsonValue(jsonObject, "fname");
				bindMessageModel.tname = getJsonValue(jsonObject, "tname");
				bindMessageModel.frole = getJsonValue(jsonObject, "frole");
				bindMessageModel.trole = getJsonValue(jsonObject, "trole");
				bindMessageModel.fhead_icon = getJsonValue(jsonObject, "fhead_icon");
				bindMessageModel.thead_icon = getJsonValue(jsonObject, "thead_icon");
				bindMessageModel.status = getJsonValue(jsonObject, "status");
				bindMessageModel.teacher_id_prefer = getJsonValue(jsonObject, "teacher_id_prefer");
				bindMessageModel.tp_name = getJsonValue(jsonObject, "tp_name");
				bindMessageModel.instrument_id_prefer = getJsonValue(jsonObject, "instrument_id_prefer");
				bindMessageModel.instrument_name_prefer = getJsonValue(jsonObject, "instrument_name_prefer");
				bindMessageModel.is_student_binding = getJsonValue(jsonObject, "is_student_binding");
				bindMessageModel.is_student_allocated = getJsonValue(jsonObject, "is_student_allocated");
				bindMessageModel.is_teacher_binding = getJsonValue(jsonObject, "is_teacher_binding");
				bindMessageModel.is_teacher_allocated = getJsonValue(jsonObject, "is_teacher_allocated");
				bindMessageModel.is_unbind = getJsonValue(jsonObject, "is_unbind");
				bindMessageModel.time = getJsonValue(jsonObject, "time");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bindMessageModel;
	}

	/**
	 * Maps "id" to code, like the other builders, and the remaining ten keys to fields of the same
	 * name. Returns null only when the input is null.
	 */
	public RoastModel getRoastModelFromJson(JSONObject jsonObject) {
		RoastModel roastModel = null;
		if (jsonObject != null) {
			try {
				roastModel = new RoastModel();
				roastModel.code = getJsonValue(jsonObject, "id");
				roastModel.content = getJsonValue(jsonObject, "content");
				roastModel.down = getJsonValue(jsonObject, "down");
				roastModel.head_icon = getJsonValue(jsonObject, "head_icon");
				roastModel.is_down = getJsonValue(jsonObject, "is_down");
				roastModel.is_zan = getJsonValue(jsonObject, "is_zan");
				roastModel.name = getJsonValue(jsonObject, "name");
				roastModel.time_created = getJsonValue(jsonObject, "time_created");
				roastModel.user_id = getJsonValue(jsonObject, "user_id");
				roastModel.time_update = getJsonValue(jsonObject, "time_update");
				roastModel.zan = getJsonValue(jsonObject, "zan");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return roastModel;
	}

	/**
	 * Copies the flat reply fields and, when "photo_arr" exists, the "photo" member of each of its
	 * objects. Returns null only when the input is null.
	 */
	public ReplyModel getReplyModelFromJson(JSONObject jsonObject) {
		ReplyModel replyModel = null;
		if (jsonObject != null) {
			try {
				replyModel = new ReplyModel();
				replyModel.name = getJsonValue(jsonObject, "name");
				replyModel.reply_id = getJsonValue(jsonObject, "reply_id");
				replyModel.good_num = getJsonValue(jsonObject, "good_num");
				replyModel.content = getJsonValue(jsonObject, "content");
				replyModel.add_time = getJsonValue(jsonObject, "add_time");
				replyModel.head_icon = getJsonValue(jsonObject, "head_icon");
				replyModel.id = getJsonValue(jsonObject, "id");
				replyModel.is_good = getJsonValue(jsonObject, "is_good");
				replyModel.uid = getJsonValue(jsonObject, "uid");
				replyModel.role = getJsonValue(jsonObject, "role");
				replyModel.type = getJsonValue(jsonObject, "type");
				replyModel.content = getJsonValue(jsonObject, "content");
				// A "photo_arr" that is empty or is not an array leaves photo_arr null, since
				// getStringArray returns null in those cases.
				if (jsonObject.has("photo_arr")) {
					replyModel.photo_arr = getStringArray(jsonObject, "photo_arr", "photo");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return replyModel;
	}

	/**
	 * Builds a WeChatModel with its nested data. Photos come from the "photo" member of the
	 * "photo_arr" items. Each object in "reply_arr" is passed to getModelInfo with
	 * ReplyModel.class, and only non-null results are kept. Returns null only when the input is
	 * null.
	 */
	public WeChatModel getWeChatFromJson(JSONObject jsonObject) {
		WeChatModel weChatModel = null;
		if (jsonObject != null) {
			try {
				weChatModel = new WeChatModel();
				weChatModel.code = getJsonValue(jsonObject, "id");
				weChatModel.question_id = getJsonValue(jsonObject, "question_id");
				weChatModel.uid = getJsonValue(jsonObject, "uid");
				weChatModel.name = getJsonValue(jsonObject, "name");
				weChatModel.content = getJsonValue(jsonObject, "content");
				weChatModel.accept_id = getJsonValue(jsonObject, "accept_id");
				weChatModel.status = getJsonValue(jsonObject, "status");
				weChatModel.add_time = getJsonValue(jsonObject, "add_time");
				weChatModel.type = getJsonValue(jsonObject, "type");
				weChatModel.reply_num = getJsonValue(jsonObject, "reply_num");
				weChatModel.head_icon = getJsonValue(jsonObject, "head_icon");
				weChatModel.if_notice = getJsonValue(jsonObject, "if_notice");
				weChatModel.note_name = getJsonValue(jsonObject, "note_name");
				if (jsonObject.has("photo_arr")) {
					weChatModel.photo_arr = getStringArray(jsonObject, "photo_arr", "photo");
				}
				if (jsonObject.has("reply_arr")) {
					// getJSONArray throws if "reply_arr" is not an array. The outer catch then
					// returns the model with the fields read so far, and replyModelList stays
					// unassigned.
					JSONArray array = jsonObject.getJSONArray("reply_arr");
					// An empty reply array leaves replyModelList unassigned rather than set to an
					// empty list.
					if (array != null && array.length() > 0) {
						int size = array.length();
						List<Model> replyList = new ArrayList<Model>();
						for (int i = 0; i < size; i++) {
							JSONObject obejct = new JSONObject(array.get(i).toString());
							Model model = getModelInfo(obejct, ReplyModel.class);
							if (model != null) {
								replyList.add(model);
							}
						}
						weChatModel.replyModelList = replyList;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return weChatModel;
	}

	/**
	 * Copies id (into code), image_url, position, sort and url as trimmed strings. Returns null
	 * only when the input is null.
	 */
	public AdvertmentModel getAdvertmentFromJson(JSONObject jsonObject) {
		AdvertmentModel advertmentModel = null;
		if (jsonObject != null) {
			try {
				advertmentModel = new AdvertmentModel();
				advertmentModel.code = getJsonValue(jsonObject, "id");
				advertmentModel.image_url = getJsonValue(jsonObject, "image_url");
				advertmentModel.position = getJsonValue(jsonObject, "position");
				advertmentModel.sort = getJsonValue(jsonObject, "sort");
				advertmentModel.url = getJsonValue(jsonObject, "url");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return advertmentModel;
	}

	/**
	 * Reads only "id" and "name"; here the id goes into a field called id rather than code.
	 */
	public CityModel getCityModelFromJson(JSONObject jsonObject) {
		CityModel model = null;
		if (jsonObject != null) {
			try {
				model = new CityModel();
				model.id = getJsonValue(jsonObject, "id");
				model.name = getJsonValue(jsonObject, "name");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	/**
	 * Copies seventeen string fields through getJsonValue, with "id" going into code. Returns null
	 * only when the input is null.
	 */
	public MusicEventModel getMusicEventFromJson(JSONObject jsonObject) {
		MusicEventModel model = null;
		if (jsonObject != null) {
			try {
				model = new MusicEventModel();
				model.city_id = getJsonValue(jsonObject, "city_id");
				model.code = getJsonValue(jsonObject, "id");
				model.teacher_id = getJsonValue(jsonObject, "teacher_id");
				model.detail_address = getJsonValue(jsonObject, "detail_address");
				model.picture = getJsonValue(jsonObject, "picture");
				model.time_created = getJsonValue(jsonObject, "time_created");
				model.sort = getJsonValue(jsonObject, "sort");
				model.status = getJsonValue(jsonObject, "status");
				model.activity_id = getJsonValue(jsonObject, "activity_id");
				model.magic_key_android = getJsonValue(jsonObject, "magic_key_android");
				model.title = getJsonValue(jsonObject, "title");
				model.share_title = getJsonValue(jsonObject, "share_title");
				model.share_content = getJsonValue(jsonObject, "share_content");
				model.share_picture = getJsonValue(jsonObject, "share_picture");
				model.share_detail_address = getJsonValue(jsonObject, "share_detail_address");
				model.is_special = getJsonValue(jsonObject, "is_special");
				model.is_start = getJsonValue(jsonObject, "is_start");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	/**
	 * Copies eight comment fields, with "id" going into code and the rest under the same names.
	 * Returns null only when the input is null.
	 */
	public SquareCommentModel getSquareCommentFromJson(JSONObject jsonObject) {
		SquareCommentModel model = null;
		if (jsonObject != null) {
			try {
				model = new SquareCommentModel();
				model.code = getJsonValue(jsonObject, "id");
				model.comment_type = getJsonValue(jsonObject, "comment_type");
				model.content = getJsonValue(jsonObject, "content");
				model.note_name = getJsonValue(jsonObject, "note_name");
				model.time_created = getJsonValue(jsonObject, "time_created");
				model.user_head_icon = getJsonValue(jsonObject, "user_head_icon");
				model.user_id = getJsonValue(jsonObject, "user_id");
				model.user_name = getJsonValue(jsonObject, "user_name");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	/**
	 * Copies the flat fields of one square entry plus two image lists. Both "photo_arr_origin" and
	 * "photo_arr" take the "image_url" member of each element. Every flat value passes through
	 * getJsonValue, so a key sent as JSON null leaves its field null rather than the text "null".
	 */
	public SquareModel getSquareModelFromJson(JSONObject jsonObject) {
		SquareModel model = null;
		if (jsonObject != null) {
			try {
				model = new SquareModel();
				model.book_id = getJsonValue(jsonObject, "book_id");
				model.book_name = getJsonValue(jsonObject, "book_name");
				model.code = getJsonValue(jsonObject, "id");
				model.comment = getJsonValue(jsonObject, "comment");
				model.comment_times = getJsonValue(jsonObject, "comment_times");
				model.course_id = getJsonValue(jsonObject, "course_id");
				model.course_name = getJsonValue(jsonObject, "course_name");
				model.if_binding = getJsonValue(jsonObject, "if_binding");
				model.work_status = getJsonValue(jsonObject, "work_status");
				model.star = getJsonValue(jsonObject, "star");
				model.if_notice = getJsonValue(jsonObject, "if_notice");
				model.if_zan = getJsonValue(jsonObject, "if_zan");
				model.instrument_type = getJsonValue(jsonObject, "instrument_type");
				model.sapling = getJsonValue(jsonObject, "sapling");
				model.status_bit = getJsonValue(jsonObject, "status_bit");
				model.status = getJsonValue(jsonObject, "status");
				model.time_created = getJsonValue(jsonObject, "time_created");
				model.comment_times = getJsonValue(jsonObject, "comment_times");
				model.zan_times = getJsonValue(jsonObject, "zan_times");
				model.view_times = getJsonValue(jsonObject, "view_times");
				model.vcomment = getJsonValue(jsonObject, "vcomment");
				model.task_id = getJsonValue(jsonObject, "task_id");
				model.student_id = getJsonValue(jsonObject, "student_id");
				model.student_name = getJsonValue(jsonObject, "student_name");
				model.student_head_icon = getJsonValue(jsonObject, "student_head_icon");
				model.student_note_name = getJsonValue(jsonObject, "student_note_name");
				model.thead_icon = getJsonValue(jsonObject, "thead_icon");
				model.add_time = getJsonValue(jsonObject, "add_time");
				model.uid = getJsonValue(jsonObject, "uid");
				model.reply_id = getJsonValue(jsonObject, "reply_id");
				model.user_id_from = getJsonValue(jsonObject, "user_id_from");
				model.error_num = getJsonValue(jsonObject, "error_num");
				model.ignore_time = getJsonValue(jsonObject, "ignore_time");
				model.modify_time = getJsonValue(jsonObject, "modify_time");
				model.fromTeacher = getJsonValue(jsonObject, "fromTeacher");
				model.purchaseType = getJsonValue(jsonObject, "purchaseType");
				model.done_time = getJsonValue(jsonObject, "done_time");
				model.visit_time = getJsonValue(jsonObject, "visit_time");
				model.time_claimed = getJsonValue(jsonObject, "time_claimed");
				model.is_correct_public = getJsonValue(jsonObject, "is_correct_public");
				model.time_updated = getJsonValue(jsonObject, "time_updated");
				model.trade_sn = getJsonValue(jsonObject, "trade_sn");
				model.ptype = getJsonValue(jsonObject, "ptype");
				model.teacher_peipei = getJsonValue(jsonObject, "teacher_peipei");
				model.book_instrument_type = getJsonValue(jsonObject, "book_instrument_type");
				model.teacher_name = getJsonValue(jsonObject, "teacher_name");
				model.gname = getJsonValue(jsonObject, "gname");
				model.ghead_icon = getJsonValue(jsonObject, "ghead_icon");
				model.gid = getJsonValue(jsonObject, "gid");
				model.is_in_square = getJsonValue(jsonObject, "is_in_square");
				model.purchased = getJsonValue(jsonObject, "purchased");
				model.mp3 = getJsonValue(jsonObject, "mp3");
				model.is_thanks = getJsonValue(jsonObject, "is_thanks");
				model.teacher_peipei = getJsonValue(jsonObject, "teacher_peipei");
				// Each image list stays unassigned when its key is absent, and is null when the
				// value is empty or not an array, via getStringArray.
				if (jsonObject.has("photo_arr_origin")) {
					model.photo_arr_origin = getStringArray(jsonObject, "photo_arr_origin", "image_url");
				}
				if (jsonObject.has("photo_arr")) {
					model.photo_arr = getStringArray(jsonObject, "photo_arr", "image_url");
				}
				model.experience = getJsonValue(jsonObject, "experience");
				model.city = getJsonValue(jsonObject, "city");
				model.sex = getJsonValue(jsonObject, "sex");
				model.age = getJsonValue(jsonObject, "age");
				model.music_file_name = getJsonValue(jsonObject, "music_file_name");
				model.cash = getJsonValue(jsonObject, "cash");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	/**
	 * Always returns a TeacherModel. Each field is set only when its key exists, copying the raw
	 * value with toString, so numbers become text and JSON null becomes "null". A null input makes
	 * the first has call throw inside the try, which gives an empty model.
	 */
	public TeacherModel getTeacherFromJson(JSONObject jsonObject) {
		TeacherModel teacher = new TeacherModel();
		try {
			if (jsonObject.has("name")) {
				teacher.name = jsonObject.get("name").toString();
			}
			if (jsonObject.has("mobile")) {
				teacher.mobile = jsonObject.get("mobile").toString();
			}
			if (jsonObject.has("head_icon")) {
				teacher.head_icon = jsonObject.get("head_icon").toString();
			}
			if (jsonObject.has("type")) {
				teacher.type = jsonObject.get("type").toString();
			}
			if (jsonObject.has("star")) {
				teacher.star = jsonObject.get("star").toString();
			}
			if (jsonObject.has("role")) {
				teacher.role = jsonObject.get("role").toString();
			}
			if (jsonObject.has("id")) {
				teacher.id = jsonObject.get("id").toString();
			}
			if (jsonObject.has("tid")) {
				teacher.tid = jsonObject.get("tid").toString();
			}
			if (jsonObject.has("price")) {
				teacher.price = jsonObject.get("price").toString();
			}
			if (jsonObject.has("price_month")) {
				teacher.price_month = jsonObject.get("price_month").toString();
			}
			if (jsonObject.has("peipei")) {
				teacher.peipei = jsonObject.get("peipei").toString();
			}
			if (jsonObject.has("price_once")) {
				teacher.price_once = jsonObject.get("price_once").toString();
			}
			if (jsonObject.has("is_receive_task")) {
				teacher.is_receive_task = jsonObject.get("is_receive_task").toString();
			}
			if (jsonObject.has("timeout")) {
				teacher.timeout = jsonObject.get("timeout").toString();
			}
			if (jsonObject.has("total_corrected")) {
				teacher.total_corrected = jsonObject.get("total_corrected").toString();
			}
			if (jsonObject.has("total_good_task")) {
				teacher.total_good_task = jsonObject.get("total_good_task").toString();
			}
			if (jsonObject.has("star_five")) {
				teacher.star_five = jsonObject.get("star_five").toString();
			}
			if (jsonObject.has("star_percent")) {
				teacher.star_percent = jsonObject.get("star_percent").toString();
			}
			if (jsonObject.has("instrument_type")) {
				teacher.instrument_type = jsonObject.get("instrument_type").toString();
			}
			if (jsonObject.has("like_num")) {
				teacher.like_num = jsonObject.get("like_num").toString();
			}
			if (jsonObject.has("sapling")) {
				teacher.sapling = jsonObject.get("sapling").toString();
			}
			if (jsonObject.has("cash")) {
				teacher.cash = jsonObject.get("cash").toString();
			}
			if (jsonObject.has("email")) {
				teacher.email = jsonObject.get("email").toString();
			}
			if (jsonObject.has("time_monthly_left")) {
				teacher.time_monthly_left = jsonObject.get("time_monthly_left").toString();
			}
			if (jsonObject.has("add_time")) {
				teacher.add_time = jsonObject.get("add_time").toString();
			}
			if (jsonObject.has("is_perfect")) {
				teacher.is_perfect = jsonObject.get("is_perfect").toString();
			}
			if (jsonObject.has("is_in_monthly")) {
				teacher.is_in_monthly = jsonObject.get("is_in_monthly").toString();
			}
			if (jsonObject.has("time_monthly")) {
				teacher.time_monthly = jsonObject.get("time_monthly").toString();
			}
			if (jsonObject.has("times_free")) {
				teacher.times_free = jsonObject.get("times_free").toString();
			}
			// Each element is parsed by getInstrument, which never returns null, so the list holds
			// one Instrument per element. If an element is not an object, the constructor throws.
			// instrument_apply_list then stays unassigned, because the list is only stored after
			// the loop.
			if (jsonObject.has("instrument_apply_list")) {
				JSONArray array = jsonObject.getJSONArray("instrument_apply_list");
				if (array != null && array.length() > 0) {
					List<Instrument> list = new ArrayList<Instrument>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obejct = new JSONObject(array.get(i).toString());
						Instrument instrument = getInstrument(obejct);
						list.add(instrument);
					}
					teacher.instrument_apply_list = list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return teacher;
	}

	/**
	 * Builds a BindedStudent, setting each field only when its key exists. Every exception is
	 * caught, so a student object is always returned, even for a null input.
	 */
	public BindedStudent getStudenFromJson(JSONObject jsonObject) {
		BindedStudent student = new BindedStudent();
		try {
			if (jsonObject.has("sid")) {
				student.sid = jsonObject.get("sid").toString();
			}
			if (jsonObject.has("teacher_name_allocated")) {
				student.teacher_name_allocated = jsonObject.get("teacher_name_allocated").toString();
			}
			if (jsonObject.has("price_month")) {
				student.price_month = jsonObject.get("price_month").toString();
			}
			if (jsonObject.has("teacher_id_allocated")) {
				student.teacher_id_allocated = jsonObject.get("teacher_id_allocated").toString();
			}
			if (jsonObject.has("star")) {
				student.star = jsonObject.get("star").toString();
			}
			if (jsonObject.has("note_name")) {
				student.note_name = jsonObject.get("note_name").toString();
			}
			if (jsonObject.has("head_icon")) {
				student.head_icon = jsonObject.get("head_icon").toString();
			}
			if (jsonObject.has("id")) {
				student.id = jsonObject.get("id").toString();
			}
			if (jsonObject.has("price")) {
				student.price = jsonObject.get("price").toString();
			}
			if (jsonObject.has("total_tasks")) {
				student.total_tasks = jsonObject.get("total_tasks").toString();
			}
			if (jsonObject.has("times_free")) {
				student.times_free = jsonObject.get("times_free").toString();
			}
			if (jsonObject.has("peipei")) {
				// getInt coerces values, so "12" or 12.7 both give 12. A non-numeric value such as
				// "abc" throws and skips every field after it. For example, a bad peipei leaves
				// time_monthly_left, total_days, name, is_in_monthly and mobile unset.
				student.peipei = jsonObject.getInt("peipei");
			}
			if (jsonObject.has("time_monthly_left")) {
				student.time_monthly_left = jsonObject.get("time_monthly_left").toString();
			}
			if (jsonObject.has("total_days")) {
				student.total_days = jsonObject.getInt("total_days");
			}
			if (jsonObject.has("name")) {
				student.name = jsonObject.get("name").toString();
			}
			if (jsonObject.has("is_in_monthly")) {
				student.is_in_monthly = jsonObject.get("is_in_monthly").toString();
			}
			if (jsonObject.has("mobile")) {
				student.mobile = jsonObject.get("mobile").toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return student;
	}

	/**
	 * Builds a BookModel in which later keys override earlier ones for the same field. "id"
	 * replaces "book_id", and "logo" replaces "cover": {"book_id":"7","id":"9"} gives book_id "9".
	 * Nested courses come from getBookInfoListFromJson.
	 */
	public BookModel getBookModelFromjson(JSONObject jsonObject) {
		BookModel bookModel = new BookModel();
		try {
			if (jsonObject.has("book_id")) {
				bookModel.book_id = jsonObject.get("book_id").toString();
			}
			if (jsonObject.has("collect_id")) {
				bookModel.collect_id = jsonObject.get("collect_id").toString();
			}
			if (jsonObject.has("book_name")) {
				bookModel.book_name = jsonObject.get("book_name").toString();
			}
			if (jsonObject.has("author")) {
				bookModel.author = jsonObject.get("author").toString();
			}
			if (jsonObject.has("cover")) {
				bookModel.logo = jsonObject.get("cover").toString();
			}
			if (jsonObject.has("id")) {
				bookModel.book_id = jsonObject.get("id").toString();
			}
			if (jsonObject.has("file_name")) {
				bookModel.file_name = jsonObject.get("file_name").toString();
			}
			if (jsonObject.has("name")) {
				bookModel.name = jsonObject.get("name").toString();
			}
			if (jsonObject.has("file_path")) {
				bookModel.file_path = jsonObject.get("file_path").toString();
			}
			if (jsonObject.has("ms_courses_name")) {
				bookModel.ms_courses_name = jsonObject.get("ms_courses_name").toString();
			}
			if (jsonObject.has("logo")) {
				bookModel.logo = jsonObject.get("logo").toString();
			}
			if (jsonObject.has("is_good")) {
				bookModel.is_good = jsonObject.get("is_good").toString();
			}
			if (jsonObject.has("is_collect")) {
				bookModel.is_collect = jsonObject.get("is_collect").toString();
			}
			if (jsonObject.has("downloads")) {
				bookModel.downloads = jsonObject.get("downloads").toString();
			}
			if (jsonObject.has("collect_num")) {
				bookModel.collect_num = jsonObject.get("collect_num").toString();
			}
			if (jsonObject.has("good_num")) {
				bookModel.good_num = jsonObject.get("good_num").toString();
			}
			if (jsonObject.has("type")) {
				bookModel.type = jsonObject.get("type").toString();
			}
			// getBookInfoListFromJson returns null for an empty or non-array "courses_arr", so
			// bookInfoList can be null even when the key is present.
			if (jsonObject.has("courses_arr")) {
				List<Model> list = getBookInfoListFromJson(jsonObject);
				bookModel.bookInfoList = list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookModel;
	}

	/**
	 * Turns each object in "courses_arr" into a BookInfoModel, with "id" in code plus name and
	 * level. Returns null when the key is missing, the value is not an array, or the array is
	 * empty. A non-object element ends the loop, and the items built before it are kept.
	 */
	public List<Model> getBookInfoListFromJson(JSONObject jsonObject) {
		List<Model> list = null;
		try {
			JSONArray array = jsonObject.getJSONArray("courses_arr");
			if (array != null && array.length() > 0) {
				int size = array.length();
				list = new ArrayList<Model>();
				for (int i = 0; i < size; i++) {
					JSONObject obejct = new JSONObject(array.get(i).toString());
					if (obejct != null) {
						BookInfoModel bookInfo = new BookInfoModel();
						if (obejct.has("id")) {
							bookInfo.code = obejct.get("id").toString();
						}
						if (obejct.has("name")) {
							bookInfo.name = obejct.get("name").toString();
						}
						if (obejct.has("level")) {
							bookInfo.level = obejct.get("level").toString();
						}
						list.add(bookInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Static, so it needs no parser instance. It fills a UserModle with opt reads, which never
	 * throw for missing keys: absent strings become "" and absent booleans false. A null input
	 * gives an empty UserModle, not null.
	 */
	public static UserModle ParseStudentProfile(JSONObject userProfiledata) {
		UserModle student = new UserModle();
		if (userProfiledata != null) {
			try {
				student.id = userProfiledata.optString("id");
				// optBoolean accepts true, false and the strings "true" or "false"; anything else,
				// including the number 1, gives false.
				student.is_qq_bound = userProfiledata.optBoolean("is_qq_bound");
				student.is_sign = userProfiledata.optString("is_sign");
				student.type = userProfiledata.optString("type");
				student.sapling = userProfiledata.optString("sapling");
				student.head_icon = userProfiledata.optString("head_icon");
				student.sign_days = userProfiledata.optString("sign_days");
				student.star = userProfiledata.optString("star");
				student.star_sum = userProfiledata.optString("star_sum");
				student.wait_for_check = userProfiledata.optString("wait_for_check");
				student.mobile = userProfiledata.optString("mobile");
				student.true_name = userProfiledata.optString("true_name");
				student.is_wechat_bound = userProfiledata.optBoolean("is_wechat_bound");
				student.add_time = userProfiledata.optString("add_time");
				student.like_num = userProfiledata.optString("like_num");
				student.role = userProfiledata.optString("role");
				student.sex = userProfiledata.optString("sex");
				student.cash = userProfiledata.optString("cash");
				student.coupon_count = userProfiledata.optString("coupon_count");
				student.name = userProfiledata.optString("name");
				student.rec_num = userProfiledata.optString("rec_num");
				student.email = userProfiledata.optString("email");
				student.peipei = userProfiledata.optString("peipei");
				student.teacher_apply_binding = userProfiledata.optString("teacher_apply_binding");
				student.ranking = userProfiledata.optString("ranking");
				student.total_send_task = userProfiledata.optString("total_send_task");
				student.ranking_change = userProfiledata.optString("ranking_change");
				student.age = userProfiledata.optString("age");
				student.is_perfect = userProfiledata.optString("is_perfect");
				student.count_unread = userProfiledata.optString("count_unread");
				student.back_task = userProfiledata.optString("back_task");
				student.times_free = userProfiledata.optString("times_free");

				// city_info is optional: when it is missing or not an object, cityModel stays
				// unassigned. When present, its cid, cname, pid and pname are copied, each
				// defaulting to "".
				JSONObject city_obj = userProfiledata.optJSONObject("city_info");

				if (city_obj != null) {

					MCityModel mCityModel = new MCityModel();
					mCityModel.cid = city_obj.optString("cid");
					mCityModel.cname = city_obj.optString("cname");
					mCityModel.pid = city_obj.optString("pid");
					mCityModel.pname = city_obj.optString("pname");
					student.cityModel = mCityModel;
				}


				student.is_receive_task = userProfiledata.optString("is_receive_task");
				student.price_once = userProfiledata.optString("price_once");
				student.total_corrected = userProfiledata.optString("total_corrected");
				student.timeout = userProfiledata.optString("timeout");
				student.praise = userProfiledata.optString("praise");
				student.cash_unlocked = userProfiledata.optString("cash_unlocked");
				student.total_not_correct = userProfiledata.optString("total_not_correct");
				student.student_apply_binding = userProfiledata.optString("student_apply_binding");
				student.wait_for_claim = userProfiledata.optString("wait_for_claim");

				student.cash_locked = userProfiledata.optString("cash_locked");
				student.past_day = userProfiledata.optString("past_day");
				student.no_price_student = userProfiledata.optString("no_price_student");
				student.beated_teacher = userProfiledata.optString("beated_teacher");
				student.is_check_by_student = userProfiledata.optString("is_check_by_student");
				// Stored as the raw text of the value, for example the JSON text of an array. It
				// is not parsed into Instrument objects, unlike in getTeacherFromJson.
				student.instrument_apply_list = userProfiledata.optString("instrument_apply_list");
				student.have_claimed = userProfiledata.optBoolean("have_claimed");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return student;
	}

	/**
	 * Parses the "data" array of a response into Instrument objects. Returns null, not an empty
	 * list, when "data" is missing, is not an array, or is empty. A non-object element ends the
	 * loop, and the items before it are returned.
	 */
	public List<Instrument> getInstrumentFromJson(JSONObject jsonObject) {
		List<Instrument> list = null;
		try {
			JSONArray array = jsonObject.getJSONArray("data");
			if (array != null && array.length() > 0) {
				int size = array.length();
				list = new ArrayList<Instrument>();
				for (int i = 0; i < size; i++) {
					JSONObject obejct = new JSONObject(array.get(i).toString());
					if (obejct != null) {
						Instrument instrument = getInstrument(obejct);
						list.add(instrument);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Copies up to eight keys as strings when they are present, and always returns an Instrument,
	 * with missing fields left unset. A null argument throws inside the try and also gives an
	 * empty Instrument.
	 */
	public Instrument getInstrument(JSONObject obejct) {
		Instrument instrument = new Instrument();
		try {
			if (obejct.has("sort")) {
				instrument.sort = obejct.get("sort").toString();
			}
			if (obejct.has("is_accept")) {
				instrument.is_accept = obejct.get("is_accept").toString();
			}
			if (obejct.has("parent_id")) {
				instrument.parent_id = obejct.get("parent_id").toString();
			}
			if (obejct.has("name")) {
				instrument.name = obejct.get("name").toString();
			}
			if (obejct.has("image_url")) {
				instrument.image_url = obejct.get("image_url").toString();
			}
			if (obejct.has("id")) {
				instrument.id = obejct.get("id").toString();
			}
			if (obejct.has("instrument_id")) {
				instrument.instrument_id = obejct.get("instrument_id").toString();
			}
			if (obejct.has("image_url_2")) {
				instrument.image_url_2 = obejct.get("image_url_2").toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instrument;
	}

	/**
	 * Reads path, file_exten, type and token as strings, and file_name_list as a string array,
	 * from the "data" object. Returns null only when "data" is missing. A "data" that is not an
	 * object still gives an empty GetPathRequest, because the request is created before the
	 * constructor throws.
	 */
	public GetPathRequest getPathRequestFromJson(JSONObject jsonObject) {
		GetPathRequest request = null;
		try {
			if (jsonObject.has("data")) {
				request = new GetPathRequest();
				JSONObject data = new JSONObject(jsonObject.get("data").toString());
				if (data != null) {
					if (data.has("path")) {
						request.path = data.get("path").toString();
					}
					if (data.has("file_exten")) {
						request.file_exten = data.get("file_exten").toString();
					}
					if (data.has("type")) {
						request.type = data.get("type").toString();
					}
					if (data.has("token")) {
						request.token = data.get("token").toString();
					}
					if (data.has("file_name_list")) {
						JSONArray array = data.getJSONArray("file_name_list");
						if (array != null && array.length() > 0) {
							int size = array.length();
							request.file_name_list = new String[size];
							for (int i = 0; i < size; i++) {
								// getString turns non-string elements into text, so 12 becomes
								// "12".
								request.file_name_list[i] = array.getString(i);
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Builds a CheckErrorReaponse from height, width and the keys "page0" up to "page" followed by
	 * pageSize-1. Pages without a key are skipped, so pageList can be shorter than pageSize, and
	 * each entry keeps its own index in position. For example, pageSize 3 with only page0 and
	 * page2 gives two entries, with positions 0 and 2. A pageSize of zero or less reads no pages.
	 */
	public CheckErrorReaponse getPageCheckFromJson(JSONObject jsonObject, int pageSize) {
		CheckErrorReaponse response = new CheckErrorReaponse();
		List<PageCheckError> pageList = new ArrayList<PageCheckError>();
		try {
			if (jsonObject.has("height")) {
				response.height = jsonObject.get("height").toString().trim();
			}
			if (jsonObject.has("width")) {
				response.width = jsonObject.get("width").toString().trim();

			}
			// pageSize bounds the scan: with pageSize 5, the keys page0 to page4 are read, and a
			// key "page5" is ignored.
			for (int i = 0; i < pageSize; i++) {
				String field_name = "page" + String.valueOf(i);
				if (jsonObject.has(field_name)) {
					PageCheckError pageCheckError = new PageCheckError();
					pageCheckError.position = i;
					JSONArray array = jsonObject.getJSONArray(field_name);
					// A page whose array is empty is still added, with errorList left unassigned.
					if (array != null && array.length() > 0) {
						List<ErrorCheckElement> errorList = new ArrayList<ErrorCheckElement>();
						int size = array.length();
						for (int j = 0; j < size; j++) {
							// getJSONObject throws on a non-object element. The catch then skips
							// the rest of this page and every later page, and this page itself is
							// not added.
							JSONObject obejct = array.getJSONObject(j);
							if (obejct != null) {
								ErrorCheckElement errorCheckElement = new ErrorCheckElement();
								// Coordinates, times and other values are kept as trimmed text, so
								// 12.5 arrives as "12.5".
								if (obejct.has("off_x")) {
									errorCheckElement.off_x = obejct.get("off_x").toString().trim();
								}
								if (obejct.has("start_x")) {
									errorCheckElement.start_x = obejct.get("start_x").toString().trim();

								}
								if (obejct.has("end_x")) {
									errorCheckElement.end_x = obejct.get("end_x").toString().trim();
								}
								if (obejct.has("error_type")) {
									errorCheckElement.error_type = obejct.get("error_type").toString().trim();
								}
								if (obejct.has("start_y")) {
									errorCheckElement.start_y = obejct.get("start_y").toString().trim();
								}
								if (obejct.has("time")) {
									errorCheckElement.time = obejct.get("time").toString().trim();
								}
								if (obejct.has("off_y")) {
									errorCheckElement.off_y = obejct.get("off_y").toString().trim();
								}
								if (obejct.has("end_y")) {
									errorCheckElement.end_y = obejct.get("end_y").toString().trim();

								}
								if (obejct.has("error")) {
									errorCheckElement.error = obejct.get("error").toString().trim();

								}
								if (obejct.has("mp3")) {
									errorCheckElement.mp3 = obejct.get("mp3").toString().trim();
								}
								errorList.add(errorCheckElement);
							}
						}
						pageCheckError.errorList = errorList;
					}
					pageList.add(pageCheckError);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Assigned after the try, so pages gathered before an exception are still returned; the
		// response itself is never null.
		response.pageList = pageList;
		return response;
	}

	/**
	 * Shared reader for many builders. It returns the value's trimmed text, or null when the key
	 * is missing or the text is "null", which covers both JSON null and the string "null". Numbers
	 * and nested values come back as text: 5 gives "5", " 12 " gives "12", and {"a":1} gives its
	 * JSON text.
	 */
	public String getJsonValue(JSONObject jsonObject, String key) {
		String value = null;
		// has is called outside the try, so a null jsonObject throws NullPointerException to the
		// caller. Every caller in this class runs inside its own try block.
		if (jsonObject.has(key)) {
			try {
				value = jsonObject.get(key).toString().trim();
				if ("null".equals(value)) {
					value = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Works like getInstrumentFromJson but takes the array directly. Returns null for a null or
	 * empty array, and a non-object element ends the loop with the earlier items kept.
	 */
	public List<Instrument> getInstrumentList(JSONArray array) {
		List<Instrument> list = null;
		try {
			if (array != null && array.length() > 0) {
				list = new ArrayList<Instrument>();
				int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObject = new JSONObject(array.get(i).toString());
					Instrument instrument = getInstrument(jsonObject);
					list.add(instrument);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
