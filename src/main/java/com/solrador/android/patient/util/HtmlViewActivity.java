/*
 * Activity that loads a web page into its WebView, taking the toolbar title, page URL and a
 * YouTube link from intent extras, then hands that link and a visible toolbar to BaseActivity
 * through overrides.
 */
package com.solrador.android.patient.util;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;

public class HtmlViewActivity extends BaseActivity {
    private String youtubeLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // the calls below would throw.
        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("TITLE_EXTRA"));
        WebView web = (WebView) findViewById(R.id.webview);
        web.loadUrl(extras.getString("LINK_EXTRA"));

        // Bundle.getString returns null when YOUTUBE_EXTRA is absent, and getYoutubeLink then
        // passes that null on.
        youtubeLink = extras.getString("YOUTUBE_EXTRA");
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected View.OnClickListener getClickListener() {
        return null;
    }

    @Override
    protected String getYoutubeLink() {
        return youtubeLink;
    }

}
