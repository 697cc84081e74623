/*
 * Builds a course library screen with three BookFragment pages shown in a ViewPager, kept in step
 * with a TitleIndicator header. Each page gets the same student id and optional homework model,
 * but a different book_series value. An InstrumentFragment in the instrument container reports the
 * chosen instrument through onChooseInstrument, which stores it in the static type field and asks
 * all three pages to reload. A search field opens SearchBookActivity with the trimmed text, either
 * from the keyboard action or from a search button that fades in and out as the field becomes
 * non-empty or empty. initView must run before the pager callbacks, since they use the views and
 * title it sets up.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.SearchBookActivity;
import com.zenreren.practice.adapter.FragmentsAdapter;
import com.zenreren.practice.base.BaseFragment;
import com.zenreren.practice.modle.SendHomeworkModel;
import com.zenreren.practice.utily.Utily;
import com.zenreren.practice.view.TabInfo;
import com.zenreren.practice.view.TitleIndicator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课程，曲库tab
 *
 */
public class CourseClassFragment extends BaseFragment implements ViewPager.OnPageChangeListener, InstrumentFragment.ChooseInstrument {
    private TitleIndicator title;
    private EditText text_search;
    private Button btn_search;//搜索按钮
    protected FragmentsAdapter adapter;
    private ViewPager viewPager;

    protected ArrayList<TabInfo> tabs;
    /**
     * Read only in initView to pick the first page. onPageScrollStateChanged keeps overwriting it
     * with the current page.
     */
    private int defaultTab = 0;
    private int curTab = 0;
    private SendHomeworkModel sendHomeworkModel;
    private String student_id;
    /**
     * Static, so one value is shared by every instance. initView resets it to 0 and
     * onChooseInstrument overwrites it.
     */
    public static int type = 0;//乐器种类
    public BookFragment gradFragment;
    public BookFragment popularFragment;
    public BookFragment practiceFragment;


    @Override
    protected int getViewId() {
        return R.layout.fragment_course_class;
    }

