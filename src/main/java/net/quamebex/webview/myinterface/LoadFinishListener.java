package net.quamebex.webview.myinterface;

/**
 * Told when the page given to BridgeWebView.loadUrl(String, LoadFinishListener) has finished
 * loading.
 */
public interface LoadFinishListener {

    void onFinish();
}
