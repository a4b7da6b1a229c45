package com.ralrotro.cellbook.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The reader's page pager. Flip effect 0 slides the pages, 1 fades one into the next and 2 turns
 * them with no animation. Pages turn through the pages' own touch listener, not by dragging.
 */
public class ReadingPager extends ViewPager {
    public int flipEffect;

    public ReadingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlipEffect(int effect) {
        flipEffect = effect;
        setPageTransformer(false, effect == 1 ? (page, position) -> {
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(1 - Math.abs(position));
        } : null);
    }

    // Pagination sets the adapter from a layout pass, which drops the pager's own layout request;
    // it is asked for again once that pass is over.
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        post(this::requestLayout);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll && flipEffect != 2);
    }
}
