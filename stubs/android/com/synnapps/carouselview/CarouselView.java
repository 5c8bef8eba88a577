/*
 * Stand-in for the carousel library (com.synnapps:carouselview), which no registry serves: a small working
 * carousel with the members the app calls. It shows one page at a time, built by the ViewListener (or a plain
 * ImageView) and filled by the ImageListener, and moves on to the next page every few seconds. Like the library's
 * ViewPager, it builds pages only while attached to a window.
 */
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CarouselView extends FrameLayout {

    private static final long SLIDE_INTERVAL = 3500;

    private int pageCount;
    private int currentItem;
    private ImageListener imageListener;
    private ViewListener viewListener;
    private int indicatorVisibility = VISIBLE;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (pageCount > 1) {
                showPage((currentItem + 1) % pageCount);
            }
            postDelayed(this, SLIDE_INTERVAL);
        }
    };

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        showPage(0);
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
        showPage(currentItem);
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
        showPage(currentItem);
    }

    public void setIndicatorVisibility(int visibility) {
        // no page indicator is drawn here; the setting is only kept
        indicatorVisibility = visibility;
    }

    private void showPage(int position) {
        removeAllViews();
        currentItem = position;
        if (position >= pageCount || (imageListener == null && viewListener == null) || getWindowToken() == null) {
            return;
        }
        View page = viewListener != null ? viewListener.setViewForPosition(position) : new ImageView(getContext());
        if (page instanceof ImageView && imageListener != null) {
            imageListener.setImageForPosition(position, (ImageView) page);
        }
        addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showPage(currentItem);
        postDelayed(slide, SLIDE_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(slide);
        super.onDetachedFromWindow();
    }
}
