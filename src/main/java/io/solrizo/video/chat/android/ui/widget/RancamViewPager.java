/*
 * ViewPager that ignores all touches while disabled and can refuse rightward swipes that begin on
 * page 0. Both touch entry points record the touch-down x and the current page, which isSwipeRight
 * and the page-0 check read on later moves. A qualifying move pins the pager to page 0 and returns
 * false.
 */
package io.solrizo.video.chat.android.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RancamViewPager extends ViewPager {

    /**
     * Starts disabled, so setDisable(false) is needed before any paging by touch.
     */
    private boolean disabled = true;

    private boolean blockSwipeLeft = false;
    private float downX;
    private int downItem;

    public RancamViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!disabled) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downItem = getCurrentItem();
            }else if (ev.getAction() == MotionEvent.ACTION_MOVE && downItem == 0 && blockSwipeLeft
                    && isSwipeRight(ev)) {
                // Pins the pager to the first page while the rightward move is refused.
                setCurrentItem(0);
                return false;
            }

            // Exceptions of these two types from the superclass are swallowed, and the event is
            // then reported as unhandled.
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ignored){}
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (!disabled) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downItem = getCurrentItem();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE && downItem == 0 && blockSwipeLeft
                    && isSwipeRight(ev)) {
                setCurrentItem(0);
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }


    private boolean isSwipeRight(MotionEvent ev){
        try {
            float deltaX = ev.getX() - downX;
            // A positive delta beyond the threshold is a swipe to the right
            if (Math.abs(deltaX) > 10 && deltaX > 0) {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void setDisable(boolean disabled){
        this.disabled = disabled;
    }

    public void setBlockSwipeLeft(boolean status){
        this.blockSwipeLeft = status;
    }
}
