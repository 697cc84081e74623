/*
 * Shows a pull-to-refresh list of books from the book list endpoint, with a search box as the list
 * header and the student's saved instrument in the footer. Request parameters are rebuilt from the
 * stored course type and the `series` field, so changing either and then calling `pullToReflush`
 * reloads the list with the new filter. Text in the search box fades a search button in or out,
 * and the button opens SearchBookActivity with the trimmed query. Tapping a book opens
 * BookDetailActivity, forwarding the student id and any homework model from the fragment
 * arguments; the footer link opens InstrumentVerifyActivity.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.BookDetailActivity;
import com.zenreren.practice.activity.InstrumentVerifyActivity;
import com.zenreren.practice.activity.MusicListActivity;
import com.zenreren.practice.activity.SearchBookActivity;
import com.zenreren.practice.adapter.MyCollectAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.BookModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil_Account_independent;
import com.zenreren.practice.utily.Utily;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 教材页面，这里主要是显示教材并允许用户选择他自己的乐器
 */
public class BookNewFragment extends BaseListFragment implements View.OnClickListener, MusicListActivity.BookReflush {


    /**
     * Course type sent as the "type" parameter; setParams re-reads it from account storage before
     * building every request, so the initial "0" is never what setParams sends.
     */
    public String type = "0";
    /**
     * Series filter sent as "series"; it stays "0" until reflushData stores a value chosen through
     * the MusicListActivity callback.
     */
    public String series = "0";
    private TextView text_instrument, text_change;
    private EditText text_search;
    private Button btn_search;
    private String student_id;
    /**
     * Read from the arguments on each item click, not during setup, and forwarded to
     * BookDetailActivity only when present.
     */
    private SendHomeworkModel sendHomeworkModel;

    @Override
    protected void initView() {
        super.initView();
        // The search header and instrument footer layouts are added to the list here, and the
        // lookups below take their views from these layouts.
        setListViewHeader(R.layout.layout_search);
        setListViewFooter(R.layout.layout_my_instrument);
        text_instrument = (TextView) findViewById(R.id.instrument_name);
        text_change = (TextView) findViewById(R.id.instrument_change);
        btn_search = (Button) findViewById(R.id.btn_search);
        text_search = (EditText) findViewById(R.id.text_search);

        text_change.setOnClickListener(this);

        text_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入的字数为0时隐藏搜索按钮，大于0时显示搜索按钮
                String search = text_search.getText().toString().trim();
                if (search != null) {
                    int length = search.length();
                    // Checking the current visibility makes the fade run only on a change of
                    // state: typing "a" into an empty box fades the button in once, and typing "b"
                    // next does nothing because it is already VISIBLE. Because the text is
                    // trimmed, input of only spaces counts as empty.
                    if (length > 0 && btn_search.getVisibility() == View.GONE) {
                        btn_search.setVisibility(View.VISIBLE);
                        btn_search.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in_anim));

                    } else if (length == 0 && btn_search.getVisibility() == View.VISIBLE) {
                        btn_search.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out_anim));
                        btn_search.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String search_str = text_search.getText().toString().trim();

                HashMap<String, String> param = new HashMap<String, String>();
                param.put("search_str", search_str);

                // Passes the trimmed query as the "search_str" extra; this fragment makes no
                // search request itself.
                Utily.go2Activity(activity, SearchBookActivity.class, param,
                        null);
            }
        });
        // Fills the footer label once at setup; it is filled again when a "change_music_type"
        // event arrives.
        initInstrument();

    }


    @Override
    public void onEventMainThread(AnyEventType event) {
        // After a "change_music_type" event, the footer and course type are re-read and the list
        // is pulled to refresh, so the results follow the new instrument. After
        // "refreshCourseCenter", getDataFromServer is called directly instead of pullToReflush.
        if (event != null && event.message.equals("change_music_type")) {
            initInstrument();
            type = SpUtil_Account_independent.getUserCourseType(activity);

            pullToReflush(refreshListView);

        }
        if (event != null && event.message.equals("refreshCourseCenter")) {
            getDataFromServer();

        }


    }

    @Override
    public void getDataView() {

        // IsloadingData set means data is already present: it is bound and shown with no fetch.
        // Otherwise the loading view appears, and data comes from the server or from local storage
        // depending on IsDataFromServer.
        if (IsloadingData) {
            initData();
            showContentView();
        } else if (IsDataFromServer) {
            showLoadingView();
            getDataFromServer();
        } else {
            showLoadingView();
            initDataFromLocal();
        }

    }

    /**
     * 展示学生的乐器
     */
    public void initInstrument() {
        // An empty stored name means no instrument is chosen yet. The link then reads "选择"
        // (choose) instead of "更改" (change).
        String name = SpUtil_Account_independent.getUserInstrumentsName(activity).trim();
        if (name != null && !name.equals("")) {
            text_change.setText("更改");
            text_instrument.setText("当前选择乐器  " + name);
        } else {
            text_instrument.setText("您还未选择乐器");
            text_change.setText("选择");
        }
    }


    @Override
    public void dataItemClick(int position) {
        // The bundle is read again on each click. With no arguments, student_id keeps its earlier
        // value, which is null if none was ever read, and it is still put into the extras.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sendHomeworkModel = (SendHomeworkModel) bundle
                    .getSerializable("send_homework");
            student_id = bundle.getString("student_id");
        }

        final BookModel mBookModel = (BookModel) modelList.get(position);
        HashMap<String, String> param = new HashMap<String, String>();
        HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();

        param.put("book_id", mBookModel.book_id);
        param.put("student_id", student_id);


        // The "send_homework" extra is only added when the arguments held a homework model.
        if (sendHomeworkModel != null) {
            seriParam.put("send_homework", sendHomeworkModel);
        }

        Utily.go2Activity(activity, BookDetailActivity.class, param,
                seriParam);


    }


    /**
     * Attaches the bundle that dataItemClick later reads for "send_homework" and "student_id".
     */
    public static BookNewFragment newInstance(Bundle args) {
        BookNewFragment testfragment = new BookNewFragment();
        testfragment.setArguments(args);
        return testfragment;
    }

    @Override
    public void dataLongItemClick(int position) {


    }

    @Override
    public BaseAdapter setAdapter() {

        BaseAdapter adapter = new MyCollectAdapter(activity, modelList, null, null);
        return adapter;
    }

    @Override
    public String setProcessURL() {
        return Constant.RequestUrl.BOOK_LIST_URL;
    }

    @Override
    public HashMap<String, String> setParams() {
        type = SpUtil_Account_independent.getUserCourseType(activity);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("series", series);
        // An empty or missing course type is sent as "-1". For example, a stored type of "" with
        // the default series gives {series=0, type=-1}.
        if(type!=null&&!type.equals("")){
            params.put("type", type);
        }else{
            params.put("type", "-1");
        }

        return params;

    }

    @Override
    public Class<?> setModelClass() {
        return BookModel.class;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.instrument_change:
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("fromStudent", "student_music_type");
                Utily.go2Activity(activity, InstrumentVerifyActivity.class, params, null);
                break;
            default:
                break;
        }

    }

    /**
     * Stores the series chosen in MusicListActivity so that the next parameter build includes it,
     * then starts a pull refresh.
     */
    @Override
    public void reflushData(String series) {
        this.series = series;
        setParams();
        pullToReflush(refreshListView);

    }

    @Override
    public void flush() {
        // Reloads through the base class retry path.
        retryClick();
    }


}
