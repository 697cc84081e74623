/*
 * Static helpers that call the server for the current user's profile and to verify a password,
 * passing each reply to ResponseProcessUtil.doProcessResponse, which calls doError0 or
 * doError1_Success. A profile reply's data object is parsed, stored through SpUtil and used to set
 * Constant.role before the caller's callback receives "success". A password is cached through
 * SpUtil_Global only after the server accepts it.
 */
package com.zenreren.practice.utily;

import android.content.Context;
import android.util.Log;

import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.UserModle;
import com.zenreren.practice.view.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取个人信息
 */
public class UserProfileUtil {

	/***************************************************************************
	 * 获取个人信息
	 */
	public static void doGetUserProfile(final Context context,
			final StringCallBack callBack) {
		// Sends no parameters; the server is left to identify the user.
		ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.USER_PROFILE_URL,
				null, new StringCallBack() {
					@Override
					public void getSuccessString(String Result) {
						doDataSuccessLogic_UserProfile(context,Result,callBack);
					}
					@Override
					public void getError() {
						callBack.getError();
					}
		});
	}
	
	/***************************************************************************
	 * 在用户信息成功返回来后做的逻辑处理
	 */
    private static void doDataSuccessLogic_UserProfile(final Context context,final String result, final StringCallBack callBack) {
    	// A reply routed to doError0 is passed on as getError, the same as a network error.
    	ResponseProcessUtil.doProcessResponse(result, new ResponseCallBack(){
    		@Override
    		public void doError0() {
    			callBack.getError();
    		}
    		@Override
    		public void doError1_Success() {
    			Log.e("pnl",result);
    			try {
    				JSONObject object = new JSONObject(result);
					JSONObject optjson = object.optJSONObject("data");
					UserModle ums = ParseJson.ParseStudentProfile(optjson);
					SpUtil.setUserInfo(context, ums);
					
					// Runs after setUserInfo so isTeacher reads the profile just stored;
					// Constant.role becomes "t" for a teacher and "s" otherwise.
					if(SpUtil.isTeacher(context)){
						Constant.role = "t";
					}else{
						Constant.role = "s";
					}
					callBack.getSuccessString("success");
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
    	});
    }
    
    //通过用户的密码向服务器验证这个密码是否正确
    public static void doCheckPwdCallBack(final Context context,final String pwd,final StringCallBack callBack){
    	HashMap<String, String> map = new HashMap<String, String>();
    	map.put("password", pwd);
    	ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.CHECK_PWD, map, new StringCallBack() {
			@Override
			public void getSuccessString(String Result) {
    			ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack(){
    	    		@Override
    	    		public void doError0() {
    	    			// A rejected password shows a toast and does not call callBack.
    	    			ToastUtils.showCustomToast(context, "密码不正确");
    	    		}
    	    		@Override
    	    		public void doError1_Success() {
    	    			// The caller is told first, with an empty string, and the password is
    	    			// cached after that.
    	    			callBack.getSuccessString("");
    	    			//缓存验证通过的密码
    	    			SpUtil_Global.setPWD_CASH(context, pwd);
    	    		}
    			});
			}
			@Override
			public void getError() {
			}
		});
    }
}
