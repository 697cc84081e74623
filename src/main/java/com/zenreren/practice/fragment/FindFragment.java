/*
 * Builds the discovery menu as a list of MenuItemModel rows, each tied to an activity class opened
 * when the row is tapped, and shows a red marker next to the "my" entry. initView binds the views
 * and calls initHongIcon and initData. initData fills modelList according to Constant.role and
 * attaches or refreshes the adapter. For role "s" it also starts two server requests whose
 * callbacks later overwrite the info text of particular rows. This makes row order part of the
 * contract. The callbacks write into the shared modelList by fixed index and redraw through the
 * shared adapter.
 */
package com.zenreren.practice.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.FindMineActivity;
import com.zenreren.practice.activity.IdentificaTeacherActivity;
import com.zenreren.practice.activity.LoginActivity;
import com.zenreren.practice.activity.MusicInformationActivity;
import com.zenreren.practice.activity.MusicListActivity;
import com.zenreren.practice.activity.RoastListActivity;
import com.zenreren.practice.activity.SquareListActivity;
import com.zenreren.practice.activity.WeChatActivity;
import com.zenreren.practice.adapter.FindMenuAdapter;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.MenuItemModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FindFragment extends BaseFragment implements View.OnClickListener {
    private View view_white;
    private TextView text_my;
    private ListView menuListView;
    private BaseAdapter adapter;
    /**
     * Shared by initData, the item click listener and both network callbacks. The callbacks
     * address rows by position, so they depend on the order in which initData adds items.
     */
    private List<Model> modelList;

    /**
     * Red marker beside the "my" entry; initHongIcon decides whether it is visible.
     */
    private ImageView hong_icon;

    @Override
    protected int getViewId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initView() {
        text_my = (TextView) findViewById(R.id.text_my);
        menuListView = (ListView) findViewById(R.id.menu_list);
        view_white = findViewById(R.id.bottom);
        hong_icon = (ImageView) findViewById(R.id.hong_icon);
        // Both calls use the views bound just above, so they must come after the findViewById
        // lines.
        initHongIcon();
        initData();
        text_my.setOnClickListener(this);
        view_white.setOnClickListener(this);
    }

    /**
     * Shows the marker only when Constant.redPoint exists and its my field equals "1". A null
     * redPoint or any other value hides it with GONE, so it takes no layout space.
     */
    public void initHongIcon() {
        if (Constant.redPoint != null && "1".equals(Constant.redPoint.my)) {
            hong_icon.setVisibility(View.VISIBLE);
        } else {
            hong_icon.setVisibility(View.GONE);
        }
    }

    public void initData() {
        // The list is cleared rather than replaced on later calls. The same instance handed to the
        // adapter on the first call is the one refilled before notifyDataSetChanged.
        if (this.modelList == null) {
            this.modelList = new ArrayList<>();
        } else {
            this.modelList.clear();
        }

        MenuItemModel idenItem = new MenuItemModel(R.mipmap.peilian, activity.getResources().getString(R.string.teacher_online_name), "", IdentificaTeacherActivity.class);
        // Only this item and courseItem get an explicit type; the other four keep whatever
        // MenuItemModel sets by default.
        idenItem.type = 1;

        MenuItemModel squareItem = new MenuItemModel(R.mipmap.menu_zuoye, activity.getResources().getString(R.string.square_homework_name), activity.getResources().getString(R.string.square_homework_info), SquareListActivity.class);

        MenuItemModel courseItem = new MenuItemModel(R.mipmap.kecheng, activity.getResources().getString(R.string.course_name), "", MusicListActivity.class);
        courseItem.type = 2;

        MenuItemModel musicItem = new MenuItemModel(R.mipmap.huodong, activity.getResources().getString(R.string.music_name), activity.getResources().getString(R.string.music_info), MusicInformationActivity.class);

        MenuItemModel wechatItem = new MenuItemModel(R.mipmap.dajialiao, activity.getResources().getString(R.string.wechat_name), activity.getResources().getString(R.string.wechat_info), WeChatActivity.class);

        MenuItemModel tucaoItem = new MenuItemModel(R.mipmap.tucao, activity.getResources().getString(R.string.roast_name), activity.getResources().getString(R.string.roast_info), RoastListActivity.class);

        // Role "s" gets six rows with idenItem at index 0 and courseItem at index 2, and the count
        // callbacks write to exactly those indexes. Any other role gets only four rows, starting
        // with squareItem.
        if ("s".equals(Constant.role)) {
            this.modelList.add(idenItem);
            this.modelList.add(squareItem);
            this.modelList.add(courseItem);
            this.modelList.add(musicItem);
            this.modelList.add(wechatItem);
            this.modelList.add(tucaoItem);

        } else {
            this.modelList.add(squareItem);
            this.modelList.add(musicItem);
            this.modelList.add(wechatItem);
            this.modelList.add(tucaoItem);
        }

        // The adapter is created and attached once; later calls to initData only tell it that the
        // refilled list changed.
        if (adapter == null) {
            adapter = new FindMenuAdapter(activity, modelList, null, menuListView);
            menuListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The listener is set again on every initData call, replacing the previous one; it reads
        // modelList at click time, so it always sees the current rows.
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItemModel model = (MenuItemModel) modelList.get(position);
                Class targetActivity = model.targetActivity;

                // Every target receives a new, empty SendHomeworkModel under the key
                // "send_homework" as a Serializable extra; rows with no target class do nothing.
                if (targetActivity != null) {
                    SendHomeworkModel homework = new SendHomeworkModel();
                    HashMap<String, Serializable> params = new HashMap<>();
                    params.put("send_homework", homework);
                    Utily.go2Activity(activity, targetActivity, null, params);
                }
            }
        });


        // Only role "s" has the identification and course rows at indexes 0 and 2, so the count
        // requests are limited to that role.
        if ("s".equals(Constant.role)) {
            getTeacherCount();
            getBookCount();
        }


    }


    /**
     * Sends an empty parameter map and writes the returned count into the info text of row 0.
     * Parse errors are caught and printed, and a failed request leaves the row unchanged.
     */
    public void getTeacherCount() {
        HashMap<String, String> param = new HashMap<>();
        ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.GET_TEACHER_COUNT, param, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                Log.e("pnl", Result);
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    if (jsonObject != null && jsonObject.has("data")) {
                        // The data value is used as text; for example a data value of 12 makes row
                        // 0 show "12名".
                        String countStr = jsonObject.get("data").toString().trim();
                        if (modelList != null) {
                            ((MenuItemModel) modelList.get(0)).info = countStr + "名";
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void getError() {

            }
        });

    }


    /**
     * Asks for the user's own collected books (is_my) and writes the total into row 2's info text;
     * failures leave the row as initData built it.
     */
    public void getBookCount() {
        HashMap<String, String> param = new HashMap<>();
        param.put("is_my", "is_my");
        ConnectionService.getInstance().serviceConn(activity, Constant.RequestUrl.GET_COLLECT_BOOK, param, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    if (jsonObject != null && jsonObject.has("data")) {
                        // Here data holds a nested JSON object, so its string form is parsed again
                        // before total is read.
                        JSONObject object = new JSONObject(jsonObject.get("data").toString().trim());
                        if (object != null && object.has("total")) {
                            String countStr = object.get("total").toString().trim();
                            if (modelList != null) {
                                ((MenuItemModel) modelList.get(2)).info = "已收藏" + countStr + "本教材";
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void getError() {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_my:
                // Tapping the "my" text opens FindMineActivity when a login is stored, otherwise
                // LoginActivity. Other clicked views, including view_white, fall through to
                // default and do nothing.
                if (SpUtil.isLogin(activity)) {
                    Utily.go2Activity(activity, FindMineActivity.class, null, null);
                } else {
                    Utily.go2Activity(activity, LoginActivity.class, null, null);
                }

                break;
            default:
                break;
        }
    }


}
