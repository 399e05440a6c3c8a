/*
 * Animates the caption block of slider pages. Before a switch, both the leaving page's and the
 * incoming page's description_layout are hidden. Once the next page has appeared, its caption is
 * pushed down by its own height and slid back up to rest over 400 ms. Pages without a
 * description_layout are left untouched.
 */
package com.fenvero.gzrf.view;

import android.view.View;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.fenvero.gzrf.R;

/**
 * 轮播图切换时标题的动画：离开时隐藏，新的一页出现时从下方滑入
 */
public class CustomDescriptionAnimation implements BaseAnimationInterface {

    @Override
    public void onPrepareCurrentItemLeaveScreen(View current) {
        View descriptionLayout = current.findViewById(R.id.description_layout);
        if (descriptionLayout != null) {
            descriptionLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPrepareNextItemShowInScreen(View next) {
        View descriptionLayout = next.findViewById(R.id.description_layout);
        if (descriptionLayout != null) {
            descriptionLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCurrentItemDisappear(View view) {
    }

    @Override
    public void onNextItemAppear(View view) {
        View descriptionLayout = view.findViewById(R.id.description_layout);
        if (descriptionLayout != null) {
            // Before the caption has been laid out its height is 0, so the slide then starts from
            // its resting place and only the visibility change shows.
            descriptionLayout.setTranslationY(descriptionLayout.getHeight());
            descriptionLayout.setVisibility(View.VISIBLE);
            descriptionLayout.animate().translationY(0).setDuration(400).start();
        }
    }
}
