// Stand-in for XMarqueeView (com.stx.xmarqueeview), which Maven Central does not serve: only the members this app calls.
package com.stx.xmarqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Shows the adapter's items one at a time; while flipping (started by setAdapter when there is more than one item, and
 * by startFlipping until stopFlipping) each flip moves the next one up into view.
 */
public class XMarqueeView extends ViewFlipper {
    private static final int FLIP_MS = 3000, ANIMATION_MS = 500;

    public XMarqueeView(Context context) {
        this(context, null);
    }

    public XMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_MS);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static TranslateAnimation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, fromY,
                TranslateAnimation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIMATION_MS);
        return animation;
    }

    public void setAdapter(XMarqueeViewAdapter<?> adapter) {
        removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            View view = adapter.onCreateView(this);
            adapter.onBindView(this, view, position);
            addView(view);
        }
        if (getChildCount() > 1) startFlipping();
    }
}
