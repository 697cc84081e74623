/*
 * Lists either bound students or teachers, chosen by type_role, as a round head icon with a name.
 * With "type_student" each item is cast to BindedStudent, and its note_name, when non-empty,
 * replaces name; any other type casts items to TeacherModel. Each icon is tagged with its position
 * and uses this adapter as its touch listener, so a press on an icon posts an AnyEventType
 * carrying that position to the default EventBus.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.BindedStudent;
import com.zenreren.practice.modle.TeacherModel;
import com.zenreren.practice.view.CircularImage;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyTyperoleAdapter extends MsBaseAdapter implements View.OnTouchListener {
    /**
     * Must match the model class held in modelList, or the cast in bindData throws
     * ClassCastException.
     */
    public String type_role;

    public MyTyperoleAdapter(Context context, List<Model> modelList,
                             CellButtonClickListener cellButtonClickListener, ListView listView, String type) {
        super(context, modelList, cellButtonClickListener, listView);
        type_role = type;
    }

    @Override
    public View bindView(int postion, View convetView, ViewGroup parent) {
        if (convetView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convetView = mLayoutInflater.inflate(R.layout.item_typerole, parent, false);
            viewHolder.icon = (CircularImage) convetView.findViewById(R.id.icon);
            viewHolder.name = (TextView) convetView.findViewById(R.id.name);
            convetView.setTag(viewHolder);
        }
        return convetView;
    }

    @Override
    public void bindData(int postion, View convetView, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convetView.getTag();
        String url = "";
        if ("type_student".equals(type_role)) {
            BindedStudent bindedStudent = (BindedStudent) modelList.get(postion);
            viewHolder.name.setText(bindedStudent.name);
            // Example: name "Li" with note_name "Teacher's pet" displays the note name; an empty
            // or null note keeps "Li".
            if(!TextUtils.isEmpty(bindedStudent.note_name)){
                viewHolder.name.setText(bindedStudent.note_name);
            }
            url = bindedStudent.head_icon;
            // A null id replaces the head icon URL with "s" for both students and teachers.
            if (bindedStudent.id == null) {
                url = "s";
            }
        } else {
            TeacherModel teacherModel = (TeacherModel) modelList.get(postion);
            viewHolder.name.setText(teacherModel.name);
            url = teacherModel.head_icon;
            if (teacherModel.id == null) {
                url = "s";
            }
        }
        // The text color is set on every bind, so each row, reused or new, ends up black.
        viewHolder.name.setTextColor(Color.BLACK);
        Bitmap bm = syncImageLoader.getBitmapFromMemory(url);
        if (bm != null && !bm.isRecycled()) {
            viewHolder.icon.setImageBitmap(bm);
        } else {
            syncImageLoader.loadImage(postion, url, imageLoadListener, viewHolder.icon, 1);
        }

        // Re-tagged on every bind so a recycled icon reports the row it now shows, not the one it
        // was inflated for.
        viewHolder.icon.setTag(postion);
        viewHolder.icon.setOnTouchListener(this);

    }

    @Override
    public void bindEvent(int postion, View convetView, ViewGroup parent) {
    }

    class ViewHolder {
        public CircularImage icon;
        public TextView name;
    }

    /**
     * Only ACTION_DOWN is handled, and the id check skips any view that is not the icon. Returning
     * false leaves the touch unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v != null && v.getId() == R.id.icon) {
                    int position = (Integer) v.getTag();
                    // The position goes as a string, so row 3 is sent as "3", together with the
                    // event code 6.
                    AnyEventType anyEventType = new AnyEventType(position + "", 6);
                    EventBus.getDefault().post(anyEventType);
                }
                break;
        }
        return false;
    }


}
