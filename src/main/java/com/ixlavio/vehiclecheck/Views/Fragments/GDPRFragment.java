/*
 * Shows a web page, whose address comes from a string resource, inside a WebView with JavaScript
 * enabled. The spinner starts before loading and stops when the page finishes or an error is
 * reported.
 */
package com.ixlavio.vehiclecheck.Views.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

public class GDPRFragment extends BaseFragmentManager {
    private WebView webView;
    public static GDPRFragment newInstance(PageManager.Fragments fragment) {
        GDPRFragment displayFragment = new GDPRFragment();
        Bundle displayArgs = new Bundle();
        displayArgs.putInt("Fragment", fragment.ordinal());
        displayFragment.setArguments(displayArgs);
        return displayFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gdpr, container, false);
        webView = (WebView)rootView.findViewById(R.id.gdpr_view);
        // LoadWebView runs after webView is found in the inflated layout, because it configures
        // that view.
        LoadWebView();

        return rootView;
    }

    private void LoadWebView(){
        webView.getSettings().setJavaScriptEnabled(true);
        // The spinner starts before the clients are set, so it covers the whole load.
        startSpinner();

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                stopSpinner();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stopSpinner();
            }
        });
        webView.loadUrl(getString(R.string.gdpr_url));
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
