/*
 * Draws an array of index letters spread evenly down the view and turns touches into letter
 * choices. The touch Y is scaled to a letter index. When the finger enters a different letter, the
 * listener gets that letter, the optional overlay text view shows it, and it is drawn highlighted.
 * Lifting or cancelling clears the highlight and hides the overlay. setLetters replaces the
 * letters and redraws.
 */
package com.fenvero.gzrf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical bar of index letters; touching a letter reports it and shows it in the overlay text view.
 */
public class NSideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private String[] letters = new String[0];
    /**
     * Index of the highlighted letter, or -1 when no finger is down.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public NSideBar(Context context) {
        super(context);
    }

    public NSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        int width = getWidth();
        // Each letter gets an equal slice of the height; for example, 520 px and 26 letters give
        // 20 px each.
        float singleHeight = (float) getHeight() / letters.length;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            float x = width / 2f - paint.measureText(letters[i]) / 2f;
            // ascent is negative, so subtracting the mean of ascent and descent puts the text's
            // vertical middle at the slice's centre.
            float y = singleHeight * i + singleHeight / 2f - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(letters[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Without letters or height, touches are not consumed, and the division by zero below is
        // avoided.
        if (letters.length == 0 || getHeight() == 0) {
            return false;
        }
        // Example: height 520, 26 letters, y = 130 gives 130 / 520 × 26 = 6.5, truncated to index
        // 6. A drag above or below the bar gives an index out of range, which the check below
        // ignores.
        int c = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // Comparing with choose means the listener fires only when the finger moves into another
        // letter, not on every move event.
        if (c != choose && c >= 0 && c < letters.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letters[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        return true;
    }
}
