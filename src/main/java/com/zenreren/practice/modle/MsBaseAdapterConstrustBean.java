/*
 * Groups a context, inflater, model list, list view and MsBaseAdapter cell-button listener in one
 * object so they can be passed together.
 */
package com.zenreren.practice.modle;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import cn.shinsoft.Model;

import com.zenreren.practice.adapter.MsBaseAdapter;

import java.util.List;

public class MsBaseAdapterConstrustBean {
    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public List<Model> modelList;
    public ListView listView;
    public MsBaseAdapter.CellButtonClickListener cellButtonClickListener;
}
