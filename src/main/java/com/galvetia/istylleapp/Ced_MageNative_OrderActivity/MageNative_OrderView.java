package com.galvetia.istylleapp.Ced_MageNative_OrderActivity;

import android.widget.ListView;

import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;

// SKELETON: written by its issue.
public class MageNative_OrderView extends MageNative_NavigationActivity {
    public static void setListViewHeightBasedOnChildren(ListView listView) {
    }
}
