package net.quamebex.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.quamebex.androidglzn.R;

import org.linphone.core.LinphoneCall;

/**
 * Screen of the outgoing video call placed by LinphoneManager.newOutgoingCall: who is called,
 * the call state and a hang-up button. It closes when the call ends.
 */
public class CallOutgoingActivity extends Activity implements LinphoneManager.CallStateListener {

    private TextView tvState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_outgoing);
        LinphoneCall call = LinphoneManager.getInstance().getCurrentCall();
        if (call == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_call_name)).setText(LinphoneManager.getInstance().getDisplayName());
        ((TextView) findViewById(R.id.tv_call_number)).setText(call.getRemoteAddress());
        tvState = (TextView) findViewById(R.id.tv_call_state);
        findViewById(R.id.btn_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinphoneManager.getInstance().terminateCall();
            }
        });
        LinphoneManager.getInstance().setCallStateListener(this);
        onCallState(call.getState());
    }

    @Override
    public void onCallState(LinphoneCall.State state) {
        switch (state) {
            case OutgoingProgress:
                tvState.setText("正在呼叫…");
                break;
            case Connected:
                tvState.setText("通话中");
                break;
            case CallEnd:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the call screen hangs up; the call's end closes it.
        if (LinphoneManager.getInstance().getCurrentCall() != null) {
            LinphoneManager.getInstance().terminateCall();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (LinphoneManager.getInstance().getCallStateListener() == this) {
            LinphoneManager.getInstance().setCallStateListener(null);
        }
        super.onDestroy();
    }
}
