/*
 * Provides a vertical container that lets a scrollable child be pulled down from its top or up
 * from its bottom to ask for a refresh. It stacks a header, the refreshable view and a footer, and
 * the two indicators sit just outside the visible area. A drag scrolls the whole container to
 * reveal one of them, and releasing far enough enters the refreshing state and calls the listener.
 * Subclasses supply the child and say when it is at either end, and touches are ignored while
 * refreshing. Whoever started the refresh must call onRefreshComplete to hide the indicator and
 * accept drags again.
 */
package com.zenreren.practice.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenreren.practice.callbacks_and_listeners.CustomScrollListener;
import com.zenreren.practice.callbacks_and_listeners.TouchInterFace;

/**
 * 下拉刷新/上拉加载的容器：竖直排列 头部提示、可刷新的view、底部提示。
 * 头部和底部用负的外边距藏在可见区域外，拖动时整个容器滚动把它们露出来。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * canPullStart and canPullEnd are what onInterceptTouchEvent checks before starting a drag, so
	 * DISABLED never starts one and BOTH allows either direction.
	 */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Finger travel is divided by this before scrolling, so a 240px drag moves the content 120px.
	 */
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing = false;
	private boolean mIsBeingDragged = false;
	/**
	 * Records whether the header (true) or the footer (false) is in use; it is set when a drag
	 * starts and again in startRefreshing, and onTouchEvent reads it to pick the layout and the
	 * scroll sign.
	 */
	private boolean mPullFromStart = true;
	/**
	 * Set on ACTION_DOWN while intercepting; onTouchEvent measures the pull from this same point,
	 * so the slop distance counts toward the pull.
	 */
	private float mInitialY;
	private int mTouchSlop;
	/**
	 * The height of the header and footer, and also the scroll distance needed to trigger a
	 * refresh.
	 */
	private int mLoadingSize;
	/**
	 * Lets addView tell the children that init adds itself apart from children added later, such
	 * as those declared inside this view in a layout file.
	 */
	private boolean mInited = false;

	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	protected TouchInterFace touchInterFace;
	protected CustomScrollListener customScrollListener;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels; for example, density 2.0 gives 120px.
		mLoadingSize = (int) (60 * context.getResources().getDisplayMetrics().density);

		mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多");
		mRefreshableView = createRefreshableView(context, attrs);

		LayoutParams header = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize);
		// The negative top margin pushes the header fully above the top edge, and scrolling to
		// -mLoadingSize brings it into view.
		header.topMargin = -mLoadingSize;
		super.addView(mHeaderLayout, -1, header);
		// Height 0 with weight 1 makes the refreshable view take all the remaining height, since
		// the header and footer cancel their own height with negative margins.
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		LayoutParams footer = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize);
		// The footer hangs below the bottom edge, and a scroll of +mLoadingSize shows it.
		footer.bottomMargin = -mLoadingSize;
		super.addView(mFooterLayout, -1, footer);
		mInited = true;
	}

	/**
	 * 布局文件中写在本view内的子view加到可刷新的view里（如ScrollView的内容）
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Once init is done, children go into the refreshable view when it is a ViewGroup;
		// otherwise they become direct children of this layout.
		if (mInited && mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的view已滚到顶部，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新的view已滚到底部，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Setting either kind of listener clears the other, so startRefreshing calls exactly one of
	 * them.
	 */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * Each call returns a new forwarder, but every setting is stored in the header and footer, so
	 * all settings apply to both.
	 */
	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLayout.setLastUpdatedLabel(label);
				mFooterLayout.setLastUpdatedLabel(label);
			}

			public void setLoadingDrawable(Drawable drawable) {
				mHeaderLayout.setLoadingDrawable(drawable);
				mFooterLayout.setLoadingDrawable(drawable);
			}

			public void setPullLabel(CharSequence pullLabel) {
				mHeaderLayout.setPullLabel(pullLabel);
				mFooterLayout.setPullLabel(pullLabel);
			}

			public void setRefreshingLabel(CharSequence refreshingLabel) {
				mHeaderLayout.setRefreshingLabel(refreshingLabel);
				mFooterLayout.setRefreshingLabel(refreshingLabel);
			}

			public void setReleaseLabel(CharSequence releaseLabel) {
				mHeaderLayout.setReleaseLabel(releaseLabel);
				mFooterLayout.setReleaseLabel(releaseLabel);
			}

			public void setTextTypeface(Typeface tf) {
				mHeaderLayout.setTextTypeface(tf);
				mFooterLayout.setTextTypeface(tf);
			}
		};
	}

	/**
	 * 代码触发刷新：显示刷新提示并回调监听（只允许上拉时按上拉回调）
	 */
	public void setRefreshing() {
		if (!mRefreshing) {
			// A refresh started from code uses the footer only in PULL_FROM_END; every other mode,
			// DISABLED included, uses the header.
			startRefreshing(mMode != Mode.PULL_FROM_END);
		}
	}

	/** 数据加载结束，收起刷新提示 */
	public void onRefreshComplete() {
		// Does nothing unless a refresh is running; it resets both labels and scrolls back to 0,
		// hiding whichever indicator was shown.
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderLayout.reset();
			mFooterLayout.reset();
			scrollToY(0);
		}
	}

	/**
	 * mRefreshing is set before the listener runs, so a listener that calls setRefreshing is
	 * ignored; a listener may call onRefreshComplete at once to end the refresh.
	 */
	private void startRefreshing(boolean fromStart) {
		mRefreshing = true;
		mPullFromStart = fromStart;
		if (fromStart) {
			mHeaderLayout.refreshing();
			scrollToY(-mLoadingSize);
		} else {
			mFooterLayout.refreshing();
			scrollToY(mLoadingSize);
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * All scrolling goes through here so customScrollListener sees each value: negative while the
	 * header shows, positive for the footer, 0 when hidden.
	 */
	private void scrollToY(int y) {
		scrollTo(0, y);
		if (customScrollListener != null) {
			customScrollListener.onScroll(y);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing or disabled, every touch passes to the child, so the indicator stays
		// put until onRefreshComplete.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		if (touchInterFace != null && touchInterFace.doNotStopEvent()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialY;
			// A drag starts only after the finger passes the touch slop, toward an end the mode
			// allows and the child reports it has reached; once started, this gesture's remaining
			// events go to onTouchEvent.
			if (dy > mTouchSlop && mMode.canPullStart() && isReadyForPullStart()) {
				mIsBeingDragged = true;
				mPullFromStart = true;
			} else if (dy < -mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
				mIsBeingDragged = true;
				mPullFromStart = false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsBeingDragged) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Example: mInitialY 100 and current y 400 give pull 150, so a header drag scrolls to
			// -150; with mLoadingSize 120 the label switches to release. Moving back past the
			// start clamps to 0 and never shows the other indicator.
			int pull = (int) ((event.getY() - mInitialY) / FRICTION);
			int y = mPullFromStart ? Math.min(0, -pull) : Math.max(0, -pull);
			LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
			layout.pulled(Math.abs(y) >= mLoadingSize);
			scrollToY(y);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// On release, reaching the full indicator height starts the refresh; a shorter pull
			// resets both labels and snaps back.
			if (Math.abs(getScrollY()) >= mLoadingSize) {
				startRefreshing(mPullFromStart);
			} else {
				mHeaderLayout.reset();
				mFooterLayout.reset();
				scrollToY(0);
			}
			return true;
		}
		return true;
	}

	/**
	 * 头部/底部的提示：一行状态文字、一行更新时间
	 */
	private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		/**
		 * Header or footer content: mLabel shows the pull, release or refreshing text, and
		 * mSubLabel stays hidden until a last-updated label is set.
		 */
		private TextView mLabel;
		private TextView mSubLabel;
		private CharSequence mPullLabel;
		private CharSequence mReleaseLabel;
		private CharSequence mRefreshingLabel = "正在加载...";

		LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER);
			mPullLabel = pullLabel;
			mReleaseLabel = releaseLabel;
			mLabel = new TextView(context);
			mSubLabel = new TextView(context);
			mSubLabel.setVisibility(View.GONE);
			addView(mLabel);
			addView(mSubLabel);
			// Starts in the pull state.
			reset();
		}

		void reset() {
			mLabel.setText(mPullLabel);
		}

		void pulled(boolean enough) {
			// enough is true once the pull reaches the indicator height.
			mLabel.setText(enough ? mReleaseLabel : mPullLabel);
		}

		void refreshing() {
			mLabel.setText(mRefreshingLabel);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			mSubLabel.setText(label);
			// A null label hides the second line again.
			mSubLabel.setVisibility(label == null ? View.GONE : View.VISIBLE);
		}

		public void setLoadingDrawable(Drawable drawable) {
			mLabel.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}

		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
			// The new pull label shows at once; the release and refreshing labels take effect at
			// the next state change.
			reset();
		}

		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
		}

		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
		}

		public void setTextTypeface(Typeface tf) {
			mLabel.setTypeface(tf);
			mSubLabel.setTypeface(tf);
		}
	}
}
