/*
 * Only the layout-inflation constructor is defined, so this view can be declared in XML; it adds
 * no behaviour of its own.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view a ScrollViewListener is told about.
 */
public class ScrollViewExt extends ScrollView {

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
