/*
 * Provides a shared list-adapter base. Its getView runs three subclass hooks in a fixed order:
 * bindView returns a reused or newly inflated row, bindData fills it for the position, and
 * bindEvent attaches listeners. Row data comes from modelList, so getCount and getItem give 0 and
 * null when that list is null. Images go through one SyncImageLoader: loadImage tries its memory
 * cache and otherwise starts an asynchronous load whose result arrives in imageLoadListener.
 * destroyAdapter drops the inflater and context, so rows cannot be inflated after it.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.MsBaseAdapterConstrustBean;
import com.zenreren.practice.utily.SyncImageLoader;

import java.util.List;

/**
 * Subclasses must return a non-null View from bindView, because getView passes that view straight
 * to bindData and bindEvent.
 */
public abstract class MsBaseAdapter extends BaseAdapter {
    public CellButtonClickListener cellButtonClickListener;
    public List<Model> modelList;
    public LayoutInflater mLayoutInflater;
    /**
     * cellButtonClick reports this value as the position, not the position of the row that was
     * clicked; it starts at 0.
     */
    public int selected_position;
    public Context mContext;
    public SyncImageLoader syncImageLoader;
    public ListView listView;

    public interface CellButtonClickListener {
        /**
         * 执行点击事件
         *
         * @param view
         * @param position
         */
        void buttonClick(View view, int position);
    }

    /**
     * 绑定条目传递过来的数据
     *
     * @param postion    position
     * @param convetView convetView
     * @param parent
     */
    public abstract void bindData(int postion, View convetView, ViewGroup parent);

    /**
     * 对条目控件绑定点击事件
     *
     * @param convetView
     */
    public abstract void bindEvent(int postion, View convetView, ViewGroup parent);

    /**
     * 绑定具体条目的view
     *
     * @param convetView
     */
    public abstract View bindView(int postion, View convetView, ViewGroup parent);

    /**
     * Only the context and the list are stored here, along with an inflater and a new image
     * loader. Subclasses that need listView assign it themselves, as MyCollectAdapter and
     * PeipeiAdapter do.
     */
    public MsBaseAdapter(Context context, List<Model> modelList,
                         CellButtonClickListener cellButtonClickListener, ListView listView) {
        this.mContext = context;
        this.modelList = modelList;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.syncImageLoader = new SyncImageLoader(context);
    }

    /**
     * Unpacks the bean's fields into the main constructor; a null bean throws
     * NullPointerException.
     */
    public MsBaseAdapter(MsBaseAdapterConstrustBean bean) {
        this(bean.mContext, bean.modelList, bean.cellButtonClickListener,
                bean.listView);
    }

    @Override
    public int getCount() {
        return (modelList != null) ? modelList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (modelList != null) ? modelList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The order matters: bindData and bindEvent read the ViewHolder that bindView stored in
        // the row's tag.
        View view = bindView(position, convertView, parent);
        bindData(position, view, parent);
        bindEvent(position, view, parent);
        return view;
    }

    /**
     * After this call any bindView that inflates a row would fail on the null inflater. The image
     * loader and modelList are left as they are.
     */
    public void destroyAdapter() {
        if (mLayoutInflater != null) {
            mLayoutInflater = null;
        }
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * 按钮点击事件
     */
    View.OnClickListener cellButtonClick = new View.OnClickListener() {

        // One listener shared by every row; it forwards selected_position and does nothing while
        // no CellButtonClickListener is set.
        @Override
        public void onClick(View v) {
            if (cellButtonClickListener != null) {
                cellButtonClickListener.buttonClick(v, selected_position);
            }
        }
    };

    /**
     * 先从内存缓存取图片，没有则异步加载
     */
    public void loadImage(String pic_url, ImageView iv) {
        Bitmap bm = syncImageLoader.getBitmapFromMemory(pic_url);
        // A recycled bitmap cannot be drawn, so a cache hit is used only while it is still live;
        // otherwise the image is loaded again.
        if (bm != null && !bm.isRecycled()) {
            iv.setImageBitmap(bm);
        } else {
            // Passes -1 where the subclasses pass the row position as the first argument; the
            // result is delivered to imageLoadListener with iv as its view.
            syncImageLoader.loadImage(-1, pic_url, imageLoadListener, iv, 1);
        }
    }

    /**
     * 同步加载图片工具的回调
     */
    public SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

        @Override
        public void onImageLoad(Integer t, Bitmap bm, View view) {
            // The view is the one handed to loadImage and is cast to ImageView; a null or recycled
            // bitmap falls back to the launcher icon.
            if (view != null) {
                if (bm != null && !bm.isRecycled()) {
                    ((ImageView) view).setImageBitmap(bm);
                } else {
                    ((ImageView) view).setImageResource(R.mipmap.ic_launcher);
                }
            }
        }

        @Override
        public void onError(Integer t, View view) {
            // A failed load shows the same launcher icon as the fallback.
            if (view != null) {
                ((ImageView) view).setImageResource(R.mipmap.ic_launcher);
            }
        }
    };

}
