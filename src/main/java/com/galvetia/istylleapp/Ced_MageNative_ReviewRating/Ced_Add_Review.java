package com.galvetia.istylleapp.Ced_MageNative_ReviewRating;

import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;

// SKELETON: written by its issue.
public class Ced_Add_Review extends MageNative_NavigationActivity {
}
