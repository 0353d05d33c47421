package com.valritro.nnews.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valritro.nnews.ImageViewerActivity;
import com.valritro.nnews.WebViewActivity;

import java.util.List;

/**
 * The "Android" JavaScript bridge of the post content, called by assets/script.js: an image tap
 * opens the image viewer on all the post's images, a link to the site opens in the in-app page
 * viewer.
 */
public class WebAppInterface {

    private final Context context;
    private final List<String> imageUrls;

    public WebAppInterface(Context context, WebView webView, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    /**
     * Opens ImageViewerActivity at image number index, with the same extras as MediaGridFragment:
     * "size", "index" and "image_0".."image_<size-1>".
     */
    @JavascriptInterface
    public void imageClicked(int index) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra("size", imageUrls.size());
        intent.putExtra("index", index);
        for (int i = 0; i < imageUrls.size(); i++) {
            intent.putExtra("image_" + i, "" + imageUrls.get(i));
        }
        start(intent);
    }

    /**
     * Opens a link to the site in WebViewActivity.
     */
    @JavascriptInterface
    public void siteUrlClicked(String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", url);
        start(intent);
    }

    private void start(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
