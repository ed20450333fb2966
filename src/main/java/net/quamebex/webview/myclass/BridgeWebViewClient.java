package net.quamebex.webview.myclass;

import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Client of a BridgeWebView: hands the page's bridge URLs to the view and tells it when a page
 * has loaded. Subclasses that override these methods must call super.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeWebView.MESSAGE_URL)) {
            webView.receiveMessage(Uri.decode(url.substring(BridgeWebView.MESSAGE_URL.length())));
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Running the bridge script is not a page load.
        if (url == null || !url.startsWith("javascript:")) {
            webView.onPageLoaded();
        }
    }
}
