// Stand-in for the iFlytek AIUI SDK (remote speech recognition): the message and event types
// AiuiUtil uses.
package com.iflytek.aiui;

public class AIUIConstant {
    public static final int CMD_START_RECORD = 1;
    public static final int CMD_STOP_RECORD = 2;

    public static final int EVENT_RESULT = 1;
    public static final int EVENT_ERROR = 2;
}
