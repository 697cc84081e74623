/*
 * Lets a user pick up to three instruments from a server-provided list and save that choice. The
 * starting selection comes from the comma-separated "type" value in MainActivity.userMap and is
 * held as id-only Instrument objects in mInstruments_certificated. loadData fetches the full list
 * on a worker thread, then posts message 0 to mHandler, which rebuilds the selection from the
 * profile and refreshes the grid. Grid taps add or remove ids in the selection, and MyAdapter
 * highlights any item whose id is selected. The save button posts the ids and, on success, closes
 * the screen and reloads the user profile.
 */
package com.zenreren.instrumentpracticeteacher;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.avos.avoscloud.LogUtil;
import com.google.gson.JsonArray;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.base.BaseBackActivity;
import com.zenreren.instrumentpracticeteacher.entity.Instrument;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.utily.Const;
import com.zenreren.instrumentpracticeteacher.web.DataRetrieve;
import com.zenreren.instrumentpracticeteacher.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyInstrumentActivity  extends BaseBackActivity implements View.OnClickListener {

    private TextView save = null;
    /**
     * Full instrument list from the server; it stays null until loadData parses a successful
     * response, and MyAdapter reports zero items while it is null.
     */
    private List<Instrument> mInstruments = null;
    /**
     * Selected instruments, matched against mInstruments only by id; the grid lets at most three
     * be added, though the profile seeding adds as many ids as the type string holds.
     */
    private List<Instrument> mInstruments_certificated = new ArrayList<Instrument>();

    private GridView mInstrumentGrid = null;

    /**
     * Grid position of the last added instrument, or of the instrument whose name matches
     * currentInstrument after loading; -1 means none.
     */
    private int current = -1;

    /**
     * Instrument name from the "instrument" extra, turned into an empty string when missing so the
     * equals call in loadData never runs on null.
     */
    private String currentInstrument = "";
    private TextView tv_instrument_list;
    private String topName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_instrumet);
        // topName must be read before the seeding call below, because that call writes it into
        // tv_instrument_list.
        topName=getIntent().getStringExtra("topname");
        initViews_and_certificated_instruments();

        currentInstrument = getIntent().getStringExtra("instrument");
        if (TextUtils.isEmpty(currentInstrument)) {
            currentInstrument = "";
        }
        mInstrumentGrid = (GridView) findViewById(R.id.instrument_grid);
        mInstrumentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,   View view, int position, long itemId) {
                // Tapping an already selected instrument deselects it
                for (int i=0;i<mInstruments_certificated.size();i++) {
                    String id_c = mInstruments_certificated.get(i).id;
                    String id_m = mInstruments.get(position).id;
                    if(id_c.equals(id_m))  {
                        // Removing and then returning stops a tap on a selected item from also
                        // reaching the add branch below.
                        mInstruments_certificated.remove(mInstruments_certificated.get(i));
                        ((BaseAdapter) mInstrumentGrid.getAdapter()).notifyDataSetChanged();
                        return;
                    }
                }
                // At most 3 instruments can be selected
                if(mInstruments_certificated.size()<3) {

					// Only the id is copied into the new entry, matching the id-only entries built
					// from the profile; the adapter and the save request read nothing else.
					String m_id=mInstruments.get(position).getId();
					for(int i=0;i<mInstruments_certificated.size();i++){
						String id=mInstruments_certificated.get(i).id.toString();
						if(id.equals(m_id)){
							return;
						}
					}
					Instrument instrument=new Instrument();
					instrument.setId(m_id);
                    mInstruments_certificated.add(instrument);
                    ((BaseAdapter) mInstrumentGrid.getAdapter()).notifyDataSetChanged();
                    // For example, tapping position 2 while current is -1 adds that instrument's
                    // id and sets current to 2.
                    if (current != position) {
                        current = position;
                        ((BaseAdapter) mInstrumentGrid.getAdapter()).notifyDataSetChanged();
                    }
                }
                else {
                    // A fourth selection is refused with a toast and the list stays as it is.
                    CustomToast.show(VerifyInstrumentActivity.this, "最多只能选择3种乐器");
                }
            }
        });

        save = (TextView) findViewById(R.id.btn_right);
        save.setVisibility(View.VISIBLE);
        save.setText(R.string.save);
        save.setOnClickListener(this);

        ((TextView) findViewById(R.id.title)).setText(R.string.choose_instrument_title);
        findViewById(R.id.back).setOnClickListener(this);

        // The adapter is set before loadData, so the grid shows no cells (count 0) until the list
        // arrives and mHandler refreshes it.
        mInstrumentGrid.setAdapter(new MyAdapter());
        loadData();
    }

    /**
     * Rebuilds the selection from the profile's comma-separated type string, e.g. "3,7" gives two
     * id-only entries "3" and "7"; a null or empty type leaves the selection empty. It clears
     * first, so each call replaces whatever was selected before.
     */
    private void initViews_and_certificated_instruments(){
        tv_instrument_list = (TextView) findViewById(R.id.tv_instrument_list);
        tv_instrument_list.setText(topName);


        String type = (String) MainActivity.userMap.get("type");
        String[] types = {};
        if (!TextUtils.isEmpty(type)) {
            types = type.split(",");
        }

        mInstruments_certificated.clear();
        for (int i = 0; i < types.length; i++) {
            Instrument instrument = new Instrument();
            instrument.id=types[i];
            mInstruments_certificated.add(instrument);
        }
    }

    /**
     * Fetches the instrument list off the main thread and reports to mHandler: message 0 for a
     * non-empty list, message 1 for an empty list or an error code other than 1. An empty response
     * or malformed JSON sends no message, so the grid stays empty.
     */
    private void loadData() {
        ExecutorService  e=Executors.newCachedThreadPool();

        e.submit(new Runnable() {
            @Override
            public void run() {
                String result = DataRetrieve.getSearchData(com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/instrument/get-list", new ArrayList<>());
                LogUtil.log.e("TAG", result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // An "error" value of 1 marks success, the same convention doSaveStudent
                        // checks.
                        int errno = obj.getInt("error");
                        if (errno == 1) {

                            // fastjson maps the "data" field into Instrument objects, and this
                            // list becomes the grid's data.
                            mInstruments = JSON.parseObject(obj.getString("data"), new TypeReference<List<Instrument>>() {
                            });
                            if (mInstruments != null && mInstruments.size() > 0) {
                                for (int i = 0; i < mInstruments.size(); i++) {
                                    // If several names match, the last matching position is kept.
                                    if (currentInstrument.equals(mInstruments.get(i).name)) {
                                        current = i;
                                    }
                                }
                                // Grid updates are handed to mHandler, which runs them on the
                                // thread that created it.
                                mHandler.sendEmptyMessage(0);
                                Toast.makeText(VerifyInstrumentActivity.this, "sendHandler0", Toast.LENGTH_SHORT).show();

                            } else {
                                mHandler.sendEmptyMessage(1);
                                Toast.makeText(VerifyInstrumentActivity.this, "sendHandler1", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Failure responses are read for a separate "errno" field, which is
                            // logged before failure is reported.
                            String errno1 = obj.getString("errno");
                            LogUtil.log.e("errno", errno1);
                            mHandler.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });

    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mInstruments == null ? 0 : mInstruments.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// A new TextView is built on every call and convertView is ignored, so each refresh
			// recreates all cells.
			Instrument instrument = mInstruments.get(position);
			String m_id=instrument.getId();
			TextView tv = new TextView(VerifyInstrumentActivity.this);
			tv.setTextColor(getResources().getColor(R.color.main_bg));
			tv.setGravity(Gravity.CENTER);
			int tempP = Utily.dip2px(VerifyInstrumentActivity.this, 5);
			tv.setPadding(0, tempP, 0, tempP);
			tv.setText(instrument.name);
			tv.setTextColor(getResources().getColor(R.color.main_bg));
			tv.setBackgroundResource(R.drawable.verify_instrument_n);

			// Highlight instruments that are currently selected
			for (int i = 0; i < mInstruments_certificated.size(); i++) {
				String id = mInstruments_certificated.get(i).id.toString();
				if (id.equals(m_id)) {
					tv.setBackgroundResource(R.color.main_bg);
					// This second colour call replaces the main_bg text colour set above, giving
					// semi-transparent white text on the main_bg selected background.
					tv.setTextColor(0x88ffffff);
				}
			}
			return tv;
		}

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zenreren.instrumentpracticestuendtnew.R.id.back:
                finish();
                break;
            case com.zenreren.instrumentpracticestuendtnew.R.id.btn_right:
                doSaveStudent();
                break;
        }
    }

    /**
     * Sends the selection as indexed form fields, e.g. ids "3" and "7" become instrument_list[0]=3
     * and instrument_list[1]=7; an empty selection posts no instrument fields.
     */
    private void doSaveStudent() {
        JsonArray array = new JsonArray();
        RequestParams params = new RequestParams();


        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mInstruments_certificated.size(); i++) {
            sb.append(mInstruments_certificated.get(i).getId());
            params.addBodyParameter("instrument_list["+i+"]", mInstruments_certificated.get(i).getId());
        }


          // The loading dialog is shown in onStart and closed in both onFailure and onSuccess.
          final Dialog dialog = Const.createAnimationDailog(this);

        DataRetrieve.post(this, com.zenreren.practice.utily.Constant.RequestUrl.SERVER + "/user/set-student-instrument", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only closes the dialog; no message is shown.
                dialog.cancel();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    // Only error == 1 closes the screen; any other code, or a body that fails to
                    // parse, falls through to the failure toast.
                    if (new JSONObject(responseInfo.result).getInt("error") == 1) {
                        finish();
                        MainActivity.getUserProfile(MainActivity.mainActivity);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CustomToast.show(VerifyInstrumentActivity.this, R.string.done_check_fail);
            }
        });


    }


    /**
     * Built while the activity is constructed on the main thread, so messages sent from loadData's
     * worker thread are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
				case 0: {
						// Re-seeding here means the grid highlights the profile's stored selection
						// once the list appears, replacing any taps made while loading.
						initViews_and_certificated_instruments();
						((BaseAdapter) mInstrumentGrid.getAdapter()).notifyDataSetChanged();
						break;
                    }
				case 1:
					LogUtil.log.e("TAG", "load instrument failed");
					break;
                default:
                    break;
            }
        }
    };
}
