/*
 * Shows BookModel rows with a title, an author line and a logo. In search mode it marks the rows
 * that do not match the search text. The title uses name and falls back to book_name. When type is
 * "book_search" and searchStr is non-empty, text_state is shown only for books whose name and
 * author both lack searchStr; in every other case it stays hidden. Callers set the public type and
 * searchStr fields before the rows are bound.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.BookModel;
import com.zenreren.practice.utily.SyncImageLoader;

import java.util.List;

public class MyCollectAdapter extends MsBaseAdapter {
    /**
     * Matched with String.contains, so the test is case-sensitive and looks for a substring.
     */
    public String searchStr;
    public String type;//区分是从哪里到 我的book详情的，如果是book_search进入的，需要传searshStr过来，为了这是否是搜索的，搜索的为他人的

    public MyCollectAdapter(Context context, List<Model> modelList,
                            CellButtonClickListener cellButtonClickListener, ListView listView) {
        super(context, modelList, cellButtonClickListener, listView);
        // Replaces the loader created by the base constructor, so this adapter's images load and
        // cache through the new instance.
        this.syncImageLoader = new SyncImageLoader(context);
        // Stored here because the base constructor does not keep its listView argument.
        this.listView = listView;
    }

    @Override
    public View bindView(int postion, View convetView, ViewGroup parent) {
        if (convetView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convetView = mLayoutInflater.inflate(R.layout.item_book, parent, false);
            viewHolder.icon = (ImageView) convetView.findViewById(R.id.book_icon);
            viewHolder.text_author = (TextView) convetView.findViewById(R.id.book_author);
            viewHolder.text_title = (TextView) convetView.findViewById(R.id.book_title);
            viewHolder.text_state = (TextView) convetView.findViewById(R.id.text_state);
            convetView.setTag(viewHolder);
        }
        return convetView;
    }

    @Override
    public void bindData(int postion, View convetView, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convetView.getTag();
        BookModel model = (BookModel) modelList.get(postion);
        if (model.name != null)
            viewHolder.text_title.setText(model.name);
        else if (model.book_name != null)
            viewHolder.text_title.setText(model.book_name);
        // R.string.author is expected to hold a "#" for the author; String.valueOf turns a null
        // author into the text "null".
        viewHolder.text_author.setText(mContext.getResources().getString(R.string.author).replace("#", String.valueOf(model.author)));
        Bitmap bm = syncImageLoader.getBitmapFromMemory(model.logo);
        if (bm != null && !bm.isRecycled()) {
            viewHolder.icon.setImageBitmap(bm);
        } else {
            // The row position goes to the loader as its first argument; the result is delivered
            // to the base imageLoadListener.
            syncImageLoader.loadImage(postion, model.logo, imageLoadListener, viewHolder.icon, 1);
        }
        // 0 means no search is active, 1 means the book matches searchStr, and 2 means it does
        // not.
        int hasSatus = 0;
        if ("book_search".equals(type)) {
            //说明是在搜索界面那里点击跳转进来的
            if (searchStr == null || searchStr.equals(""))
                hasSatus = 0;
            else {
                // Example: with searchStr "ab", a book named "cabd" gives 1. A book whose name and
                // author both lack "ab" stays at 2.
                hasSatus = 2;
                if (model.name != null && model.name.contains(searchStr)) {
                    hasSatus = 1;
                } else if (model.author != null && model.author.contains(searchStr)) {
                    hasSatus = 1;
                }
            }
        }

        // Only the no-match case (2) shows text_state; both no search and a match hide it.
        if (hasSatus == 0)
            viewHolder.text_state.setVisibility(View.GONE);
        else if (hasSatus == 2)
            viewHolder.text_state.setVisibility(View.VISIBLE);
        else
            viewHolder.text_state.setVisibility(View.GONE);
    }

    @Override
    public void bindEvent(int postion, View convetView, ViewGroup parent) {
    }

    class ViewHolder {
        public ImageView icon;
        public TextView text_author;
        public TextView text_title;
        public TextView text_state;
    }

}
