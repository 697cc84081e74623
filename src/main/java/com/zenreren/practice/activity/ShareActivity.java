/*
 * Offers sharing of content given in the intent to QQ, Sina, WeChat or WeChat moments, and may
 * then reward the user. Each doshare handler calls the matching base-class share method and then
 * doShareAddHotLogic. That method reads bean.ShareAddHot. A value of -1 means no reward. A 1 from
 * a student account goes to doStudentShareAddPeiPei. Any other case requests USER_GET_HOT, with a
 * hot_type for 1 or 2. Successful requests end by posting refresh events on EventBus.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseShareActivity;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.ShareBean_;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.ResponseProcessUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ShareActivity extends BaseShareActivity {

    public final int Type_AskFriend = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.share_activity);
        initNavBar();
        initView();
        initData();
    }


    @Override
    protected void initNavBar() {
        super.initNavBar();
        setTitle("分享");

    }

    @Override
    public  void  initShareContent(){
        // bean is a base-class field; a missing "mbean" extra is replaced by a default ShareBean_,
        // so bean is non-null after this.
        bean = (ShareBean_) getIntent().getSerializableExtra("mbean");
        if (bean == null) {
            bean = new ShareBean_();
        }
    }

    @Override
    protected void doShareCompleteLogic() {
    }

    @Override
    protected void initView() {

    }

    @Override
    public void rightNavClick() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void setOnRightBtnClickListener(View v) {

    }

    public void doshareQQ(View view) {
        doShareqq();
        // The reward step starts as soon as the share call returns, not from doShareCompleteLogic,
        // which is empty here.
        doShareAddHotLogic();
    }

    public void doshareSina(View view) {
        doShareSina();
        doShareAddHotLogic();
    }

    public void doshareWeichat(View view) {
        doShareWeiChat();
        doShareAddHotLogic();
    }

    private void doShareAddHotLogic(){
        if(bean!=null ){
            // A ShareAddHot of -1 skips every request.
            if(bean.ShareAddHot!=-1) {
                HashMap<String, String> map = new HashMap<String, String>();
                if (bean.ShareAddHot == 1) {
                    map.put("hot_type", "3");
                    // A student with type 1 leaves the filled map unused: the separate add
                    // endpoint is called instead, and the method returns.
                    if (Constant.isStudent()) {
                        doStudentShareAddPeiPei();
                        return;
                    }
                }
                // Values other than -1, 1 and 2 still send USER_GET_HOT, but with an empty map.
                if (bean.ShareAddHot == 2) {
                    map.put("hot_type", "2");
                }
                ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.USER_GET_HOT, map, new StringCallBack() {
                    @Override
                    public void getSuccessString(String Result) {
                        ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                            @Override
                            public void doError0() {
                            }

                            @Override
                            public void doError1_Success() {
                                // The event is posted only on the success branch; error responses
                                // and connection failures are ignored.
                                AnyEventType anyEventType = new AnyEventType("refreshHowToGetPeiPei");
                                EventBus.getDefault().post(anyEventType);
                            }
                        });
                    }

                    @Override
                    public void getError() {

                    }
                });
            }
        }
    }

    private void doStudentShareAddPeiPei() {
        HashMap<String, String> mMap = new HashMap<>();
        // Fixed field and rule values go with every request. The response body is not examined, so
        // any successful connection leads to a profile refresh.
        mMap.put("filed", "invite");
        mMap.put("rule_id", "21");
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.Share_PeiPei_ADD, mMap, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                doReFreshProfile(new ReFreshProfileSuccessCallBack() {
                    @Override
                    public void doReFreshSuccess() {
                        // "refreshMoney", carrying 0, is posted only after the profile refresh
                        // reports success.
                        AnyEventType anyEventType = new AnyEventType("refreshMoney", 0);
                        EventBus.getDefault().post(anyEventType);
                    }
                });
            }

            @Override
            public void getError() {
            }
        });
    }

    public void doshareFriendCircle(View view) {
        doShareWeiChat_friend_circle();
        doShareAddHotLogic();
    }




}
