/*
 * Shows the same trade list as its parent but for records with is_lock=1, displayed with adapter
 * mode 2; the model class and the event-driven refresh are inherited unchanged.
 */
package com.zenreren.practice.fragment;

import android.widget.BaseAdapter;

import com.zenreren.practice.adapter.TradeDetailAdapter_Teacher_ReachDeadLine;
import com.zenreren.practice.utily.Constant;

public class TradeDetailFragment_UnReachDeadLine extends TradeDetailFragment_ReachDeadLine {

    @Override
    public void dataItemClick(int position) {

    }

    @Override
    public BaseAdapter setAdapter() {
        TradeDetailAdapter_Teacher_ReachDeadLine adapter_teacher_reachDeadLine = new TradeDetailAdapter_Teacher_ReachDeadLine(getActivity(), modelList, null, listView);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // Mode 2 is the only difference from the parent's adapter setup.
        adapter_teacher_reachDeadLine.setmModel(2);
        return adapter_teacher_reachDeadLine;
    }

    @Override
    public String setProcessURL() {
        return Constant.RequestUrl.TRADE_DETAIL_TEACHER + "&is_lock=1";
    }
}
