/*
 * An Activity whose onCreate only calls the superclass; it sets no layout and creates no web view.
 */
package com.jaldenex.s8demo.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends Activity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
