/*
 * Lets the user pick a city and then saves it. The city comes either from a province list and a
 * city list loaded from the server, or from the device position, which is reverse-geocoded and
 * matched by name against the same server lists. The choice is held in currentCityId and
 * currentCityName, set by EventBus events or by the GPS match. Saving either hands the city back
 * to the caller as a result and stores it in the local VerifyBean, or, when the intent carries
 * isFromStudent "1", sends it to the server, refreshes the profile and broadcasts
 * "modifyLocation".
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.CityAdapter;
import com.zenreren.practice.adapter.MsBaseAdapter;
import com.zenreren.practice.adapter.ProvinceAdapter;
import com.zenreren.practice.base.GpsActivity;
import com.zenreren.practice.callbacks_and_listeners.ReFreshProfileSuccessCallBack;
import com.zenreren.practice.callbacks_and_listeners.ResponseCallBack;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.PositionModel;
import com.zenreren.practice.modle.Province;
import com.zenreren.practice.modle.VerifyBean;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.GsonUtil;
import com.zenreren.practice.utily.ProvinceCallBack;
import com.zenreren.practice.utily.ProvinceUtil;
import com.zenreren.practice.utily.ResponseProcessUtil;
import com.zenreren.practice.utily.SpUtil_Global;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyLocationActivity extends GpsActivity {
    private Button btn_Gps;
    private TextView tv_mposition;
    private List<Province> mProvinceForGps;
    private ListView mListView;
    private ListView cityListView;
    private ProvinceAdapter mProviceAdapter=null;
    private List<Model> mProvince=new ArrayList<>();
    private List<Model> mCurrentCityList;
    private CityAdapter mCityAdapter;
    /**
     * "-1" marks that no city has been chosen yet; rightNavClick refuses to save while either
     * field still holds it.
     */
    private String currentCityId="-1";
    private String currentCityName="-1";
    //是否是学生
    private boolean isFromStudent=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.modify_location);
        if (getIntent()!=null){
           isFromStudent="1".equals(getIntent().getStringExtra("isFromStudent"));
        }
        // Order matters: the layout is set before initView so findViewById finds the lists, and
        // initView runs before initData because initData's callbacks set adapters on mListView and
        // cityListView.
        initNavBar();
        initView();
        initData();

    }

    @Override
    protected void initNavBar() {
        super.initNavBar();
        showRightBtn();
        // The button is enabled from the start; whether a city has been picked is checked when it
        // is pressed, in rightNavClick.
        rightButton.setEnabled(true);
        setRightBtnBackgroundDrawable("保存");
        setTitle("所在地");
    }

    @Override
    protected void initView() {
        btn_Gps=(Button) findViewById(R.id.bt_get_location);
        btn_Gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the location lookup inherited from GpsActivity; the position is handled
                // in the getLocation override below.
                getMyLocation();
            }
        });
        tv_mposition=(TextView) findViewById(R.id.tv_mposition);
        mListView=(ListView) findViewById(R.id.province_list);
        cityListView=(ListView) findViewById(R.id.city_list);
    }

    @Override
    public void setOnRightBtnClickListener(View v) {

    }

    @Override
    public void rightNavClick() {
        // If there has been no list click and no GPS match, both fields still hold "-1", so only
        // the toast shows and nothing is saved.
        if ("-1".equals(currentCityId)||"-1".equals(currentCityName)){
            ToastUtils.showCustomToast(context,"请选择具体城市");
        }else{
            //如果是修改学生基本信息
            if (!isFromStudent){
                Intent intent=new Intent();
                intent.putExtra("cityid",currentCityId);
                intent.putExtra("cityname",currentCityName);
                // The caller receives result code 200 with the city id under "cityid" and the name
                // under "cityname".
                setResult(200,intent);
                //数据存入全局变量中
                VerifyBean bean= SpUtil_Global.getVerifyBean(this);
                // Only the city id is kept in the stored bean; the name travels only in the result
                // intent.
                bean.city=currentCityId;
                SpUtil_Global.setVerifyBean(this,bean);
                finish();
            }else{
                //如果真ID在这里为上传
                setPosition();
            }
        }
    }
    private  void  setPosition(){
        // rightNavClick has already rejected "-1"; this guard catches empty strings, for example
        // from an event with an empty mid, and closes the screen without saving.
        if (!TextUtils.isEmpty(currentCityId)&&!TextUtils.isEmpty(currentCityName)){
            showDialog();
            HashMap<String,String> mMap=new HashMap<>();
            // The server receives the city id under the key "address".
            mMap.put("address",currentCityId);
            ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.Student_Modify_Age_address, mMap, new StringCallBack() {
                @Override
                public void getSuccessString(String Result) {
                    ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                        @Override
                        public void doError0() {
                            hideDialog();
                        }

                        @Override
                        public void doError1_Success() {
                            // The event is posted only after the profile refresh succeeds, so
                            // subscribers to "modifyLocation" act on the refreshed details. The
                            // dialog is hidden on the error paths and here.
                            doReFreshProfile(new ReFreshProfileSuccessCallBack() {
                                @Override
                                public void doReFreshSuccess() { //地址修改成功,刷新详情成功
                                    hideDialog();
                                    AnyEventType type = new AnyEventType("modifyLocation", 0);
                                    EventBus.getDefault().post(type);
                                    exitThis();
                                }
                            });
                        }
                    });
                }

                @Override
                public void getError() {
                    hideDialog();
                }
            });
        }else{
            exitThis();
        }
    }

    @Override
    protected void initData() {
        // Fills the province list and preloads the cities of province id "1", so the city list has
        // content before the user picks a province.
        getProvinces();
        doRefreshProvice("1");
    }
    @Override
    protected void getLocation(Location location) {
        super.getLocation(location);
        // Builds a reverse-geocoding request with the position as "latitude,longitude", in that
        // order, and JSON output.
        String url="http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&pois=1&location="+location.getLatitude()+","+location.getLongitude();
        ConnectionService.getInstance().serviceConn(context, url, null, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                try {
                    JSONObject object=new JSONObject(Result);
                    if (object!=null){
                        Class<PositionModel> c=PositionModel.class;
                        // Only result.addressComponent is read; its fields are mapped onto
                        // PositionModel, whose province and city names drive the id lookup.
                        JSONObject result_obj= object.getJSONObject("result").getJSONObject("addressComponent");
                        PositionModel  model= GsonUtil.getBeanFromString(c,result_obj.toString());
                        if (tv_mposition!=null){
                            tv_mposition.setText(model.city);
                        }
                        // The city name is shown at once, while the ids are resolved afterwards
                        // through two more asynchronous lookups.
                        doGetCityId(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void getError() {

            }
        });
    }
    /**
     * Loads the provinces through ProvinceUtil and passes the first one whose name exactly equals
     * the geocoded province to step two. If no name matches, the selection stays as it was.
     */
    private void doGetCityId(final PositionModel model){
        ProvinceUtil.getProvince(context, new ProvinceCallBack() {
            @Override
            public void getProvince(List<Province> mProvinces) {
                mProvinceForGps=mProvinces;
                if (mProvinceForGps!=null){
                    for (int i=0;i<mProvinceForGps.size();i++){
                        Province province = mProvinceForGps.get(i);
                        if (province.name.equals(model.province)){
                            doGetCityIdStepTwo(province,model);
                            return;
                        }
                    }
                }
            }
        });
    }
    /**
     * Fetches the cities of the matched province and takes the first whose name exactly equals the
     * geocoded city as the current selection. If none matches, currentCityId and currentCityName
     * keep their earlier values.
     */
    private void  doGetCityIdStepTwo(Province province,final PositionModel model){
        // 用省份去拿到对应的城市
        String url=Constant.RequestUrl.CITY_GET_CITIES_URL;
        // For a province id of "12" the request becomes CITY_GET_CITIES_URL?province=12.
        url+="?";
        url +="province="+province.id;
        ConnectionService.getInstance().serviceConn(context, url, null, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {

                    }

                    @Override
                    public void doError1_Success() {
                        try {
                            JSONArray mArray=new JSONObject(Result).optJSONObject("data").optJSONArray("list");
                            Gson gson=new Gson();
                            if (mArray!=null){
                                // The list is parsed into Province objects but held as
                                // List<Model>, so each element is cast back to Province below.
                                List<Model> tempCitys=gson.fromJson(mArray.toString(), new TypeToken<ArrayList<Province>>() {
                                }.getType());
                                if (tempCitys!=null){
                                    for (int i=0;i<tempCitys.size();i++){
                                        Province provincetemp = (Province) tempCitys.get(i);
                                        if (provincetemp.name.equals(model.city)){
                                            currentCityId=provincetemp.id;
                                            currentCityName=provincetemp.name;
                                            // Stops at the first match, so if several cities share
                                            // the name, the earliest in the server list wins.
                                            return;
                                        }
                                    }
                                }
                            }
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
     * Replaces mProvince with the server's data.list and sets a new ProvinceAdapter on the
     * province list. If the list is absent, the view keeps its previous adapter.
     */
    private void getProvinces(){
        String url=Constant.RequestUrl.CITY_GET_PROVINCES_URL;
        ConnectionService.getInstance().serviceConn(context, url, null, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {

                    }

                    @Override
                    public void doError1_Success() {
                        try {
                            // Expects a response shaped as {"data":{"list":[...]}}.
                            JSONArray mArray=new JSONObject(Result).optJSONObject("data").optJSONArray("list");
                            Gson gson=new Gson();
                            if (mArray!=null){
                                mProvince=gson.fromJson(mArray.toString(), new TypeToken<ArrayList<Province>>() {
                                }.getType());
                                mProviceAdapter=new ProvinceAdapter(context, mProvince, new MsBaseAdapter.CellButtonClickListener() {
                                    @Override
                                    public void buttonClick(View view, int position) {

                                    }
                                },mListView);
                                mListView.setAdapter(mProviceAdapter);
                            }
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

    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        // Type 1 carries a province id in message and reloads the city list. Type 2 carries a city
        // name in message and its id in mid. The two checks are independent, so any other Type is
        // ignored.
        if (event.Type==1){
            doRefreshProvice(event.message);
        }
        if (event.Type==2){
            // Updates the visible selected-city label first, then the fields that rightNavClick
            // validates.
            doSetCity(event.message);
            currentCityId=event.mid;
            currentCityName=event.message;
        }
    }
    private  void doSetCity(String message){
        TextView textView=(TextView) findViewById(R.id.selected_city);
        textView.setText(message);
    }
    /**
     * Rebuilds the city list for the given province id, replacing mCurrentCityList and the
     * adapter. currentCityId is not reset here, so a city chosen earlier stays selected until
     * another one is picked.
     */
    private void  doRefreshProvice(String provinceId){
        String url=Constant.RequestUrl.CITY_GET_CITIES_URL;
        url+="?";
            url +="province="+provinceId;
        ConnectionService.getInstance().serviceConn(context, url, null, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                ResponseProcessUtil.doProcessResponse(Result, new ResponseCallBack() {
                    @Override
                    public void doError0() {

                    }

                    @Override
                    public void doError1_Success() {
                        try {
                            JSONArray mArray=new JSONObject(Result).optJSONObject("data").optJSONArray("list");
                            Gson gson=new Gson();
                            if (mArray!=null){
                                mCurrentCityList=gson.fromJson(mArray.toString(), new TypeToken<ArrayList<Province>>() {
                                }.getType());
                                mCityAdapter=new CityAdapter(context, mCurrentCityList, new MsBaseAdapter.CellButtonClickListener() {
                                    @Override
                                    public void buttonClick(View view, int position) {

                                    }
                                },cityListView);
                                cityListView.setAdapter(mCityAdapter);
                            }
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
}
