// Stand-in for the support library's RecyclerView: a scrolling row or column with one view holder per adapter item; notifyDataSetChanged rebuilds it.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Lays out every adapter item at once in a LinearLayout inside a scroll view, rebuilding the whole
 * list on each setAdapter, setLayoutManager or notifyDataSetChanged, unlike RecyclerView, which
 * lays out only visible items through its layout manager.
 */
public class RecyclerView extends FrameLayout {
	private LayoutManager layoutManager;
	private Adapter adapter;
	private FrameLayout scroller;
	private LinearLayout items;

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLayoutManager(LayoutManager layoutManager) {
		this.layoutManager = layoutManager;
		rebuild();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.owner = null;
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.owner = this;
		}
		rebuild();
	}

	/** Keeps the scroll container while the orientation stays, so a rebuild keeps the scroll position. */
	@SuppressWarnings("unchecked")
	void rebuild() {
		LinearLayoutManager llm = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
		boolean horizontal = llm != null && llm.orientation == LinearLayoutManager.HORIZONTAL;
		if (scroller == null || (scroller instanceof HorizontalScrollView) != horizontal) {
			removeAllViews();
			scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
			items = new LinearLayout(getContext());
			items.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			scroller.addView(items, new LayoutParams(horizontal ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
					horizontal ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
			addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		items.removeAllViews();
		if (adapter == null) {
			return;
		}
		boolean reverse = llm != null && llm.reverseLayout;
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// Each rebuild creates a new holder for every item with view type 0, unlike
			// RecyclerView, which recycles holders and asks getItemViewType.
			ViewHolder holder = adapter.onCreateViewHolder(items, 0);
			adapter.onBindViewHolder(holder, i);
			items.addView(holder.itemView, reverse ? 0 : items.getChildCount());
		}
	}

	public static abstract class Adapter<VH extends ViewHolder> {
		RecyclerView owner;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public final void notifyDataSetChanged() {
			if (owner != null) {
				owner.rebuild();
			}
		}
	}

	public static abstract class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public static abstract class LayoutManager {
	}
}
