package com.valritro.nnews.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

/**
 * WebView client of the post content. Links to the site and image taps are rewritten by
 * PostFragment into calls to the "Android" JavaScript bridge (WebAppInterface), so here only other
 * http(s) links arrive: they open in the external browser. Everything else, such as the
 * file:///android_asset/ page itself, loads as usual.
 */
public class CustomWebViewClient extends WebViewClient {

    private final Context context;

    public CustomWebViewClient(Context context, List<String> imageUrls) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return openExternally(request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return openExternally(Uri.parse(url));
    }

    private boolean openExternally(Uri uri) {
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
