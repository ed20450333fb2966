package net.quamebex.webview.myinterface;

/**
 * A native handler the H5 page calls by name. data is the request's data as text; the answer
 * goes back to the page through function.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