    @Override
    protected void initView() {
        // Arguments are optional. Without them student_id stays null and no send_homework is
        // passed on, but the three pages are still built.
        Bundle arg = getArguments();
        if (null != arg) {
            sendHomeworkModel = (SendHomeworkModel) arg.getSerializable("send_homework");
            student_id = arg.getString("student_id");
        }
        // Each page gets its own Bundle with the same student_id. Only book_series differs: "1"
        // for grading, "2" for practice, "3" for popular.
        Bundle bundle = new Bundle();//考级曲库
        bundle.putString("student_id", student_id);
        bundle.putString("book_series", "1");
        Bundle bundle1 = new Bundle();
        bundle1.putString("student_id", student_id);
        bundle1.putString("book_series", "2");
        Bundle bundle2 = new Bundle();
        bundle2.putString("student_id", student_id);
        bundle2.putString("book_series", "3");
        if (null != sendHomeworkModel) {
            bundle.putSerializable("send_homework", sendHomeworkModel);
            bundle1.putSerializable("send_homework", sendHomeworkModel);
            bundle2.putSerializable("send_homework", sendHomeworkModel);
        }

        popularFragment = BookFragment.newInstance(bundle2);
        practiceFragment = BookFragment.newInstance(bundle1);
        gradFragment = BookFragment.newInstance(bundle);

        // Tab order fixes pager positions: 0 is grading (series 1), 1 is practice (series 2), 2 is
        // popular (series 3).
        tabs = new ArrayList<TabInfo>();
        tabs.add(new TabInfo(0, getResources().getString(R.string.library_grading), gradFragment));
        tabs.add(new TabInfo(1, getResources().getString(R.string.library_practice), practiceFragment));
        tabs.add(new TabInfo(2, getResources().getString(R.string.library_popular), popularFragment));
        adapter = new FragmentsAdapter(activity, getChildFragmentManager(), tabs);

        // Reset so a newly built view starts with no instrument filter until InstrumentFragment
        // reports a choice.
        type = 0;
        // Placing the picker through the child fragment manager ties it to this fragment's
        // lifecycle rather than the activity's.
        getChildFragmentManager().beginTransaction().replace(R.id.instrument, InstrumentFragment.getInstance()).commit();

        btn_search = (Button) findViewById(R.id.btn_search);//搜索按钮
        text_search = (EditText) findViewById(R.id.text_search);
        viewPager = (ViewPager) findViewById(R.id.vp_content);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.fragment_viewpager_margin));
        viewPager.setPageMarginDrawable(R.color.app_bg);
        viewPager.setAdapter(adapter);
        // Routes page scroll and selection events to the three callbacks at the end of the class,
        // which drive the title indicator.
        viewPager.setOnPageChangeListener(this);
        text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // When the action comes with a key event, only ACTION_DOWN gets through, so the
                // matching key-up does not open the search a second time. A null event gets
                // through.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                String search_str = text_search.getText().toString().trim();
                if (TextUtils.isEmpty(search_str)) {
                    return false;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("search_str", search_str);
                Utily.go2Activity(activity, SearchBookActivity.class, params, null);
                // Runs once per action (key down only) and opens the search only when the text is
                // not empty. Returning false leaves the editor's own handling of the action in place.
                return false;
            }
        });

        title = (TitleIndicator) findViewById(R.id.vp_title);
        // Must come after setAdapter, because the indicator is bound to the same tabs list and
        // pager.
        title.init(tabs, viewPager);

        try {
            // With three tabs, only defaultTab values 0 to 2 select a page. Any other value throws
            // IndexOutOfBoundsException.
            if (defaultTab < 0 || defaultTab >= tabs.size()) {
                throw new IndexOutOfBoundsException();
            }
            title.setDefaultTab(defaultTab);
            viewPager.setCurrentItem(defaultTab);
        } catch (NullPointerException e) {
            throw e;
        }
        text_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Reads the editor rather than s and trims it, so text made only of spaces counts
                // as empty and hides the button.
                String search = text_search.getText().toString().trim();

                if (search != null) {
                    int length = search.length();
                    // The visibility checks make each fade run only on a change. Typing "a" into
                    // an empty field fades the button in once; further letters do nothing until
                    // the field is emptied again.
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
            public void afterTextChanged(Editable s) {
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Unlike the editor action, this path does not check for empty text. The button is
                // only made visible while the trimmed text is non-empty.
                String search_str = text_search.getText().toString().trim();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("search_str", search_str);
                Utily.go2Activity(activity, SearchBookActivity.class, params, null);

            }
        });


    }

    /**
     * Null or empty c gives type 0; otherwise c is parsed as an int, so a non-numeric value throws
     * NumberFormatException. For example, "3" sets type to 3 and each page gets reflushData("3").
     */
    @Override
    public void onChooseInstrument(String c) {

        //乐器种类发现变化，刷新fragment

        if (TextUtils.isEmpty(c))
            type = 0;
        else
            type = Integer.parseInt(c);
        gradFragment.reflushData(String.valueOf(type));
        practiceFragment.reflushData(String.valueOf(type));
        popularFragment.reflushData(String.valueOf(type));

    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Runs whenever scrolling starts, settles or stops, so defaultTab follows the current
        // page.
        defaultTab = viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int arg0, float positionOffset, int positionOffsetPixels) {
        // Turns page index plus offset into an absolute pixel position. With width 1080, margin
        // 20, page 1 and a 300 px offset, it gives (1080+20)*1+300 = 1400.
        title.onScroll((viewPager.getWidth() + viewPager.getPageMargin()) * arg0 + positionOffsetPixels);

    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the header highlight on the page that became selected.
        title.setCurrentTab(arg0);
        curTab = arg0;
    }

    /**
     * Reload contract keyed by instrument id. onChooseInstrument calls reflushData on the three
     * BookFragment fields directly.
     */
    public interface BookReflush {
        public void reflushData(String instrument_id);
    }
}
