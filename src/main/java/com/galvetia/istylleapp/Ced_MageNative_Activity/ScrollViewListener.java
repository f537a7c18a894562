/*
 * A single callback that receives the scrolled view itself, from which positions can be read.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

/**
 * Told when a ScrollViewExt has scrolled.
 */
public interface ScrollViewListener {

    void onScrollChanged(ScrollViewExt scrollView);
}
