package net.quamebex.phone;

import android.util.Log;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListener;

/**
 * Holds the Linphone engine while LinphoneService runs, places the outgoing video calls and
 * passes the current call's state changes to the call screen.
 */
public class LinphoneManager implements LinphoneCoreListener {

    /** Told of each state change of the call. */
    interface CallStateListener {
        void onCallState(LinphoneCall.State state);
    }

    private static LinphoneManager instance;
    private LinphoneCore core;
    private String displayName;
    private CallStateListener callStateListener;

    public static synchronized LinphoneManager getInstance() {
        if (instance == null) {
            instance = new LinphoneManager();
        }
        return instance;
    }

    void start() {
        if (core == null) {
            core = new LinphoneCore(this);
        }
    }

    void stop() {
        if (core != null) {
            core.destroy();
            core = null;
        }
    }

    /**
     * Calls address, shown as displayName. Does nothing while the engine is not running.
     */
    public void newOutgoingCall(String address, String displayName) {
        if (core == null) {
            return;
        }
        this.displayName = displayName;
        core.invite(address);
    }

    void terminateCall() {
        if (core != null) {
            core.terminateCall(core.getCurrentCall());
        }
    }

    /** The call in progress, or null. */
    public LinphoneCall getCurrentCall() {
        return core == null ? null : core.getCurrentCall();
    }

    String getDisplayName() {
        return displayName;
    }

    void setCallStateListener(CallStateListener listener) {
        callStateListener = listener;
    }

    CallStateListener getCallStateListener() {
        return callStateListener;
    }

    @Override
    public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
        Log.i("LinphoneManager", state + ": " + message);
        if (callStateListener != null) {
            callStateListener.onCallState(state);
        }
    }
}
