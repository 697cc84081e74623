/*
 * Takes a code scanned by the base QR fragment, looks up the matching user on the server and
 * returns that user to the calling activity. doHandleCode passes the scanned text to
 * doShowBindDialog, which sends it to GET_BINDING_USER_INFO as a mobile or peipei parameter. The
 * "data" object of a successful response is parsed into AddUserInfo and returned through setResult
 * with code 209, and then the activity closes. doBind sends a bind request instead, choosing its
 * endpoint from the teacher flag and the user's role.
 */
package com.zenreren.practice.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.zenreren.practice.base.BaseActivity;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AddUserInfo;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.view.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannFragment extends BaseQrCodeFragment {


    @Override
    public void doHandleCode(String message) {
        // Receives the decoded scan text; all handling is passed on to the lookup below.
        doShowBindDialog(message);


    }




    // 先去查是否有这个用户,如果有，才返回用户信息
    private void doShowBindDialog(final String message) {
        final HashMap<String, String> params = new HashMap<String, String>();
        // Length alone decides the key: an 11-character code is sent as "mobile", while a 10- or
        // 12-character code goes as "peipei".
        if (message.length() == 11) {
            params.put("mobile", message);
        } else {

            params.put("peipei", message);
        }

        ConnectionService.getInstance().serviceConn(getActivity(),
                Constant.RequestUrl.GET_BINDING_USER_INFO, params,
                new StringCallBack() {

                    @Override
                    public void getSuccessString(final String Result) {

                        ResponseProcessUtil.doProcessResponse(Result,
                                new ResponseCallBack() {

                                    // Errors reported in the response show a toast only for errno
                                    // "wrong_role" or "user_not_exists"; any other errno gives no
                                    // message.
                                    @Override
                                    public void doError0() {

                                        try {
                                            String erron = new JSONObject(
                                                    Result)
                                                    .optString("errno");
                                            if ("wrong_role".equals(erron)) {
                                                ToastUtils.show(getActivity(),
                                                        "角色错误");
                                            }
                                            if ("user_not_exists".equals(erron)) {

                                                ToastUtils.show(getActivity(),
                                                        "用户不存在");

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void doError1_Success() {


                                        try {
                                            Class<AddUserInfo> c = AddUserInfo.class;
                                            // Only the "data" object is mapped to AddUserInfo; the
                                            // other fields of the response are not part of the
                                            // returned user.
                                            String info = new JSONObject(
                                                    Result).optString("data").toString();

                                            AddUserInfo info_obj = GsonUtil.getBeanFromString(
                                                    c, info);
                                            doShowInfo(info_obj);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                    }

                    @Override
                    public void getError() {

                    }
                });
    }

    /**
     * The caller gets the user as the "studentInfo" extra with result code 209, so its result
     * handling must check for that code. The hosting activity must be a BaseActivity for the cast
     * before exitThis.
     */
    private void doShowInfo(final AddUserInfo info_obj) {
        Intent intent = new Intent();
        intent.putExtra("studentInfo", info_obj);
        activity.setResult(209, intent);
        ((BaseActivity) activity).exitThis();

    }


    /**
     * 绑定用户
     *
     * @param info_obj 要绑定的用户信息
     */
    private void doBind(AddUserInfo info_obj) {

        String bindUrl;

        // A teacher binding a role "4" user, a student group, uses BIND_GROUP. A teacher binding
        // anyone else uses TEACHER_BIND_STUDENT, and a non-teacher uses STUDENT_BIND_TEACHER.
        if (Constant.isTeacher()) {

            if ("4".equals(info_obj.role)) {
                // 学生组
                bindUrl = Constant.RequestUrl.BIND_GROUP;
            } else {
                bindUrl = Constant.RequestUrl.TEACHER_BIND_STUDENT;
            }

        } else {
            bindUrl = Constant.RequestUrl.STUDENT_BIND_TEACHER;
        }


        HashMap<String, String> map = new HashMap<String, String>();
        // peipei takes precedence: mobile is sent only when peipei is null or empty, and exactly
        // one of the two keys goes into the request.
        if (TextUtils.isEmpty(info_obj.peipei)) {
            map.put("mobile", info_obj.mobile);
        } else {
            map.put("peipei", info_obj.peipei);
        }

        ConnectionService.getInstance().serviceConn(getActivity(),
                bindUrl, map, new StringCallBack() {

                    @Override
                    public void getSuccessString(final String Result) {
                        ResponseProcessUtil.doProcessResponse(Result,
                                new ResponseCallBack() {
                                    // is_binded means the two users are already bound, and
                                    // is_binding means a request is still pending. Any other errno
                                    // shows no message.
                                    @Override
                                    public void doError0() {
                                        try {
                                            String error = new JSONObject(
                                                    Result)
                                                    .optString("errno");
                                            if ("is_binded".equals(error)) {
                                                ToastUtils
                                                        .showCustomToast(
                                                                activity,
                                                                "您已绑定对方,不能重复请求");
                                            }

                                            if ("is_binding".equals(error)) {
                                                ToastUtils
                                                        .showCustomToast(
                                                                activity,
                                                                "请求已发出，请等待对方同意");
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void doError1_Success() {

                                        // Success means the bind request was sent, not accepted;
                                        // the toast tells the user the other side still has to
                                        // respond.
                                        ToastUtils.show(getActivity(), "请求成功，等待回应");

                                    }
                                });

                    }

                    @Override
                    public void getError() {
                        // Any failure of the request call itself gets this one generic toast.
                        ToastUtils.showCustomToast(activity, "请求失败");
                    }
                });

    }

}
