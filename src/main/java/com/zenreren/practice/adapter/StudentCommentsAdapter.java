/*
 * Adapter for a list of student reviews of a teacher. Each row shows the student's avatar, display
 * name, book, chapter, comment, time, a helpfulness tag and a chat button. bindView inflates a row
 * and keeps a ViewHolder in its tag, and bindData reads that holder back and fills it from the
 * StudentCommentOnTeacherBean at the given position. The adapter is itself the click listener for
 * every chat button, and onClick uses the position stored on the button to open
 * PnlSecretaryActivity with a session for that student.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.shinsoft.Model;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.PnlSecretaryActivity;
import com.zenreren.practice.modle.SessionModel;
import com.zenreren.practice.modle.StudentCommentOnTeacherBean;
import com.zenreren.practice.utily.DateTimeFormat;
import com.zenreren.practice.utily.Utily;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class StudentCommentsAdapter extends MsBaseAdapter implements View.OnClickListener {

    public StudentCommentsAdapter(Context context, List<Model> modelList, CellButtonClickListener cellButtonClickListener, ListView mListView) {
        super(context, modelList, cellButtonClickListener, mListView);
        // Keeps the ListView in the listView field as well as passing it to the superclass
        // constructor.
        this.listView = mListView;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A view with id tv_null is treated like no view at all, so an empty placeholder cell is
        // never reused as a review row. Any other recycled view is returned as it is, with its
        // holder already in the tag.
        if (convertView == null || convertView.getId() == R.id.tv_null) {
            //OR maybe a null cell
            ViewHolder viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_student_comment_on_teacher, parent, false);
            viewHolder.iv_student_icon = (ImageView) convertView.findViewById(R.id.iv_student_icon);
            viewHolder.tv_student_name = (TextView) convertView.findViewById(R.id.tv_student_name);
            viewHolder.tv_do_chat = (TextView) convertView.findViewById(R.id.tv_do_chat);
            viewHolder.tv_book = (TextView) convertView.findViewById(R.id.tv_book);
            viewHolder.tv_chapter = (TextView) convertView.findViewById(R.id.tv_chapter);
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.tv_help_level = (TextView) convertView.findViewById(R.id.tv_help_level);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        // This relies on bindView having stored the holder, and each list item must be a
        // StudentCommentOnTeacherBean or the cast throws ClassCastException.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        StudentCommentOnTeacherBean model = (StudentCommentOnTeacherBean) modelList.get(position);
        viewHolder.tv_time.setText(DateTimeFormat.TimeStampToTime_Student_Comment(model.add_time));
        // A non-empty note name takes priority over the student's own name, and onClick applies
        // the same rule.
        if (TextUtils.isEmpty(model.note_name))
            viewHolder.tv_student_name.setText(model.student_name);
        else
            viewHolder.tv_student_name.setText(model.note_name);
        viewHolder.tv_book.setText(model.book_name);
        viewHolder.tv_chapter.setText(model.course_name);
        viewHolder.tv_comment.setText(model.comment);
        // Star "3" gives a green "very helpful" tag and star "2" gives a red "slightly helpful"
        // one. Any other value sets neither the text nor the background.
        if ("3".equals(model.star)) {
            viewHolder.tv_help_level.setText("很有帮助");
            viewHolder.tv_help_level.setBackgroundResource(R.drawable.shape_bg_geen_solid);
        } else if ("2".equals(model.star)) {
            viewHolder.tv_help_level.setBackgroundResource(R.drawable.shape_bg_red_solid);
            viewHolder.tv_help_level.setText("略有帮助");
        }

        loadImage(model.student_head_icon, viewHolder.iv_student_icon);
        // Storing the position on the button lets the one shared listener find which row was
        // tapped.
        viewHolder.tv_do_chat.setTag(position);
        viewHolder.tv_do_chat.setOnClickListener(this);
    }

    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {

    }

    class ViewHolder {
        public ImageView iv_student_icon;
        public TextView tv_student_name;
        public TextView tv_do_chat;
        public TextView tv_book;
        public TextView tv_chapter;
        public TextView tv_comment;
        public TextView tv_help_level;
        public TextView tv_time;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_do_chat) {
            // The tag is unboxed back to the int position that bindData stored.
            int temPos = (int) v.getTag();
            String stuid = ((StudentCommentOnTeacherBean) modelList.get(temPos)).student_id;
            String stuName =((StudentCommentOnTeacherBean) modelList.get(temPos)).student_name;
            String noteName =((StudentCommentOnTeacherBean) modelList.get(temPos)).note_name;
            // For example, an empty note_name with student_name "A" gives a session whose
            // user_name is "A".
            if (TextUtils.isEmpty(noteName))
                noteName=stuName;
            HashMap<String, Serializable> seriParam = new HashMap<String, Serializable>();
            SessionModel mModel = new SessionModel();
            mModel.user_id = stuid;
            mModel.user_name = noteName;
            seriParam.put("session", mModel);
            // The session travels in the map under the key "session", and the third argument is
            // passed as null.
            Utily.go2Activity(mContext, PnlSecretaryActivity.class, null, seriParam);
        }
    }
}
