// Stand-in for the Linphone SDK (native SIP/video engine): told of every call state change.
package org.linphone.core;

public interface LinphoneCoreListener {

    void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);
}
