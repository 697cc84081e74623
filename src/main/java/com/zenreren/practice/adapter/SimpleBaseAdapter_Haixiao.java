/*
 * Base for adapters that only need to build rows: subclasses must supply bindView, and bindData
 * and bindEvent do nothing unless overridden. Both constructors pass their arguments straight to
 * MsBaseAdapter.
 */
package com.zenreren.practice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.shinsoft.Model;

import com.zenreren.practice.modle.MsBaseAdapterConstrustBean;

import java.util.List;

public abstract class SimpleBaseAdapter_Haixiao extends MsBaseAdapter {
    public SimpleBaseAdapter_Haixiao(Context context, List<Model> modelList, CellButtonClickListener cellButtonClickListener,
                             ListView lv) {
        super(context, modelList, cellButtonClickListener, lv);
    }

    public SimpleBaseAdapter_Haixiao(MsBaseAdapterConstrustBean bbb) {
        super(bbb);
    }

    @Override
    public abstract View bindView(int position, View convertView, ViewGroup parent);

    /**
     * Empty here, so a subclass that does not override it must fill its views inside bindView.
     */
    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {

    }

    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {

    }
}
