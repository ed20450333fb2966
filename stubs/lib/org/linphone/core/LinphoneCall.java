// Stand-in for the Linphone SDK (native SIP/video engine): one call and its state. There is no
// SIP network here, so the far end is played by the start or a test through remoteAccept and
// remoteHangUp (stand-in additions), which change the state as the callee's answer would.
package org.linphone.core;

public class LinphoneCall {

    public enum State {
        OutgoingProgress, Connected, CallEnd
    }

    private final LinphoneCore core;
    private final String to;
    State state;

    LinphoneCall(LinphoneCore core, String to) {
        this.core = core;
        this.to = to;
    }

    public State getState() {
        return state;
    }

    /** The address that was called. */
    public String getRemoteAddress() {
        return to;
    }

    /** The callee answers: a ringing call becomes connected. */
    public void remoteAccept() {
        if (state == State.OutgoingProgress) {
            core.changeState(this, State.Connected, "Connected");
        }
    }

    /** The callee rejects or hangs up. */
    public void remoteHangUp() {
        if (state != State.CallEnd) {
            core.changeState(this, State.CallEnd, "Call terminated by remote");
        }
    }
}
