/*
 * Shows a book's details and its course list, and hands a chosen course on to homework assignment.
 * initView reads book_id, an optional send_homework model and student_id from the intent. The
 * inherited list loading sends "bid" to BOOK_DETAIL_URL. parseDataJson turns the response's "data"
 * object into bookModel, fills the header, and returns bookModel.bookInfoList as the rows. Tapping
 * a row opens SendHomeworkActivity with the book and course fields. Tapping the collect label
 * posts to USER_COLLECT_BOOK_URL, updates the label, and broadcasts "flush_collect" on EventBus.
 * Close events posted from the homework flow end this screen.
 */
package com.zenreren.practice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.adapter.BookInfoAdapter;
import com.zenreren.practice.base.BaseListActivity;
import com.zenreren.practice.callbacks_and_listeners.StringCallBack;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.BookInfoModel;
import com.zenreren.practice.modle.BookModel;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.utily.ConnectionService;
import com.zenreren.practice.utily.Constant;
import com.zenreren.practice.utily.SpUtil;
import com.zenreren.practice.utily.SyncImageLoader;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 教材详情
 */
public class BookDetailActivity extends BaseListActivity implements
        View.OnClickListener {
    private SendHomeworkModel sendHomeworkModel;// -布置继续传入的作业对象参数
    private String book_id, student_id;
    private BookModel bookModel;
    private ImageView icon;
    private TextView text_name, text_author, text_collectNumber;
    private boolean hasCollected;// 是否收藏

    /**
     * Used only for the header icon, so parent is always cast to ImageView. A null or recycled
     * bitmap, or a load error, shows the launcher icon instead of leaving the view blank.
     */
    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

        @Override
        public void onImageLoad(Integer t, Bitmap bm, View parent) {
            // bitmap可用时显示，否则显示默认图标
            if (parent != null) {
                if (bm != null && !bm.isRecycled()) {
                    ((ImageView) parent).setImageBitmap(bm);
                } else {
                    ((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
                }
            }
        }

        @Override
        public void onError(Integer t, View parent) {
            if (parent != null) {
                ((ImageView) parent).setImageResource(R.mipmap.ic_launcher);
            }
        }
    };

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            book_id = intent.getStringExtra("book_id");
            sendHomeworkModel = (SendHomeworkModel) intent
                    .getSerializableExtra("send_homework");
            student_id = intent.getStringExtra("student_id");
        }
        setListViewHeader(R.layout.layout_bookinfo_header);
        isParse = true;
        setTitle(context.getResources().getString(R.string.courses_detail));
        icon = (ImageView) findViewById(R.id.book_icon);
        text_name = (TextView) findViewById(R.id.book_title);
        text_author = (TextView) findViewById(R.id.book_author);
        text_collectNumber = (TextView) findViewById(R.id.book_collect);
        listView.setDividerHeight(0);
    }

    @Override
    public void dataItemClick(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type_code", "type_course");
        BookInfoModel bookInfoModel = (BookInfoModel) modelList.get(position);
        params.put("book_id", bookModel.book_id);
        params.put("course_id", bookInfoModel.code);
        params.put("type", bookModel.type);
        // This passes the raw is_collect string; only "1" counts as collected elsewhere in this
        // class.
        params.put("has_collected", bookModel.is_collect);
        params.put("course_name", bookInfoModel.name);
        params.put("student_id", student_id);
        HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();

        // The model passed in through the intent is filled in place with the chosen book and
        // course. It is forwarded only when this screen was opened with one; otherwise seriParam
        // stays empty.
        if (sendHomeworkModel != null) {
            sendHomeworkModel.book_id = bookModel.book_id;
            sendHomeworkModel.courses_id = bookInfoModel.code;
            sendHomeworkModel.type = bookModel.type;
            sendHomeworkModel.book_name = bookModel.name;
            sendHomeworkModel.course_name = bookInfoModel.name;
            sendHomeworkModel.level = bookInfoModel.level;
            seriParam.put("send_homework", sendHomeworkModel);

        }
        Class<?> cls = SendHomeworkActivity.class;

        Utily.go2Activity(context, cls, params, seriParam);
    }

    @Override
    public void dataLongItemClick(int position) {

    }

    @Override
    public BaseAdapter setAdapter() {
        BaseAdapter adapter = new BookInfoAdapter(context, modelList, null,
                listView);
        return adapter;
    }

    @Override
    public String setProcessURL() {
        return Constant.RequestUrl.BOOK_DETAIL_URL;
    }

    @Override
    public HashMap<String, String> setParams() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("bid", book_id);
        return param;
    }

    @Override
    public Class<?> setModelClass() {
        return null;
    }

    @Override
    public List<Model> parseDataJson(JSONObject jsonObject) {
        List<Model> dataList = null;
        try {
            if (jsonObject.has("data")) {
                JSONObject object = new JSONObject(jsonObject.get("data")
                        .toString());
                bookModel = parseJson.getBookModelFromjson(object);
            }
            if (bookModel != null) {
                dataList = bookModel.bookInfoList;
                initHeadView();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Fills the header from bookModel and must only run after parseDataJson has set it. When
     * is_collect is "1", the label shows the count, e.g. collect_num "12" gives "12人已收藏", on the
     * gray style. Any other value, including null, shows the green "collect" prompt.
     */
    public void initHeadView() {
        text_author.setText("作者是：" + bookModel.author);
        text_name.setText(bookModel.name);
        // 判断是否收藏
        if (bookModel.is_collect != null
                && bookModel.is_collect.equals("1")) {
            hasCollected = true;
            text_collectNumber.setText(bookModel.collect_num + "人已收藏");
            text_collectNumber.setBackgroundResource(R.drawable.gray_cicle);
            text_collectNumber.setTextColor(context.getResources().getColor(
                    R.color.delive_gray_color));
        } else {
            hasCollected = false;
            text_collectNumber.setText("收藏到我的课程");
            text_collectNumber
                    .setBackgroundResource(R.drawable.green_back_cicle);
            text_collectNumber.setTextColor(context.getResources().getColor(
                    R.color.white));
        }
        // 加载网络图片
        Bitmap bm = syncImageLoader.getBitmapFromMemory(bookModel.logo);
        if (bm != null && !bm.isRecycled()) {
            icon.setImageBitmap(bm);
        } else {
            syncImageLoader.loadImage(0, bookModel.logo, imageLoadListener,
                    icon, 1);
        }
        // The click listener is attached only here, after bookModel exists, so onClick never reads
        // a null bookModel.
        text_collectNumber.setOnClickListener(this);

    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        if (event != null) {
            String msg = event.message;
            if ("sendhomwrok_close_all".equals(msg)) {
                exitThisOnly();
            } else if ("sendhomework_close_normal".equals(msg)) {
                exitThis();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_collect:
                // A user who is not logged in goes to login. A book that is already collected does
                // nothing, so no duplicate request is sent.
                if (SpUtil.isLogin(context)) {
                    // 未收藏
                    if (!"1".equals(bookModel.is_collect)) {
                        String book_id = bookModel.book_id;
                        collectBook(book_id);
                    }

                } else {
                    Utily.go2Activity(context, LoginActivity.class, null, null);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the progress dialog through baseHandler and hides it on both success and error. On a
     * successful response with a "data" object that holds collect_num, it updates bookModel and
     * the label the same way initHeadView does for collected books. "flush_collect" is posted
     * whenever "data" is present, even without collect_num. A failed isCommon check, a parse
     * exception, or a network error each show the failure toast.
     */
    public void collectBook(String book_id) {
        pd.setMessage("正在收藏");
        baseHandler.sendEmptyMessage(SHOWDIALOG);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("bid", book_id);
        ConnectionService.getInstance().serviceConn(
                context,
                Constant.RequestUrl.USER_COLLECT_BOOK_URL,
                param,
                new StringCallBack() {

                    @Override
                    public void getSuccessString(String Result) {
                        baseHandler.sendEmptyMessage(HIDEDIALOG);
                        try {
                            JSONObject jsonObject = new JSONObject(Result);
                            boolean check = parseJson.isCommon(jsonObject);
                            if (check) {
                                if (jsonObject.has("data")) {
                                    JSONObject object = new JSONObject(jsonObject.get("data").toString().trim());
                                    if (object.has("collect_num")) {
                                        String number = object.get("collect_num").toString().trim();
                                        bookModel.collect_num = number;
                                        bookModel.is_collect = "1";
                                        text_collectNumber.setText(bookModel.collect_num + "人已收藏");
                                        text_collectNumber.setBackgroundResource(R.drawable.gray_cicle);
                                        text_collectNumber.setTextColor(context.getResources().getColor(R.color.delive_gray_color));
                                    }
                                    // 发送事件，通知刷新收藏
                                    AnyEventType type = new AnyEventType("flush_collect");
                                    EventBus.getDefault().post(type);
                                }


                            } else {
                                ToastUtils.showCustomToast(context, "收藏失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showCustomToast(context, "收藏失败");
                        }

                    }

                    @Override
                    public void getError() {
                        baseHandler.sendEmptyMessage(HIDEDIALOG);
                        ToastUtils.showCustomToast(context, "收藏失败");
                    }

                });

    }
}
