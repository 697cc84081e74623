/*
 * Shows the user's account: a cash balance and a sapling count read from SpUtil, plus a random ad
 * image fetched from the server. BannerActivity drives the lifecycle; this class supplies the
 * layout id before creation, binds views in initView and fills them in initData. Three public
 * handlers open the help, charge and trade-detail screens, and a refreshMoney event re-reads the
 * cash balance.
 */
package com.zenreren.practice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AdBean;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.Utily;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends BannerActivity {

    private TextView tv_balance;
    private TextView tv_peipeiamount;
    private TextView tv_how_to_get_peipei;
    private ImageView iv_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mResId is set before super.onCreate so the layout id is already in place during the base
        // class's creation steps.
        mResId = R.layout.activity_myaccount;
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView() {
        tv_balance = (TextView) super.findViewById(R.id.tv_cash_amount);
        tv_peipeiamount = (TextView) super.findViewById(R.id.tv_peipei_count);
        iv_ad = (ImageView) super.findViewById(R.id.iv_ad);
    }

    @Override
    public void rightNavClick() {

    }

    @Override
    protected void initNavBar() {
        super.initNavBar();
        setTitle("我的账户");
    }

    @Override
    protected void initData() {
        // The ad request is asynchronous; balance and sapling count are set at once from stored
        // values, not from the network.
        doGetAd();

        tv_balance.setText(SpUtil.getCash(this));

        tv_peipeiamount.setText(SpUtil.getsapling(this));
    }

    private void doGetAd() {
        // Sent with no request parameters. Every failure callback is empty, so on any error the ad
        // view keeps whatever it showed before.
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.RANDOM_AD, null, new StringCallBack() {

            @Override
            public void getSuccessString(final String Result) {
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {

                    @Override
                    public void doError0() {

                    }

                    @Override
                    public void doError1_Success() {

                        // The same response text is classified again before parsing; only its data
                        // object is turned into an AdBean and handed to showAd together with
                        // iv_ad.
                        ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {

                            @Override
                            public void doError0() {

                            }

                            @Override
                            public void doError1_Success() {
                                try {
                                    JSONObject obj = new JSONObject(Result);
                                    if (obj != null) {

                                        JSONObject objData = obj.optJSONObject("data");
                                        if (objData != null) {
                                            AdBean ad = GsonUtil.getBeanFromString(AdBean.class, objData.toString());
                                            showAd(ad, iv_ad);

                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                });
            }

            @Override
            public void getError() {

            }
        });
    }

    /**
     * These three take the clicked View, the form Android expects for click handlers named in
     * layout XML, and each opens its screen with no extras.
     */
    public void howtogetpeipei(View view) {
        Utily.go2Activity(context, HowToGetPeipeiActivity.class, null, null);
    }


    public void docharge(View view) {
        Utily.go2Activity(context, ChargeActivity.class, null, null);
    }

    public void gotradeDetail(View view) {
        Utily.go2Activity(context, TradeDetailActivity.class, null, null);
    }


    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        if (event != null) {
            // Only type 0 events carrying refreshMoney are handled; the balance is re-read from
            // SpUtil rather than fetched.
            if (event.Type == 0) {
                if ("refreshMoney".equals(event.message)) {
                    doRefreshMoney();
                }
            }

        }
    }




    private void doRefreshMoney() {
        // Guards against the event arriving before initView has bound the view.
        if (tv_balance != null) {
            tv_balance.setText(SpUtil.getCash(context));

        }
    }
}
