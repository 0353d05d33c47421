/*
 * Single-page browser screen. onCreate sets the toolbar from the title extra, wires the back arrow
 * to close the screen, then loads the URL extra into the WebView.
 */
package com.valritro.nnews;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the page "URL" in a WebView; links open inside it. "title", when given, is the toolbar
 * title.
 */
public class WebViewActivity extends AppCompatActivity {
    Toolbar toolbar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        toolbar = findViewById(R.id.webViewToolbar);
        setSupportActionBar(toolbar);
        String title = getIntent().getStringExtra("title");
        // A missing title gives an empty toolbar title instead of the activity label.
        getSupportActionBar().setTitle(title != null ? title : "");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_chevron_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() closes the screen at once, without stepping back through pages visited
                // inside the WebView.
                finish();
            }
        });

        webView = findViewById(R.id.webView);
        // JavaScript is on, so pages that build their content with scripts render.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The address comes only from the URL extra, read once here, so a new URL needs a new
        // activity.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
