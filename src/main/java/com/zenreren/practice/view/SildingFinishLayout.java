/*
 * A RelativeLayout that follows a leftward finger drag by scrolling its content, and on release
 * either posts a "menu_slide" event on the default EventBus or springs back. onInterceptTouchEvent
 * decides when a horizontal move belongs to this layout and takes it from the children.
 * onTouchEvent then accumulates the drag in distance_finger, which scroller_normal uses to undo
 * the scroll from outside.
 */
package com.zenreren.practice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.zenreren.practice.modle.AnyEventType;

import de.greenrobot.event.EventBus;

public class SildingFinishLayout extends RelativeLayout
{
	private Scroller mScroller = null;
	public static int SNAP_VELOCITY = 200;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop = 0;
	private float mLastionMotionX = 0;
	private float mLastMotionY = 0;
	/**
	 * Total content offset scrolled in the current drag, in pixels; it only grows while dragging
	 * left.
	 */
	private float distance_finger = 0;
	private VelocityTracker mVelocityTracker = null;
	private Context context = null;

	public SildingFinishLayout(Context context)
	{
		super(context);
		this.context = context;
		mScroller = new Scroller(context);
	}

	public SildingFinishLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		mScroller = new Scroller(context);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		final int action = ev.getAction();

		// Once dragging has started, every later move is intercepted, so the children no longer
		// see the gesture.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST))
		{
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action)
		{

			case MotionEvent.ACTION_DOWN:
				mLastionMotionX = x;
				mLastMotionY = y;
				mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
						: TOUCH_STATE_SCROLLING;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mTouchState = TOUCH_STATE_REST;
				break;
			case MotionEvent.ACTION_MOVE:
				final int xDiff = (int) Math.abs(mLastionMotionX - x);
				if (xDiff > mTouchSlop)
				{
					mTouchState = TOUCH_STATE_SCROLLING;
				}
				break;
		}

		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		super.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if (mScroller != null)
				{
					if (!mScroller.isFinished())
					{
						mScroller.abortAnimation();
					}
				}
				mLastionMotionX = x;
				break;

			case MotionEvent.ACTION_MOVE:
				int detaX = (int) (mLastionMotionX - x);

				// Only leftward moves scroll; on rightward moves the last x is kept, so moving
				// back right never scrolls back. For example, last x 300 and now 280 gives detaX
				// 20, so scrollBy(20, 0) and distance_finger grows by 20.
				if (detaX > 0)
				{
					distance_finger += detaX;
					this.scrollBy(detaX, 0);
					mLastionMotionX = x;
				}
				break;
			case MotionEvent.ACTION_UP:
				mVelocityTracker.computeCurrentVelocity(1000);

				if (mVelocityTracker != null)
				{
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				// A total drag above 200 px posts the event and leaves the content scrolled. A
				// smaller drag scrolls back by the total and resets it; for example, a 150 px drag
				// scrolls by -150.
				if (distance_finger > 200)
				{
					AnyEventType eventType=new AnyEventType("menu_slide",0);
					EventBus.getDefault().post(eventType);
				} else
				{
					this.scrollBy((int) (-distance_finger), 0);
					distance_finger = 0;
				}

				mTouchState = TOUCH_STATE_REST;
				break;
			case MotionEvent.ACTION_CANCEL:
				mTouchState = TOUCH_STATE_REST;
		}
		return true;
	}

	/**
	 * Undoes the accumulated scroll and clears the total; this is the only reset after a drag
	 * above 200 px has posted its event.
	 */
	public void scroller_normal()
	{
		this.scrollBy((int) (-distance_finger), 0);
		distance_finger = 0;
	}

	private void snapToScreen(int whichScreen)
	{

		int dx = (getWidth() * whichScreen - getScrollX());

		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate();
	}
}
