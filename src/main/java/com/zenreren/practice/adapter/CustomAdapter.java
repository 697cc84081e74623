/*
 * Shows teachers in a RecyclerView, each with a name and a head image drawn in two stacked image
 * views. The row at currentPosition shows only the background image, and every other row shows
 * only the normal image. A head_icon of "1" to "4" picks a bundled level picture. Any other value
 * is treated as an image path and loaded through SyncImageLoader, using the memory cache first and
 * otherwise an async load. A late async result is dropped when the view now shows a different
 * path. Tapping the head image selects that row, redraws the list and posts an AnyEventType with
 * the row position as text.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.utily.SyncImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * this CustomAdapter dont inheir MsBaseAdapter
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> implements View.OnClickListener {

    private static final String TAG = "CustomAdapter";

    /**
     * Created in the constructor from the given context and shared by every row's image loads.
     */
    public SyncImageLoader syncImageLoader;
    /**
     * Looks up the name view and both head image views once per inflated item, and keeps the root
     * view as well.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final ImageView imageView;
        private final ImageView imageView_bg;
        private View view;

        public ViewHolder(View v) {
            super(v);
            // This listener on the whole item has an empty body. Selection only comes from the
            // head image listener set in onBindViewHolder.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            textView = (TextView) v.findViewById(R.id.tv_teachername);
            imageView = (ImageView) v.findViewById(R.id.iv_userhead);
            imageView_bg = (ImageView) v.findViewById(R.id.iv_userhead_bg);
            view = v;
        }

        public TextView getTextView() {
            return textView;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public ImageView getImageView_bg() {
            return imageView_bg;
        }

        public View getView() {
            return view;
        }
    }

    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * the caller makes to that list show up after a refresh.
     */
    private List<TeacherModel> mTeachers = new ArrayList<TeacherModel>();

    public CustomAdapter(List<TeacherModel> mTeachers,Context context) {
        this.mTeachers=mTeachers;
        syncImageLoader = new SyncImageLoader(context);
        this.context=context;

    }

    /**
     * Starts at 0, so the first teacher appears selected on the first bind.
     */
    private int currentPosition = 0;

    private Context context;

    /**
     * A cached, unrecycled bitmap is shown at once. Otherwise the async callback is forwarded to
     * imageLoadListener, but only while iv's keyed tag still equals the requested path.
     */
    public void loadImage(String path, ImageView iv) {

        // The path requested last for iv; a late result for any other path is dropped.
        iv.setTag(R.id.iv_userhead, path);
        // Final copy so the anonymous listener can compare against the path of this particular
        // request.
        final String requested = path;
        Bitmap bm = syncImageLoader.getBitmapFromMemory(path);
        if (bm != null && !bm.isRecycled()) {
            iv.setImageBitmap(bm);
        } else {
            syncImageLoader.loadImage(-1, path, new SyncImageLoader.OnImageLoadListener() {

                @Override
                public void onImageLoad(Integer t, Bitmap bm, View parent) {
                    if (isCurrent(parent, requested)) {
                        imageLoadListener.onImageLoad(t, bm, parent);
                    }
                }

                @Override
                public void onError(Integer t, View parent) {
                    if (isCurrent(parent, requested)) {
                        imageLoadListener.onError(t, parent);
                    }
                }
            }, iv, 1);
        }

    }

    /**
     * A null view passes the check, and imageLoadListener then ignores a null parent. A null path
     * matches only a null tag. For example, if a view asked for "a.png" and was rebound to
     * "b.png", a late "a.png" result sees the tag "b.png" and is dropped.
     */
    private static boolean isCurrent(View v, String path) {
        if (v == null) {
            return true;
        }
        Object tag = v.getTag(R.id.iv_userhead);
        return path == null ? tag == null : path.equals(tag);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_userhead) {
            // The unkeyed tag holds the Integer position set in onBindViewHolder. It is separate
            // from the keyed tag R.id.iv_userhead, which holds the path.
            int positon = (Integer) v.getTag();
            currentPosition = positon;
            // A full refresh is needed because both the old and the new selected rows must swap
            // which image view is visible.
            notifyDataSetChanged();
            // The position is sent as decimal text, for example row 3 becomes "3".
            AnyEventType type = new AnyEventType(positon + "", 7);
            EventBus.getDefault().post(type);
        }

    }


    /**
     * Shows the loaded bitmap, or falls back to ic_launcher when the bitmap is null or recycled or
     * the load fails. The cast holds because loadImage only passes ImageViews.
     */
    public SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

        @Override
        public void onImageLoad(Integer t, Bitmap bm, View parent) {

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

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_teacher, viewGroup, false);

        return new ViewHolder(v);
    }

    int i=0;
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Both image views get the same picture, so the selected row just shows the background
        // copy. INVISIBLE still keeps each view's layout space.
        if (currentPosition == position) {
            viewHolder.getImageView_bg().setVisibility(View.VISIBLE);
            viewHolder.getImageView().setVisibility(View.INVISIBLE);
        }else {
            viewHolder.getImageView_bg().setVisibility(View.INVISIBLE);
            viewHolder.getImageView().setVisibility(View.VISIBLE);
        }
        TeacherModel model = mTeachers.get(position);
        // Tagging here means an older load still pending for a recycled view fails isCurrent, even
        // when this row uses a bundled level picture and never calls loadImage.
        viewHolder.getImageView().setTag(R.id.iv_userhead, model.head_icon);
        viewHolder.getImageView_bg().setTag(R.id.iv_userhead, model.head_icon);
        viewHolder.getTextView().setText(mTeachers.get(position).name);
        // Values "1" to "4" map to teacher_level_00 to teacher_level_03 and need no loading.
        if("1".equals(model.head_icon)) {
            viewHolder.getImageView().setImageResource(R.mipmap.teacher_level_00);
            viewHolder.getImageView_bg().setImageResource(R.mipmap.teacher_level_00);
        }else if("2".equals(model.head_icon)) {
            viewHolder.getImageView().setImageResource(R.mipmap.teacher_level_01);
            viewHolder.getImageView_bg().setImageResource(R.mipmap.teacher_level_01);
        }else if("3".equals(model.head_icon)) {
            viewHolder.getImageView().setImageResource(R.mipmap.teacher_level_02);
            viewHolder.getImageView_bg().setImageResource(R.mipmap.teacher_level_02);
        }else if("4".equals(model.head_icon)) {
            viewHolder.getImageView().setImageResource(R.mipmap.teacher_level_03);
            viewHolder.getImageView_bg().setImageResource(R.mipmap.teacher_level_03);
        }else {
            loadImage(mTeachers.get(position).head_icon, viewHolder.getImageView());
            loadImage(mTeachers.get(position).head_icon, viewHolder.getImageView_bg());
        }
        // Sets the position in the unkeyed tag, which onClick reads back.
        viewHolder.imageView.setTag(position);
        viewHolder.imageView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return mTeachers.size();
    }

}
