/*
 * Shows the first binding step, whose only button hands off to the hosting BindStudentActivity_New
 * to start sharing.
 */
package com.zenreren.practice.fragment;

import android.view.View;
import android.widget.Button;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.activity.BindStudentActivity_New;
import com.zenreren.practice.base.BaseFragment;

public class BindStudentFragment_step1 extends BaseFragment {
    private Button bt_ask_student;

    @Override
    protected int getViewId() {
        return R.layout.layout_for_bindstudent_step1;
    }

    @Override
    protected void initView() {
        bt_ask_student = (Button) findViewById(R.id.bt_ask_student);
        // The cast assumes the fragment is attached to a BindStudentActivity_New; under any other
        // host a click would throw ClassCastException.
        bt_ask_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BindStudentActivity_New) activity).doShare();
            }
        });
    }

}
