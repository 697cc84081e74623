/*
 * Builds the pages of an image pager: each page is a fragment showing one picture chosen by its
 * page number and the user's role. newInstance stores the number in the arguments, so it survives
 * the fragment being recreated; onCreate reads it back, and onCreateView then picks the image.
 */
package com.zenreren.practice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.practice.utily.Constant;

public class ViewPagerFragment extends Fragment {
    int mNum;

    /**
     * Create a new instance of ViewPagerFragment, providing "num"
     * as an argument.
     */
    public static ViewPagerFragment newInstance(int num) {
        ViewPagerFragment f = new ViewPagerFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    /**
     * When creating, retrieve this instance's number from its arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the page number defaults to 1, which is the second image.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
    }

    /**
     * The Fragment's UI is a single image chosen by its page number
     * and by whether the user is a teacher.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_replay_teaching, container, false);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_main);
        // Teachers have six pages, numbered 0 to 5, and students seven, numbered 0 to 6; any other
        // number leaves whatever image the layout itself sets.
        if (Constant.isTeacher()) {
            switch (mNum) {
                case 0:
                    iv.setImageResource(R.mipmap.teacher1);
                    break;
                case 1:
                    iv.setImageResource(R.mipmap.teacher2);
                    break;
                case 2:
                    iv.setImageResource(R.mipmap.teacher3);
                    break;
                case 3:
                    iv.setImageResource(R.mipmap.teacher4);
                    break;
                case 4:
                    iv.setImageResource(R.mipmap.teacher5);
                    break;
                case 5:
                    iv.setImageResource(R.mipmap.teacher6);
                    break;
            }
        } else {
            switch (mNum) {
                case 0:
                    iv.setImageResource(R.mipmap.student1);
                    break;
                case 1:
                    iv.setImageResource(R.mipmap.student2);
                    break;
                case 2:
                    iv.setImageResource(R.mipmap.student3);
                    break;
                case 3:
                    iv.setImageResource(R.mipmap.student4);
                    break;
                case 4:
                    iv.setImageResource(R.mipmap.student5);
                    break;
                case 5:
                    iv.setImageResource(R.mipmap.student6);
                    break;
                case 6:
                    iv.setImageResource(R.mipmap.student7);
                    break;
            }
        }
        return v;
    }

}
