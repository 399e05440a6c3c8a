/*
 * Intercepts like SwipeRefreshLayout until a gesture is judged horizontal, and from then on leaves
 * every move of that gesture to the children. ACTION_DOWN records the start point and resets the
 * flag, so each gesture is judged afresh.
 */
package com.fenvero.gzrf.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that takes only vertical drags, leaving horizontal swipes to the banner
 * slider and the tab pager inside or around it.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mHorizontal;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontal) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // A gesture counts as horizontal once it has moved sideways past the touch slop
                // and more sideways than vertically. Example: with slop 16, dx 20 and dy 5 is
                // horizontal, while dx 20 and dy 25 stays with the parent's pull-to-refresh
                // handling.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontal = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
