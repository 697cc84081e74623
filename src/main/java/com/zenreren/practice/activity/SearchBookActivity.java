/*
 * Searches books through the list base class. BOOK_LIST_URL is called with the query as parameter
 * "s", and each parsed BookModel row opens its detail page. The query comes from the "search_str"
 * extra and is updated by the editor action, the search button or a tap on a suggested word, each
 * of which calls doRefresh. Suggested words are fetched from GET_SEARCH_WORD when the layout is
 * set. They appear in a grid that replaces the list when there are no results, and initData swaps
 * back to the list.
 */
package com.zenreren.practice.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.MyCollectAdapter;
import com.zenreren.practice.adapter.SearchWordAdapter;
import com.zenreren.practice.base.BaseListActivity;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.BookModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SearchBookActivity extends BaseListActivity {
    private EditText text_search;
    private Button btn_search;
    /**
     * Current query, sent as "s" by setParams. It can be null when the screen is opened without a
     * "search_str" extra.
     */
    private String searchStr;
    private boolean has_search = false;
    private GridView gridView;
    private MyCollectAdapter adapter;
    /**
     * Filled from the suggestion request. The grid is built only when the array is non-empty.
     */
    private String[] search_word;
    @Override
    public void dataItemClick(int position) {
        // The book id is passed twice, as the plain "book_id" parameter and inside a new
        // SendHomeworkModel under "send_homework", so the detail page receives both forms.
        BookModel model = (BookModel) modelList.get(position);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("book_id", model.book_id);
        SendHomeworkModel sendHomeworkModel = new SendHomeworkModel();
        sendHomeworkModel.book_id = model.book_id;
        HashMap<String ,Serializable> seriParam = new HashMap<String, Serializable>();
        seriParam.put("send_homework",sendHomeworkModel);
        Utily.go2Activity(context, BookDetailActivity.class, param,seriParam);
    }

    @Override
    protected void setmContentLayout() {
        setContentLayout(R.layout.book_search_layout);
        gridView = (GridView) findViewById(R.id.search_grid);
        // The suggestion request starts as soon as the grid exists, since showNodataView and
        // initSearchWordView both use gridView.
        getSearchWord();

    }

    @Override
    public void dataLongItemClick(int position) {

    }

    public void initSearchWordView(){
        BaseAdapter gridAdapter = new SearchWordAdapter(context, search_word);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped word becomes the query: the box text, searchStr and the adapter's copy
                // are all updated before the list reloads.
                text_search.setText(search_word[position]);
                searchStr = text_search.getText().toString().trim();
                if(adapter != null){
                    adapter.searchStr = searchStr;
                }
                if(refreshListView != null){
                    doRefresh(refreshListView);
                }
            }
        });
    }

    @Override
    public BaseAdapter setAdapter() {
        adapter = new MyCollectAdapter(context, modelList, null, listView);
        // The "book_search" type and the query are handed to the shared collect adapter, which
        // keeps its own searchStr copy. Later query changes must update that field too.
        adapter.type = "book_search";
        adapter.searchStr = searchStr;
        return adapter;
    }

    @Override
    public String setProcessURL() {
        return Constant.RequestUrl.BOOK_LIST_URL;
    }

    @Override
    public HashMap<String, String> setParams() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("s", searchStr);
        return param;
    }

    @Override
    public void showNodataView() {
        // With no results, the loading view and list are hidden and the suggestion grid takes
        // their place.
        loading_layout.setVisibility(View.GONE);
        refreshListView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        super.initData();
        // Reverses showNodataView: each data load starts with the list visible and the grid
        // hidden.
        gridView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }

    private void getSearchWord(){
        HashMap<String,String> param = new HashMap<String, String>();
        ConnectionService.getInstance().serviceConn(context, Constant.RequestUrl.GET_SEARCH_WORD, param, new StringCallBack() {
            @Override
            public void getSuccessString(String Result) {
                try {
                    JSONObject jsonObject = new JSONObject(Result);
                    boolean check = parseJson.isCommon(jsonObject);
                    if(check){
                        // Stores the suggestion words, then refreshes the adapter's copy of the
                        // query before building the grid.
                        search_word = parseJson.getStringArray(jsonObject);
                        if(adapter != null){
                            adapter.searchStr = searchStr;
                        }

                        if(search_word != null && search_word.length>0){
                            initSearchWordView();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void getError() {

            }
        });
    }

    @Override
    public Class<?> setModelClass() {
        return BookModel.class;
    }

    @Override
    public List<Model> parseDataJson(JSONObject jsonObject) {
        return null;
    }

    @Override
    protected void initView() {
        setTitle(context.getResources().getString(R.string.course_search));
        searchStr = getIntent().getStringExtra("search_str");
        setListViewHeader(R.layout.layout_search);
        btn_search = (Button) findViewById(R.id.btn_search);
        text_search = (EditText) findViewById(R.id.text_search);
        // Any editor action runs the search, whatever its actionId. Returning false leaves the
        // event unconsumed, so the editor's default handling also runs.
        text_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchStr = text_search.getText().toString().trim();
                if(refreshListView != null){
                    doRefresh(refreshListView);
                }
                return false;
            }
        });
        text_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String search = text_search.getText().toString().trim();
                if (search != null) {
                    int length = search.length();
                    // The search button fades in on the first character and fades out when the box
                    // becomes empty. The visibility checks keep the animation from restarting on
                    // every keystroke, for example typing "ab" animates only once.
                    if (length > 0 && btn_search.getVisibility() == View.GONE) {
                        btn_search.setVisibility(View.VISIBLE);
                        btn_search.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_anim));
                    } else if (length == 0 && btn_search.getVisibility() == View.VISIBLE) {
                        btn_search.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out_anim));
                        btn_search.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchStr = text_search.getText().toString().trim();
                if(refreshListView != null){
                    doRefresh(refreshListView);
                }
            }
        });

        // setText fires the TextWatcher above, so a non-empty starting query also reveals the
        // search button.
        if(searchStr != null){
            text_search.setText(searchStr);
        }
    }

}
