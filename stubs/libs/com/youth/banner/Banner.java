// Stand-in for the youth banner 1.4.x (com.youth.banner), which Maven Central does not serve: only the members this app calls.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager of images (0-based positions) with a text indicator (dots for CIRCLE_INDICATOR, "n/m" for other
 * styles; centred for CENTER, else at the right). start() shows the images given and plays them every 2 s; a tap
 * on the shown page, or performClick() on the banner, calls OnBannerClick with its position.
 */
public class Banner extends FrameLayout {
    private static final long DELAY_MS = 2000;
    private final ViewPager pager;
    private final TextView indicator;
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener bannerListener;
    /**
     * style starts at 0, which shows no indicator text, while the youth banner starts with the
     * circle indicator.
     */
    private int style, indicatorGravity = BannerConfig.CENTER;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // From the last image this scrolls back across every page to the first, while the
            // youth banner loops forward through an added copy page.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(0xFFFFFFFF);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        style = bannerStyle;
        return this;
    }

    public Banner setImages(List<?> list) {
        images.clear();
        images.addAll(list);
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Each call adds another listener, while the youth banner keeps only the last one set.
        pager.addOnPageChangeListener(listener);
        return this;
    }

    public Banner start() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setOnClickListener(v -> performClick());
                container.addView(image);
                imageLoader.displayImage(getContext(), images.get(position), image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        ((LayoutParams) indicator.getLayoutParams()).gravity =
                Gravity.BOTTOM | (indicatorGravity == BannerConfig.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.END);
        showIndicator();
        startAutoPlay();
        return this;
    }

    private void showIndicator() {
        StringBuilder text = new StringBuilder();
        int current = pager.getCurrentItem();
        if (style == BannerConfig.CIRCLE_INDICATOR) {
            for (int i = 0; i < images.size(); i++) text.append(i == current ? '●' : '○');
        } else if (style != 0 && !images.isEmpty()) {
            text.append(current + 1).append('/').append(images.size());
        }
        indicator.setText(text);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (bannerListener != null && !images.isEmpty()) bannerListener.OnBannerClick(pager.getCurrentItem());
        return true;
    }

    /**
     * A touch does not pause play here, while the youth banner stops on touch down and restarts on
     * release.
     */
    public void startAutoPlay() {
        stopAutoPlay();
        if (images.size() > 1) postDelayed(next, DELAY_MS);
    }

    public void stopAutoPlay() {
        removeCallbacks(next);
    }
}
