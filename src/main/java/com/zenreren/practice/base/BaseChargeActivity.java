/*
 * Tops up the user's balance through Alipay or WeChat Pay before a paid action runs.
 * doSetMoneyReady compares the needed amount with the stored cash and, on a shortfall, doCharge
 * opens a pay dialog. Each option asks the server for an order (doZhibuBao or doweixin), stores
 * the returned trade number and hands off to that SDK. Both SDK results meet in
 * getPayResultBefore: Alipay's from the pay thread, WeChat's from an event with Type 3. On success
 * it reports to the server, informs the subclass, refreshes the profile, then runs the stored
 * callback.
 */
package com.zenreren.practice.base;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.android.app.pay.demo.Rsa;
import com.alipay.sdk.app.PayTask;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.callbacks_and_listeners.CallBackForPrepareMoney;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.WeiChatPayBean_New;
import com.zenreren.practice.modle.WeixinPayBean;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.NumberUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.ShowDialog;
import com.zenreren.practice.utily.SignGenerateUtil;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SpUtil_Account_independent;
import com.zenreren.practice.view.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseChargeActivity extends SystemBarTintBaseActivity {
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";// 商户号
    public static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";// 商家账号

    /**
     * Written by doZhibuBao's success handler and read by the static getOrderInfo rather than
     * taken from pay's parameters, so they must be set before pay builds the order string.
     */
    private static String notifyurl = "";
    private static String tradeid;
    private final static int RQF_PAY = 1;
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
    public static final String RSA_PUBLIC = "";
    /**
     * Set by doCharge and run by domChargeSuccess only after a successful payment and profile
     * refresh; while null, a successful payment triggers no follow-up.
     */
    private CallBackForPrepareMoney callBackForPrepareMoney;
    private Dialog mDialog_for_pay;
    private String price;

    /**
     * Passed to getPayResultBefore and the subclass hook to say which SDK produced the result
     * string.
     */
    public final int Type_Ali = 0;
    public final int Type_Weixin = 1;

    protected void doweixin(final String charegemoney) {
        HashMap<String, String> map = new HashMap<>();
        map.put("plat", "ANDROID");
        // Sends the fee in integer cents: "12.34" gives 1234.0, and Math.round absorbs float error
        // such as 0.29 * 100 = 28.999999999999996, which becomes 29.
        map.put("fee", Math.round(NumberUtil.getDoubleValue(charegemoney) * 100) + "");
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.USER_PURCHASE_WEICHAT, map, new StringCallBack() {
            @Override
            public void getSuccessString(final String Result) {
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {
                        ToastUtils.showCustomToast(context, "操作失败");
                    }

                    @Override
                    public void doError1_Success() {
                        try {
                            Class<WeixinPayBean> c = WeixinPayBean.class;
                            // The order fields sit under "data". out_trade_no is saved so
                            // getPayResultBefore can report it later. A JSONException is only
                            // printed, so the user sees nothing.
                            JSONObject m_obj = new JSONObject(Result);
                            m_obj = m_obj.optJSONObject("data");
                            WeixinPayBean bean = GsonUtil.getBeanFromString(c, m_obj.toString());
                            bean.appid = "YOUR_WECHAT_APP_ID";
                            SpUtil_Account_independent.setOutTradeNo(context, m_obj.optString("out_trade_no"));
                            doCallWeixin(bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void getError() {
                ToastUtils.showCustomToast(context, "网络或服务器异常");
            }
        });
    }

    /**
     * Every field except the fixed ids comes from the server reply, including sign, so nothing is
     * signed here; the outcome arrives later through onEventMainThread, not from sendReq.
     */
    protected void doCallWeixin(WeixinPayBean pay_bean) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.unregisterApp();
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = "YOUR_WECHAT_PARTNER_ID";
        request.prepayId = pay_bean.prepayid;
        request.packageValue = pay_bean.package_;
        request.nonceStr = pay_bean.noncestr;
        request.timeStamp = pay_bean.timestamp;
        request.sign = pay_bean.sign;
        api.sendReq(request);
    }

    private String generateSign(WeiChatPayBean_New pay_bean) {
        return SignGenerateUtil.generateSign(pay_bean);
    }

    /**
     * 在点击确定充值后调用
     */
    protected void doZhibuBao(final String chargemoney) {
        HashMap<String, String> map = new HashMap<>();
        // The fee goes to the server in cents, as in doweixin, but chargemoney is forwarded to
        // doAlipay unchanged in its decimal form.
        map.put("fee", Math.round(NumberUtil.getDoubleValue(chargemoney) * 100) + "");
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.USER_PURCHASE_ZHIFUBAO, map, new StringCallBack() {
            @Override
            public void getSuccessString(final String Result) {
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {
                        ToastUtils.showCustomToast(context, "操作失败");
                    }

                    @Override
                    public void doError1_Success() {
                        try {
                            JSONObject m_obj = new JSONObject(Result);
                            if (m_obj != null) {
                                // The trade id is kept twice: in the static field for getOrderInfo
                                // and in account storage for the server callback after payment.
                                tradeid = m_obj.optJSONObject("data").optString("tradeid");
                                SpUtil_Account_independent.setOutTradeNo(context, tradeid);
                                notifyurl = m_obj.optJSONObject("data").optString("notifyurl");
                                doAlipay(tradeid, notifyurl, chargemoney);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void getError() {
                ToastUtils.showCustomToast(context, "网络或服务器异常");
            }
        });
    }

    /**
     * price keeps the decimal form it had in doZhibuBao and becomes total_fee in the order string.
     */
    protected void doAlipay(String tradeid, String notifyurl, String price) {
        pay("productname", price, notifyurl, tradeid);
    }

    /*
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay(String productname, String price, String notifyurl, String tradeid) {
        // Builds the order string, signs it with the RSA key, URL-encodes the signature and
        // appends sign and sign_type. UTF-8 is always supported, so the catch block is not reached
        // in practice.
        String info = null;
        try {
            String orderInfo_temp = getOrderInfo("陪你练支付", "陪你练支付", price);
            String sign = URLEncoder.encode(sign(orderInfo_temp), "UTF-8");
            info = orderInfo_temp + "&sign=\"" + sign + "\"&" + getSignType();
        } catch (UnsupportedEncodingException e) {
        }
        final String orderInfo = info;

        // PayTask.pay runs on a worker thread and its result is posted back with runOnUiThread, so
        // getPayResultBefore and the subclass hook run on the main thread.
        Thread payThread = new Thread() {
            public void run() {
                PayTask alipay = new PayTask(BaseChargeActivity.this);

                String result = alipay.pay(orderInfo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPayResultBefore(Type_Ali, result);
                    }
                });
            }
        };
        payThread.start();
    }

    /**
     * Alipay success means the result contains "resultStatus={9000}", and WeChat success means a
     * result of "0". On success the stored out_trade_no is reported to the matching server
     * callback URL, whose reply is ignored and not awaited. Success or not, both getpayResult and
     * getpayResult_For_SecondUse receive the result, so subclasses also see failures and cancels.
     */
    private void getPayResultBefore(int type, String result) {
        if (type == Type_Ali && !TextUtils.isEmpty(result) && result.contains("resultStatus={9000}")) {
            HashMap<String, String> mParms = new HashMap<>();
            mParms.put("out_trade_no", SpUtil_Account_independent.getOutTradeNo(context));
            mParms.put("callback_json", result);
            ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.ALI_PAY_CALLBACK, mParms, new StringCallBack() {
                @Override
                public void getSuccessString(String Result) {
                }

                @Override
                public void getError() {
                }
            });

            getpayResult(Type_Ali, result);
            getpayResult_For_SecondUse(Type_Ali, result);
        } else if (type == Type_Ali) {
            getpayResult(Type_Ali, result);
            getpayResult_For_SecondUse(Type_Ali, result);
        }
        // Checked as a separate if; a given type matches only one of the two pairs, so each result
        // is handled once.
        if (Type_Weixin == type && "0".equals(result)) {
            HashMap<String, String> mParms = new HashMap<>();
            mParms.put("out_trade_no", SpUtil_Account_independent.getOutTradeNo(context));
            ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.WEICHAT_PAY_CALLBACK, mParms, new StringCallBack() {
                @Override
                public void getSuccessString(String Result) {
                }

                @Override
                public void getError() {
                }
            });

            getpayResult(Type_Weixin, result);
            getpayResult_For_SecondUse(Type_Weixin, result);
        } else if (Type_Weixin == type) {
            getpayResult(Type_Weixin, result);
            getpayResult_For_SecondUse(Type_Weixin, result);
        }
    }

    /**
     * Repeats the success test and only then starts domChargeSuccess. A null Alipay result makes
     * contains throw, and the catch keeps that from escaping.
     */
    private void getpayResult_For_SecondUse(int Type, String result) {
        try {
            if (Type == Type_Ali) {
                if (result.contains("resultStatus={9000}")) {
                    domChargeSuccess();
                }
            } else if (Type == Type_Weixin) {
                if ((!"-1".equals(result)) && "0".equals(result)) {
                    domChargeSuccess();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付宝付款成功或者微信付款成功执行的代码
     */
    private void domChargeSuccess() {
        // The profile is refreshed first so the stored cash includes the top-up before
        // doMoneyEnough runs.
        if (callBackForPrepareMoney != null) {
            doReFreshProfile(new ReFreshProfileSuccessCallBack() {
                @Override
                public void doReFreshSuccess() {
                    callBackForPrepareMoney.doMoneyEnough();//主要方法
                }
            });
        }
    }

    /**
     * Subclass hook that receives every result, whether success or failure, after any success
     * report to the server has been sent.
     */
    public abstract  void getpayResult(int Type, String result);

    /**
     * Shows in a toast whether an Alipay account exists on the device.
     */
    public void check(View v) {
        PayTask payTask = new PayTask(this);
        boolean isExist = payTask.checkAccountIfExist();
        Toast.makeText(this, "" + isExist, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the Alipay SDK version in a toast.
     */
    public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * create the order info. 创建订单信息
     */
    public static String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&";
        orderInfo += "seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&";
        // Concatenating a static tradeid that is still null yields the text "null", so doZhibuBao
        // must have run first.
        orderInfo += "out_trade_no=" + "\"" + tradeid + "\"";

        // 商品名称
        orderInfo += "&";
        orderInfo += "subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&";
        orderInfo += "body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&";
        orderInfo += "total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&";
        orderInfo += "notify_url=" + "\"" + notifyurl + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&show_url=\"m.alipay.com\"";

        // Values are double-quoted and joined by "&". sign() signs exactly this text, so any field
        // change has to happen here, before signing.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     */
    public static String getOutTradeNo() {
        // MMddHHmmss gives 10 characters, a random int is appended and the result is cut to 15:
        // "0315143022" + "-123456789" gives "0315143022-1234". A negative int contributes its
        // minus sign.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     */
    public static String sign(String content) {
        // Signs with RSA_PRIVATE; pay URL-encodes the result before appending it.
        return Rsa.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        // The parent's handling runs first; a WeChat result then arrives as event Type 3 with the
        // result code in message.
        super.onEventMainThread(event);

        if (event != null) {
            // 微信支付结果
            if (event.Type == 3) {
                getPayResultBefore(Type_Weixin, event.message);
            }
        }
    }

    public void doSetMoneyReady(String money, CallBackForPrepareMoney callBackForPrepareMoney) {/*准备好多少钱*/
        // If the stored cash covers the amount, the callback runs at once. Otherwise only the
        // difference is charged: need 50, have 35.5, charge 14.5.
        double money_need = NumberUtil.getDoubleValue(money);
        double money_have = NumberUtil.getDoubleValue(SpUtil.getCash(context));
        if (money_have >= money_need) {
            callBackForPrepareMoney.doMoneyEnough();
        } else {
            double value = money_need - money_have;
            doCharge(value, callBackForPrepareMoney);
        }
    }

    private void doCharge(double value_, CallBackForPrepareMoney callBackForPrepareMoney) {
        // "#.00" rounds to two decimals: 14.499999 formats as "14.50", parses back to 14.5, and
        // value + "" sends "14.5".
        DecimalFormat df = new DecimalFormat("#.00");
        double value = NumberUtil.getDoubleValue(df.format(value_));
        // Stored before the dialog opens so that domChargeSuccess can find it once either payment
        // succeeds.
        this.callBackForPrepareMoney = callBackForPrepareMoney;
        mDialog_for_pay = ShowDialog.getPayDialog(BaseChargeActivity.this);
        mDialog_for_pay.show();
        // Each row of the pay dialog starts its own flow with the same rounded amount.
        mDialog_for_pay.getWindow().getDecorView().findViewById(R.id.ll_zhifubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doZhibuBao(value + "");
            }
        });
        mDialog_for_pay.getWindow().getDecorView().findViewById(R.id.ll_weichat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doweixin(value + "");
            }
        });
    }
}
