// Stand-in for XListView's SimpleXListView: a ListView with its own (empty) refresh header row, a pull-down at the top that asks for a refresh, and a "load more" footer that asks for more.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class SimpleXListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private boolean pullRefresh = true, pullLoad, refreshing, loading;
	private TextView footer;
	private float downY = -1;

	public SimpleXListView(Context context) {
		this(context, null);
	}

	public SimpleXListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SimpleXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The header is an empty view, unlike XListView's, which grows with the pull and shows its
		// state; a refresh fires only when a touch lifts over 60 dp below where it went down with
		// the first row showing.
		addHeaderView(new View(context), null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		footer.setPadding(pad, pad, pad, pad);
		footer.setText("查看更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(v -> startLoadMore());
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	private void startLoadMore() {
		if (!pullLoad || loading || listener == null) return;
		loading = true;
		footer.setText("正在加载...");
		listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
			float pulled = ev.getRawY() - downY;
			downY = -1;
			if (pullRefresh && !refreshing && listener != null && getFirstVisiblePosition() == 0
					&& pulled > 60 * getResources().getDisplayMetrics().density) {
				refreshing = true;
				listener.onRefresh();
			}
		}
		return super.onTouchEvent(ev);
	}
}
