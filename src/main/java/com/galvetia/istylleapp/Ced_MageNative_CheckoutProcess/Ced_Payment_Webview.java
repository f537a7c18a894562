package com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess;

import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;

// SKELETON: written by its issue.
public class Ced_Payment_Webview extends MageNative_NavigationActivity {
}
