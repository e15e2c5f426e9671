/*
 * Builds a WebView in code, with no layout file, and returns it as the fragment's whole view, with
 * JavaScript turned on. A plain WebViewClient keeps navigation inside the view, and a
 * WebChromeClient passes each page title to the host activity. The page loads only when the
 * arguments hold a non-null url string.
 */
package com.meizu.micromaker;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Route /microlib/webviewFragment: shows the page of its "url" argument; links open in the same
 * view, and the page's title becomes the activity's title.
 */
public class WebViewFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A new WebView is made each time the view is created and saved state is not used, so a
        // recreated fragment loads its url again instead of keeping its back history.
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Without any WebViewClient set, a tapped link is handed to the system to open outside
        // this view.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title callback can come after the fragment has been detached, when
                // getActivity() returns null, so the title is then skipped.
                if (getActivity() != null) {
                    getActivity().setTitle(title);
                }
            }
        });
        // With no arguments or no url, the WebView is returned empty and nothing is loaded.
        if (getArguments() != null && getArguments().getString("url") != null) {
            webView.loadUrl(getArguments().getString("url"));
        }
        return webView;
    }
}
