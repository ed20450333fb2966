package net.quamebex.webview.myclass;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.quamebex.webview.myinterface.BridgeHandler;
import net.quamebex.webview.myinterface.CallBackFunction;
import net.quamebex.webview.myinterface.LoadFinishListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * WebView with a JS bridge between the H5 page and native handlers.
 * <p>
 * A message is a request {handlerName, data, callbackId} (callbackId only when an answer is
 * wanted) or the answer {responseId, responseData} to such a request.
 * <p>
 * Page to native: the bridge script, put into each page when it has loaded, navigates to
 * MESSAGE_URL followed by the URL-encoded JSON array of the page's queued messages.
 * BridgeWebViewClient hands that text to {@link #receiveMessage(String)}, the one entry for
 * page messages.
 * <p>
 * Native to page: javascript:WebViewJavascriptBridge._handleMessageFromNative(message). Requests
 * made by {@link #callHandler} before the page has loaded wait until it has.
 * <p>
 * Page side: WebViewJavascriptBridge.registerHandler(name, function(data, answer)) and
 * WebViewJavascriptBridge.callHandler(name, data, function(answer)); the document event
 * "WebViewJavascriptBridgeReady" tells the page that the bridge is there.
 */
public class BridgeWebView extends WebView {

    public static final String MESSAGE_URL = "bridge://message/";
    private static final String TAG = "BridgeWebView";
    // How many of the last messages sent to the page getSentMessages keeps.
    private static final int SENT_KEPT = 20;

    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},queue=[],seq=0;"
            + "function flush(){var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + MESSAGE_URL + "'+encodeURIComponent(JSON.stringify(queue));queue=[];"
            + "document.documentElement.appendChild(f);"
            + "setTimeout(function(){f.parentNode.removeChild(f);},1000);}"
            + "function send(m){if(queue.length==0)setTimeout(flush,0);queue.push(m);}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){m.callbackId='js_'+(++seq);callbacks[m.callbackId]=cb;}send(m);},"
            + "_handleMessageFromNative:function(m){"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];"
            + "if(cb)cb(m.responseData);return;}"
            + "var h=handlers[m.handlerName];if(!h)return;"
            + "h(m.data,function(r){if(m.callbackId)send({responseId:m.callbackId,responseData:r});});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady',false,false);"
            + "document.dispatchEvent(e);})();";

    public LoadFinishListener listener;
    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private final List<JSONObject> startupMessages = new ArrayList<JSONObject>();
    private final LinkedList<String> sentMessages = new LinkedList<String>();
    private boolean pageLoaded = false;
    private long callbackSeq = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * Loads url and tells l when it has finished loading.
     */
    public void loadUrl(String url, LoadFinishListener l) {
        listener = l;
        pageLoaded = false;
        loadUrl(url);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Calls the page's handler handlerName with data; the page's answer comes to callBack.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "java_cb_" + (++callbackSeq);
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
            dispatch(message);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * The entry for messages from the page: one message object or an array of them. A request
     * goes to the handler registered under its handlerName, with its data as text (an object
     * as its JSON text); the handler's answers go back to the page under the request's
     * callbackId. An answer goes to the callback of the callHandler it answers.
     */
    public void receiveMessage(String text) {
        try {
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONArray) {
                JSONArray messages = (JSONArray) value;
                for (int i = 0; i < messages.length(); i++) {
                    handleMessage(messages.getJSONObject(i));
                }
            } else if (value instanceof JSONObject) {
                handleMessage((JSONObject) value);
            } else {
                Log.w(TAG, "not a bridge message: " + text);
            }
        } catch (JSONException e) {
            Log.e(TAG, "not a bridge message: " + text);
        }
    }

    /**
     * The last messages sent to the page, oldest first.
     */
    public List<String> getSentMessages() {
        return new ArrayList<String>(sentMessages);
    }

    /**
     * Called by BridgeWebViewClient when a page has finished loading.
     */
    void onPageLoaded() {
        loadUrl("javascript:" + BRIDGE_JS);
        pageLoaded = true;
        List<JSONObject> waiting = new ArrayList<JSONObject>(startupMessages);
        startupMessages.clear();
        for (JSONObject message : waiting) {
            dispatch(message);
        }
        LoadFinishListener l = listener;
        if (l != null) {
            l.onFinish();
        }
    }

    private void handleMessage(JSONObject message) {
        String responseId = text(message, "responseId");
        if (responseId.length() > 0) {
            CallBackFunction callBack = responseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(text(message, "responseData"));
            }
            return;
        }
        final String callbackId = text(message, "callbackId");
        BridgeHandler handler = handlers.get(text(message, "handlerName"));
        if (handler == null) {
            Log.w(TAG, "no handler for " + message);
            return;
        }
        handler.handler(text(message, "data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId.length() == 0) {
                    return;
                }
                try {
                    JSONObject answer = new JSONObject();
                    answer.put("responseId", callbackId);
                    answer.put("responseData", data);
                    dispatch(answer);
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    private void dispatch(final JSONObject message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    dispatch(message);
                }
            });
            return;
        }
        // Answers go out at once: the page that asked is there.
        if (!pageLoaded && !message.has("responseId")) {
            startupMessages.add(message);
            return;
        }
        String json = message.toString();
        sentMessages.add(json);
        if (sentMessages.size() > SENT_KEPT) {
            sentMessages.removeFirst();
        }
        // A javascript: URL is percent-decoded before it runs.
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(" + json.replace("%", "%25") + ");");
    }

    private static String text(JSONObject message, String key) {
        return message.isNull(key) ? "" : String.valueOf(message.opt(key));
    }
}
