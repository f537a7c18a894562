/*
 * A ScrollView that calls a registered listener when scrolling lines up the bottom of its last
 * child with the bottom of the visible area. Each scroll change recomputes that gap, and the
 * callback runs before the standard ScrollView handling.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class InteractiveScrollView extends ScrollView {

    /**
     * Null until set. With no listener, reaching the bottom is ignored.
     */
    OnBottomReachedListener mListener;

    public InteractiveScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        View view = getChildAt(getChildCount() - 1);
        // Example: a child bottom of 2000, a height of 800 and a scrollY of 1200 give diff 0, so
        // the listener fires. A scrollY of 1190 gives 10, so it does not. The test is exact
        // equality, and it fires once for each reported scroll change that lands exactly at the
        // bottom.
        int diff = (view.getBottom() - (getHeight() + getScrollY()));
        // bottom reached when the last child's bottom meets the visible bottom
        if (diff == 0) {
            if (mListener != null) {
                mListener.onBottomReached();
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public OnBottomReachedListener getOnBottomReachedListener() {
        return mListener;
    }

    public void setOnBottomReachedListener(
            OnBottomReachedListener onBottomReachedListener) {
        mListener = onBottomReachedListener;
    }


    /**
     * Event listener.
     */
    public interface OnBottomReachedListener {
        public void onBottomReached();
    }




}
