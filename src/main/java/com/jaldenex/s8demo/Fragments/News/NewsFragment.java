/*
 * Shows the brand's Instagram page, from AppConstants.BrandInstagram, in a WebView with JavaScript
 * and DOM storage turned on. Link clicks go through loadUrl. A link starting with "intent:" opens
 * the Instagram app if it is installed, or its Play Store page if not. Every other link stays in
 * the WebView.
 */
package com.jaldenex.s8demo.Fragments.News;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldenex.s8demo.R;
import com.jaldenex.s8demo.Utils.AppConstants;

import java.util.Objects;

public class NewsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
    }

    private void initView() {
        // The WebView is looked up in the activity's view hierarchy, not through the fragment's
        // own getView().
        WebView webView = Objects.requireNonNull(getActivity()).findViewById(R.id.wv_Instagram);
        webView.setWebViewClient(new WebViewClient());
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(AppConstants.BrandInstagram);
        // This client replaces the plain one set above, so later link navigations reach loadUrl.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the clicked link itself.
                return loadUrl(view, url);
            }
        });
    }

    private boolean loadUrl(WebView view, String url) {
        // Returning true tells the WebView the app has handled the link, so the page does not
        // navigate.
        if (url.startsWith("intent:")) {   // intent link from the page
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            if (intent != null) { // Instagram is installed
                // The data becomes the link with "http:" in front, so "intent:abc" becomes
                // "http:intent:abc".
                intent.setData(Uri.parse("http:"+url));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);

            }
            else { // Instagram is not installed
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android")));
            }
            return true;
        }


        // Every other link loads in the WebView.
        return false;
    }
}
