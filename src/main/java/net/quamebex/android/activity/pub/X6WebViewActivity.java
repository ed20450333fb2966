package net.quamebex.android.activity.pub;

import android.os.Bundle;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.norbenix.view.autoscoll.ProgressWebView;

/**
 * 外部网页：显示 X5WebViewActivity.WEBVIEW_TITLE 标题并加载 WEBVIEW_URL 地址（H5 的 goWebPage）。
 */
public class X6WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info);
        ((TextView) findViewById(R.id.tv_web_title))
                .setText(getIntent().getStringExtra(X5WebViewActivity.WEBVIEW_TITLE));
        ProgressWebView webView = (ProgressWebView) findViewById(R.id.id_newsinfo_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside this page rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(X5WebViewActivity.WEBVIEW_URL));
    }
}
