/*
 * A compound button that inflates a layout holding a title and an optional image. It reads its
 * text, image and two backgrounds from XML attributes and keeps an enabled flag that decides which
 * background the inner layout shows. The XML constructor sets the first state: a disabled
 * background makes it start disabled; otherwise it starts enabled with the enabled background, or
 * a blue shape when none is given. changeBtnStatus swaps the background only when the flag really
 * changes, and getStatus reports the flag.
 */
package com.fenvero.gzrf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;

/**
 * 默认按钮，可自定义是否启用
 * <p>
 * <p>
 * xml布局属性说明：
 * <p>
 * <p>
 * a.text
 * 按钮标题
 * <p>
 * b.image
 * 按钮图片
 * <p>
 * c.enabled
 * 可用时布局
 * <p>
 * d.disabled
 * 不可用布局，设置后按钮初始为不可用
 */
public class DefButton extends LinearLayout {

    // 按钮布局
    private LinearLayout btnLayout;

    // 标题
    private TextView btnText;

    // 图片
    private ImageView btnImage;

    // 是否启用
    private boolean enabled;

    // 可用时布局
    private Drawable enabledDrawable;

    // 不可用时布局
    private Drawable disabledDrawable;

    /**
     * xml调用时初始化
     *
     * @param context
     * @param attrs
     */
    public DefButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view adds the inflated children to it, which is what lets the
        // findViewById calls below find the inner views.
        LayoutInflater.from(context).inflate(R.layout.def_button, this, true);
        btnLayout = (LinearLayout) findViewById(R.id.def_btn_layout);
        btnText = (TextView) findViewById(R.id.def_btn_text);
        btnImage = (ImageView) findViewById(R.id.def_btn_image);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DefButton);
        final CharSequence text = a.getText(R.styleable.DefButton_defText);
        if (text != null && btnText != null) {
            btnText.setText(text);
        }
        // 图片
        final Drawable image = a.getDrawable(R.styleable.DefButton_defImage);
        // Without an image attribute the image view is set to GONE, so it takes no space in the
        // row.
        if (image != null) {
            if (btnImage != null)
                btnImage.setBackgroundDrawable(image);
        } else {
            if (btnImage != null)
                btnImage.setVisibility(View.GONE);
        }
        enabledDrawable = a.getDrawable(R.styleable.DefButton_defEnabledBg);
        disabledDrawable = a.getDrawable(R.styleable.DefButton_defDisabledBg);
        // A disabled background alone is enough to make the button start disabled; the enabled
        // background is still kept for a later changeBtnStatus(true).
        if (disabledDrawable != null) {
            enabled = false;
            if (btnLayout != null)
                btnLayout.setBackgroundDrawable(disabledDrawable);
        } else {
            enabled = true;
            if (enabledDrawable != null) {
                if (btnLayout != null)
                    btnLayout.setBackgroundDrawable(enabledDrawable);
            } else {
                if (btnLayout != null) {
                    btnLayout.setBackgroundResource(R.drawable.shape_blue);
                }
            }
        }
        // The TypedArray goes back to the system once every attribute has been read, so it must
        // not be touched after this.
        a.recycle();
    }

    /**
     * 代码创建时初始化
     *
     * @param context
     */
    public DefButton(Context context) {
        // Nothing is inflated here, so all three views stay null and the null checks in the other
        // methods skip the view updates.
        super(context);
    }

    /**
     * 视图布局创建好时调用
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 获取按钮状态
     *
     * @return
     */
    public boolean getStatus() {
        return enabled;
    }

    /**
     * 改变按钮状态
     *
     * @param isEnable
     */
    public void changeBtnStatus(boolean isEnable) {
        // For example, changeBtnStatus(true) on a button that is already enabled leaves the
        // background as it is.
        if (isEnable && !enabled) {
            if (enabledDrawable != null) {
                if (btnLayout != null)
                    btnLayout.setBackgroundDrawable(enabledDrawable);
            } else {
                if (btnLayout != null)
                    btnLayout.setBackgroundResource(R.drawable.shape_blue);
            }
        } else if (!isEnable && enabled) {
            if (btnLayout != null)
                btnLayout.setBackgroundDrawable(disabledDrawable);
        }
        // The flag is stored even when no view was updated, so getStatus always returns the last
        // value passed in.
        enabled = isEnable;
    }

    /**
     * 改变按钮标题
     *
     * @param text
     */
    public void changeBtnText(String text) {
        if (null != btnText) {
            btnText.setText(text);
        }
    }
}
