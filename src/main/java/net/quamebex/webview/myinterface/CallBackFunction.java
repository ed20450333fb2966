package net.quamebex.webview.myinterface;

/**
 * Receives one answer: native to page (a handler's answer) or page to native (the answer to
 * BridgeWebView.callHandler).
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
