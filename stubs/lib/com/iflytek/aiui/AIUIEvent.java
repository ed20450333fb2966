// Stand-in for the iFlytek AIUI SDK (remote speech recognition): an event from the agent. For
// EVENT_RESULT, info is the JSON {"text": recognised text}; for EVENT_ERROR, the error text.
package com.iflytek.aiui;

public class AIUIEvent {
    public final int eventType;
    public final String info;

    AIUIEvent(int eventType, String info) {
        this.eventType = eventType;
        this.info = info;
    }
}
