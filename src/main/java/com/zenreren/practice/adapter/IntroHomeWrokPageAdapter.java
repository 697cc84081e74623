/*
 * Pages a single DrawView for the homework guide: getCount is 1, so only the first view of the
 * given list is shown. instantiateItem gives that view the decoded teach_play image as its canvas
 * background at the constructor's width and height, enables its options and adds it to the
 * ViewPager, returning the view itself as the page key. setPrimaryItem records the current page in
 * mCurrentView and in the public viewGroup map keyed by position.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.view.DrawView;

import java.util.HashMap;
import java.util.List;

/**
 *
 *         作业引导页的pageradapter
 */

public class IntroHomeWrokPageAdapter extends PagerAdapter {

    private Context context;

    /**
     * Only index 0 is requested, since getCount is 1, so the list must hold at least one view.
     */
    private List<DrawView> mImageViews;

    private View mCurrentView;
    /**
     * Null until the first setPrimaryItem call, which creates it.
     */
    public HashMap<Integer, View> viewGroup;
    private int width;
    private int height;
    private boolean optionEnable;

    public IntroHomeWrokPageAdapter(Context context, List<DrawView> mImageViews, int width, int height) {
        super();
        this.context = context;
        this.mImageViews = mImageViews;
        this.width = width;
        this.height = height;

    }
    @Override
    public int getCount() {
     return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself, so identity comparison is enough.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentView = (View) object;
        if(viewGroup==null){
            viewGroup=new HashMap<>();
        }
        viewGroup.put(position, (View) object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // 页面不从容器中移除
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        DrawView view = mImageViews.get(position);
        // The background image is decoded again on each call.
        Bitmap bm=BitmapFactory.decodeResource(context.getResources(), R.mipmap.teach_play);
        view.setCanvasBg(bm,width,height);
        view.setOptionEnable(true);
        ((ViewPager) container).addView(view);
        return view;

    }
}
