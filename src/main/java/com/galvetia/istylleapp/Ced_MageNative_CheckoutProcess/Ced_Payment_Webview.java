/*
 * Inflates a WebView into the frame container and hides the toolbar. It then enables JavaScript,
 * exposes a Ced_WebAppInterface bound to this activity, and loads the URL from the intent.
 */
package com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.R;

/**
 * In-app browser for the "link" extra: the payment page of a placed order, or the web link of a
 * banner or a notification. JavaScript is on, and the page reports how a payment ended through
 * Ced_WebAppInterface, which it reaches under the name "Android".
 */
public class Ced_Payment_Webview extends MageNative_NavigationActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup group = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_payment_webview, group, true);
        hide_toolbar();
        webView = (WebView) findViewById(R.id.payment_webview);
        // JavaScript has to be on before loading, or the page could not call the "Android" object.
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl, because an added interface only becomes visible to pages
        // loaded after it.
        webView.addJavascriptInterface(new Ced_WebAppInterface(this), "Android");
        // Links on the page open here rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
