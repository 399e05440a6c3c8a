/*
 * Builds a vertical step list as child TextViews, one per text, each with a state icon on its
 * left, and draws connecting lines between icons in onDraw. Every setter stores its value and
 * calls update(), which removes and rebuilds all rows. Setters can therefore be chained in any
 * order, and the rows always reflect the latest values. Each row's completed flag is stored in its
 * tag, and onDraw reads the tag to colour the lines.
 */
package com.fenvero.gzrf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直步骤条：每步一行文字，左侧为图标，图标之间连线；
 * 序号小于完成位置的步骤用完成颜色和完成图标。
 */
public class VerticalStepView extends LinearLayout {

    private List<String> mTexts = new ArrayList<>();
    /**
     * Index of the current step. Lower indices are completed, the equal index gets the attention
     * icon, and higher ones get the default icon. The default of 0 means no step is completed and
     * the first step is current.
     */
    private int mComplectingPosition;
    private boolean mReverse;
    private int mTextSize = 14;
    private int mCompletedLineColor = Color.WHITE;
    private int mUnCompletedLineColor = Color.GRAY;
    private int mComplectedTextColor = Color.WHITE;
    private int mUnComplectedTextColor = Color.GRAY;
    private Drawable mCompleteIcon;
    private Drawable mDefaultIcon;
    private Drawable mAttentionIcon;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerticalStepView(Context context) {
        this(context, null);
    }

    public VerticalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // LinearLayout skips onDraw unless this is cleared, and the connecting lines would not be
        // drawn.
        setWillNotDraw(false);
        mLinePaint.setStrokeWidth(dp(2));
    }

    public VerticalStepView setStepsViewIndicatorComplectingPosition(int position) {
        mComplectingPosition = position;
        return update();
    }

    public VerticalStepView reverseDraw(boolean reverse) {
        mReverse = reverse;
        return update();
    }

    public VerticalStepView setTextSize(int textSize) {
        mTextSize = textSize;
        return update();
    }

    public VerticalStepView setStepViewTexts(List<String> texts) {
        // The list is kept by reference, so later edits to it only show after the next setter
        // call. A null list would throw in update().
        mTexts = texts;
        return update();
    }

    public VerticalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        mCompletedLineColor = color;
        return update();
    }

    public VerticalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        mUnCompletedLineColor = color;
        return update();
    }

    public VerticalStepView setStepViewComplectedTextColor(int color) {
        mComplectedTextColor = color;
        return update();
    }

    public VerticalStepView setStepViewUnComplectedTextColor(int color) {
        mUnComplectedTextColor = color;
        return update();
    }

    public VerticalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        mCompleteIcon = icon;
        return update();
    }

    public VerticalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        mDefaultIcon = icon;
        return update();
    }

    public VerticalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        mAttentionIcon = icon;
        return update();
    }

    private VerticalStepView update() {
        removeAllViews();
        int size = mTexts.size();
        for (int n = 0; n < size; n++) {
            // Reversing changes only the row order; i stays the original index, so texts and
            // states follow the original numbering. Example: 3 texts, reversed, position 1 gives
            // rows for index 2 (default icon), then 1 (attention), then 0 (completed).
            int i = mReverse ? size - 1 - n : n;
            boolean completed = i < mComplectingPosition;
            Drawable icon = completed ? mCompleteIcon : (i == mComplectingPosition ? mAttentionIcon : mDefaultIcon);
            TextView textView = new TextView(getContext());
            textView.setText(mTexts.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            textView.setTextColor(completed ? mComplectedTextColor : mUnComplectedTextColor);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(0, dp(8), 0, dp(8));
            textView.setCompoundDrawablePadding(dp(12));
            if (icon != null) {
                // Each row gets its own drawable copy, and mutate keeps state changes from
                // spreading to other drawables from the same source, so bounds set here do not
                // move icons in other rows. A drawable without constant state is shared as is.
                icon = icon.getConstantState() != null ? icon.getConstantState().newDrawable().mutate() : icon;
                // setCompoundDrawables draws with the bounds given, so without them the icon would
                // have no size.
                icon.setBounds(0, 0, dp(16), dp(16));
            }
            textView.setCompoundDrawables(icon, null, null, null);
            // onDraw reads this Boolean tag to pick each line's colour.
            textView.setTag(completed);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rows have no horizontal padding and the 16dp icon sits at their left edge, so
        // paddingLeft + 8dp is the icon's horizontal centre.
        float x = getPaddingLeft() + dp(8);
        for (int i = 1; i < getChildCount(); i++) {
            View prev = getChildAt(i - 1);
            View next = getChildAt(i);
            // A line's colour follows the lower of the two rows it joins, so a completed row is
            // reached by a completed-colour line.
            mLinePaint.setColor(Boolean.TRUE.equals(next.getTag()) ? mCompletedLineColor : mUnCompletedLineColor);
            // The icon is centred in each row, so starting 8dp below the upper row's centre and
            // ending 8dp above the lower one's makes each line run from icon edge to icon edge.
            canvas.drawLine(x, (prev.getTop() + prev.getBottom()) / 2f + dp(8), x,
                    (next.getTop() + next.getBottom()) / 2f - dp(8), mLinePaint);
        }
    }

    private int dp(int value) {
        // The fractional pixel count is truncated; for example, 8dp at 1.5 density gives 12 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
