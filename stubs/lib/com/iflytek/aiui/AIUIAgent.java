// Stand-in for the iFlytek AIUI SDK (remote speech recognition). There is no microphone or
// recognition service here: between CMD_START_RECORD and CMD_STOP_RECORD the agent listens, and
// what the start or a test says through hear (a stand-in addition) is recognised as that text
// and reported as EVENT_RESULT, on the caller's thread.
package com.iflytek.aiui;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AIUIAgent {

    // The agent whose microphone is open, if any.
    private static AIUIAgent listening;

    private final AIUIListener listener;
    private boolean destroyed;

    private AIUIAgent(AIUIListener listener) {
        this.listener = listener;
    }

    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        return new AIUIAgent(listener);
    }

    public void sendMessage(AIUIMessage message) {
        if (destroyed) {
            return;
        }
        if (message.msgType == AIUIConstant.CMD_START_RECORD) {
            listening = this;
        } else if (message.msgType == AIUIConstant.CMD_STOP_RECORD && listening == this) {
            listening = null;
        }
    }

    public void destroy() {
        destroyed = true;
        if (listening == this) {
            listening = null;
        }
    }

    /**
     * Speech reaching the open microphone; false when no agent is listening. The agent keeps
     * listening until it is told to stop.
     */
    public static boolean hear(String speech) {
        AIUIAgent agent = listening;
        if (agent == null) {
            return false;
        }
        try {
            agent.listener.onEvent(new AIUIEvent(AIUIConstant.EVENT_RESULT, new JSONObject().put("text", speech).toString()));
        } catch (JSONException e) {
            agent.listener.onEvent(new AIUIEvent(AIUIConstant.EVENT_ERROR, e.toString()));
        }
        return true;
    }
}
