/*
 * Lists a teacher's trade records whose lock flag is 0, using the base list fragment for loading
 * and pull-to-refresh. The base class gets from these overrides the URL to request, the model
 * class for each row and the adapter, which runs in mode 1.
 */
package com.zenreren.practice.fragment;

import android.widget.BaseAdapter;

import com.zenreren.practice.adapter.TradeDetailAdapter_Teacher_ReachDeadLine;
import com.zenreren.practice.base.SimpleBaseListFragment;
import com.zenreren.practice.modle.AnyEventType;
import com.zenreren.practice.modle.TeacherTradeDetailModel;
import com.zenreren.practice.utily.Constant;

public class TradeDetailFragment_ReachDeadLine extends SimpleBaseListFragment {

    @Override
    public void dataItemClick(int position) {

    }

    @Override
    public BaseAdapter setAdapter() {
        TradeDetailAdapter_Teacher_ReachDeadLine adapter_teacher_reachDeadLine = new TradeDetailAdapter_Teacher_ReachDeadLine(getActivity(), modelList, null, listView);
        adapter_teacher_reachDeadLine.setmModel(1);
        // Dividers are removed so that the rows sit flush against each other.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        return adapter_teacher_reachDeadLine;
    }

    @Override
    public String setProcessURL() {
        // is_lock=0 is appended with "&", so the URL constant must already hold a query string.
        return Constant.RequestUrl.TRADE_DETAIL_TEACHER + "&is_lock=0";
    }

    @Override
    public Class<?> setModelClass() {
        return TeacherTradeDetailModel.class;
    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        super.onEventMainThread(event);
        // An event with this message starts a fresh pull-to-refresh load, once the refresh list
        // view exists.
        if ("refreshMoneyMyIncome".equals(event.message)) {
            if (refreshListView != null) {
                pullToReflush(refreshListView);
            }
        }
    }
}
