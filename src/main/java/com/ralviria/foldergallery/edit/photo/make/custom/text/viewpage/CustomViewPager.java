/*
 * A ViewPager whose finger swiping can be switched off through setSwipeLocked. While the flag is
 * true, both touch handlers return false before the ViewPager logic runs, so drags neither change
 * pages nor get claimed by the pager.
 */
package com.ralviria.foldergallery.edit.photo.make.custom.text.viewpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private Boolean swipeLocked = false;

    public void setSwipeLocked(Boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(this.swipeLocked){
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because this returns false while locked, the pager never takes a gesture away from its
        // children, and they keep receiving the events.
        if(this.swipeLocked){
            return false;
        }
        return  super.onInterceptTouchEvent(ev);
    }
}
