/*
 * Fragment that shows advertisements in a ViewPager sized to the screen width with a 3:7 height
 * ratio. initView reads an optional "type_code" argument and then requests data. With a type code
 * it fetches one ad; without one it fetches a list with position=1. A successful, common-valid
 * response fills modelList and calls initData, which installs the adapter. In list mode the pager
 * starts at item 50000 and a CountDownTimer advances it one page every 3 seconds, while a single
 * ad stays on page 0. onDestroy cancels the timer and nulls it, so a late response cannot restart
 * it.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RelativeLayout;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.AdvertmentAdapter;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AdvertmentModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AdvertisementFragment extends BaseFragment {
    /**
     * Null unless the arguments hold "type_code"; it chooses the endpoint, the parsing path and
     * the paging mode.
     */
    private String typeCode;
    public List<Model> modelList;
    private ViewPager viewPager;
    public PagerAdapter adapter;
    @Override
    protected int getViewId() {
        return R.layout.layout_advertisement_header;
    }

    /**
     * Called only from the success path after parsing, so viewPager and modelList are already set.
     * A fresh adapter replaces any earlier one.
     */
    public void initData(){
        adapter = new AdvertmentAdapter(activity,modelList,typeCode);
        viewPager.setAdapter(adapter);
        if (typeCode==null){
            // Whether index 50000 is a valid page depends on the count that AdvertmentAdapter
            // reports.
            viewPager.setCurrentItem(50000);
            // The timer is null after onDestroy, so a response that arrives after destruction does
            // not start it.
            if (timer!=null){
                timer.start();
            }
        }else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.guidePages);
        int width = Utily.getWidth(activity);
        // Height is 3/7 of the screen width. For example, a width of 1080 gives 1080*3/7 =
        // 462.857, and the int cast truncates it to 462.
        int height =(int)((float)width*3.0/7.0);
        // The cast requires the pager's parent to be a RelativeLayout; any other parent throws
        // ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();

        params.height = height;
        params.width = width;
        viewPager.setLayoutParams(params);
        Bundle bundle=getArguments();
        if (bundle!=null){
            typeCode = bundle.getString("type_code");
        }
        // The request must follow reading typeCode, because typeCode picks the endpoint and the
        // parsing branch.
        getAdvertiseData();

    }
    //请求数据
    public void getAdvertiseData(){
        String processURL;
        HashMap<String,String> param = new HashMap<String, String>();
        if (typeCode!=null){
            //请求某一个推广信息
            processURL = Constant.RequestUrl.GET_ADV_ONE;
        }else {
            //请求一系列推广信息
            param.put("position","1");
            processURL = Constant.RequestUrl.GET_ADV_LIST;
        }
        ConnectionService.getInstance().serviceConn(activity, processURL, param, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                Log.e("pnl",Result);
                // The list is created lazily. In single mode each response appends one model, so
                // repeated requests accumulate; list mode replaces the list entirely.
                if (modelList==null){
                    modelList = new ArrayList<>();
                }
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    // If isCommon rejects the response nothing is shown, and any parse exception
                    // is only printed.
                    boolean check = parseJson.isCommon(jsonObject);
                    if (check){
                        if (typeCode != null){
                            Model model = parseJson.getModelObjectFromJson(jsonObject,AdvertmentModel.class);
                            modelList.add(model);
                        }else {
                            modelList = parseJson.getModelList(jsonObject, AdvertmentModel.class);
                        }
                        initData();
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

    /**
     * Runs 1,000,000 ms with a tick every 3,000 ms, which is about 333 page advances. onFinish
     * does nothing, so auto-scrolling then stops. The timer is created with the fragment but
     * started only in list mode.
     */
    CountDownTimer timer = new CountDownTimer(1000000,3000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (viewPager!=null){
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
            }
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, and nulling makes the check in initData skip any
        // restart.
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }
}
