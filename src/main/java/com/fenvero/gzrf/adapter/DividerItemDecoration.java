/*
 * Draws a one-pixel line in the line colour under each visible row of a RecyclerView.
 * getItemOffsets reserves that pixel below every row, so onDraw paints into the gap instead of
 * over the next row.
 */
package com.fenvero.gzrf.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvero.gzrf.R;

/**
 * A one-pixel line below each row of a vertical list (callers pass LinearLayoutManager.VERTICAL).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();

    /**
     * The orientation argument is ignored; the line is always horizontal, below each row.
     */
    public DividerItemDecoration(Context context, int orientation) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.line));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // One extra pixel at the bottom of every item, the space that onDraw fills.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // With a child bottom at y=200, the rectangle covers y 200 to 201, exactly the
            // reserved gap.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + 1, mPaint);
        }
    }
}
