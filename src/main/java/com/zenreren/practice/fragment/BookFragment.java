/*
 * Shows a book list for one series from BOOK_LIST_URL through BaseListFragment. setParams reads
 * "book_series" from the arguments and sends it together with the current type filter. reflushData
 * swaps that filter and reloads from the first page. A tapped book opens BookDetailActivity with
 * its book_id, the student_id from the arguments and, when present, the "send_homework" model.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.util.Log;
import android.widget.BaseAdapter;

import com.zenreren.practice.activity.BookDetailActivity;
import com.zenreren.practice.adapter.MyCollectAdapter;
import com.zenreren.practice.base.BaseListFragment;
import com.zenreren.practice.modle.BookModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.Utily;

import java.io.Serializable;
import java.util.HashMap;

public class BookFragment extends BaseListFragment implements CourseClassFragment.BookReflush {
    /**
     * List type filter sent as "type"; it starts at "0" and only reflushData changes it.
     */
    public String type = "0";
    public String series;

    private SendHomeworkModel sendHomeworkModel;

    private String student_id;


    @Override
    public void dataItemClick(int position) {
        // The arguments are read again on every click; without a Bundle the fields keep their
        // earlier values, which start as null.
        Bundle bundle = getArguments();//从activity传过来的Bundle
        if (bundle != null) {
            sendHomeworkModel = (SendHomeworkModel) bundle.getSerializable("send_homework");
            student_id = bundle.getString("student_id");
        }
        BookModel mBookModel = (BookModel) modelList.get(position);
        HashMap<String, String> mHashMap = new HashMap<>();
        HashMap<String, Serializable> serializableMap = new HashMap<>();
        mHashMap.put("book_id", mBookModel.book_id);

        mHashMap.put("student_id", student_id);

        if (sendHomeworkModel != null) {
            serializableMap.put("send_homework", sendHomeworkModel);
        }
        Utily.go2Activity(activity, BookDetailActivity.class, mHashMap, serializableMap);
    }

    /**
     * setParams calls getArguments() without a null check, so the Bundle given here needs to be
     * non-null and carry "book_series".
     */
    public static BookFragment newInstance(Bundle bundle) {


        BookFragment fragment = new BookFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void dataLongItemClick(int position) {

    }

    @Override
    public BaseAdapter setAdapter() {


        MyCollectAdapter mCommentAdapter = new MyCollectAdapter(activity, modelList, null, null);


        return mCommentAdapter;
    }

    @Override
    public String setProcessURL() {
        return Constant.RequestUrl.BOOK_LIST_URL;
    }

    @Override
    public HashMap<String, String> setParams() {
        //从actvity传过来的Bundle
        series = getArguments().getString("book_series");

        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put("series", series);
        mHashMap.put("type", type);
        Log.e("pnl", series + " " + "类型");
        return mHashMap;
    }


    @Override
    public Class<?> setModelClass() {
        return BookModel.class;
    }


    @Override
    public void reflushData(String type) {
        // Resets to the first page (index 0) before the reload. setParams is called here only for
        // its side effect of updating series; the map it returns is discarded.
        index = 0;
        this.type = type;
        setParams();
        // Nothing reloads while the list view does not exist yet, but the new type is still kept
        // for the next load.
        if (refreshListView != null)
            pullToReflush(refreshListView);

    }
}
