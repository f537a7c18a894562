package com.galvetia.istylleapp.Ced_MageNative_Activity;

import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;

// SKELETON: written by its issue.
public class MageNative_MainCategories extends MageNative_NavigationActivity {
}
