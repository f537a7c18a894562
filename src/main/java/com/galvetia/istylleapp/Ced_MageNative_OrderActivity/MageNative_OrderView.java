package com.galvetia.istylleapp.Ced_MageNative_OrderActivity;

import android.widget.ListView;

import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.Ced_MageNative_ReviewRating.Ced_View_Review;

// SKELETON: written by its issue.
public class MageNative_OrderView extends MageNative_NavigationActivity {
    /**
     * Lets a list sit inside a scroll view: the same helper as Ced_View_Review.setlistviewheight.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        Ced_View_Review.setlistviewheight(listView);
    }
}
