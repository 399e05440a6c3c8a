/*
 * Builds one slider page from render_type_text: it sets the slide's description into the caption
 * text view, then hands the page and its image view to the base class's bindEventAndShow to wire
 * the page up.
 */
package com.fenvero.gzrf.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.fenvero.gzrf.R;

/**
 * 轮播图的一页：图片，下方标题
 */
public class SliderTextView extends BaseSliderView {

    public SliderTextView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_text, null);
        ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);
        TextView description = (TextView) v.findViewById(R.id.description);
        // The description view must exist in render_type_text; a missing id would throw here.
        description.setText(getDescription());
        bindEventAndShow(v, target);
        return v;
    }
}
