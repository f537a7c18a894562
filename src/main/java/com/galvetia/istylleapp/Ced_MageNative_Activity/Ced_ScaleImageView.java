package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON: written by its issue.
public class Ced_ScaleImageView extends ImageView {
    public Ced_ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
