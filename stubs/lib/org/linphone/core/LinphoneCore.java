// Stand-in for the Linphone SDK (native SIP/video engine): places and ends calls and reports each
// state change to its listener, on the thread that caused it. One call at a time: a new invite
// ends the current call first.
package org.linphone.core;

public class LinphoneCore {

    private final LinphoneCoreListener listener;
    private LinphoneCall currentCall;

    public LinphoneCore(LinphoneCoreListener listener) {
        this.listener = listener;
    }

    /** Calls to; the call rings (OutgoingProgress) until the far end answers or someone hangs up. */
    public LinphoneCall invite(String to) {
        if (currentCall != null) {
            terminateCall(currentCall);
        }
        LinphoneCall call = new LinphoneCall(this, to);
        currentCall = call;
        changeState(call, LinphoneCall.State.OutgoingProgress, "Outgoing call in progress");
        return call;
    }

    public void terminateCall(LinphoneCall call) {
        if (call != null && call.state != LinphoneCall.State.CallEnd) {
            changeState(call, LinphoneCall.State.CallEnd, "Call terminated");
        }
    }

    public LinphoneCall getCurrentCall() {
        return currentCall;
    }

    /** Ends the current call; the core is not used afterwards. */
    public void destroy() {
        terminateCall(currentCall);
    }

    void changeState(LinphoneCall call, LinphoneCall.State state, String message) {
        call.state = state;
        if (state == LinphoneCall.State.CallEnd && currentCall == call) {
            currentCall = null;
        }
        listener.callState(this, call, state, message);
    }
}
