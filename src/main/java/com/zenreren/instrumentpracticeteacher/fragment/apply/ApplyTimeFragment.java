/*
 * Shows a list of application time entries, with a total amount in a header label. The caller
 * passes the entries and the total through setData before the view is built. onCreateView then
 * attaches the inner adapter and fills the label, and the adapter reads the same list for its
 * rows.
 */
package com.zenreren.instrumentpracticeteacher.fragment.apply;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreren.instrumentpracticestuendtnew.R;
import com.zenreren.instrumentpracticeteacher.entity.ApplyTimesInfo;

import java.util.List;

public class ApplyTimeFragment extends Fragment {

	private ListView mListView = null;
	private TextView applyMoney = null;
	private List<ApplyTimesInfo> infos = null;
	private MyAdapter mAdapter = null;
	/**
	 * Substituted for the # marker in the apply_type_money string when the view is built.
	 */
	private String allMoney;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.apply_list, null);
		mListView = (ListView) view.findViewById(R.id.apply_list);
		mListView.setDividerHeight(0);
		applyMoney = (TextView) view.findViewById(R.id.money);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		applyMoney.setText(getString(R.string.apply_type_money).replace("#", allMoney));
		return view;
	}

	/**
	 * Only stores the references, and the label takes allMoney when the view is created, so call
	 * this before the fragment's view is built.
	 */
	public void setData(List<ApplyTimesInfo> infos, String allMoney) {
		this.infos = infos;
		this.allMoney = allMoney;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so no rows are shown until setData supplies entries.
			return infos == null ? 0 : infos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ApplyTimesInfo info = infos.get(position);
			Holder holder;
			// Rows are recycled: a view is inflated only when none is offered, and its two
			// TextViews are cached in a Holder tag so that reuse skips findViewById.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(getActivity(),
						R.layout.apply_time_list_item, null);
				holder.account = (TextView) convertView
						.findViewById(R.id.money);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.account.setText(info.amount);
			holder.time.setText(info.count);
			return convertView;
		}

		class Holder {
			public TextView account;
			public TextView time;
		}

	}

}
