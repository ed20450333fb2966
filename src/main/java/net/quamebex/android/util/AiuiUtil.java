package net.quamebex.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIConstant;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;

import net.quamebex.android.activity.pub.X5WebViewActivity;
import net.quamebex.android.view.VoiceDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice input for the H5 shell: shows VoiceDialog; its voice button opens and closes the AIUI
 * microphone. The recognised text, a tapped suggestion or the dialog's text goes to the shell as
 * its VOICE message, with obj {"text": ...}, and the dialog closes.
 */
public class AiuiUtil {

    private static final String TAG = "AiuiUtil";
    // X5WebViewActivity.VOICE
    private static final int VOICE = 116;

    private final Context context;
    private final VoiceDialog dialog;
    private AIUIAgent agent;
    private boolean recording = false;

    public AiuiUtil(Context context) {
        this.context = context;
        agent = AIUIAgent.createAgent(context, "", new AIUIListener() {
            @Override
            public void onEvent(AIUIEvent event) {
                onAiuiEvent(event);
            }
        });
        dialog = new VoiceDialog(context);
        dialog.setOnVoiceClickListener(new VoiceDialog.OnVoiceClickListener() {
            @Override
            public void onVoiceClick() {
                setRecording(!recording);
            }

            @Override
            public void onContentClick(String content) {
                answer(content);
            }

            @Override
            public void onCompanyClick(String content) {
                if (content.trim().length() > 0) {
                    answer(content);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                release();
            }
        });
        dialog.show();
    }

    private void setRecording(boolean on) {
        if (agent == null) {
            return;
        }
        recording = on;
        agent.sendMessage(new AIUIMessage(on ? AIUIConstant.CMD_START_RECORD : AIUIConstant.CMD_STOP_RECORD,
                0, 0, "data_type=audio", null));
        if (on) {
            Toast.makeText(context, "请说话…", Toast.LENGTH_SHORT).show();
        }
    }

    private void onAiuiEvent(AIUIEvent event) {
        switch (event.eventType) {
            case AIUIConstant.EVENT_RESULT:
                String text = "";
                try {
                    text = new JSONObject(event.info).optString("text", "");
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }
                if (text.length() > 0) {
                    answer(text);
                }
                break;
            case AIUIConstant.EVENT_ERROR:
                recording = false;
                Toast.makeText(context, "语音识别出错：" + event.info, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private void answer(String text) {
        Handler handler = ((X5WebViewActivity) context).handler;
        try {
            handler.sendMessage(handler.obtainMessage(VOICE, new JSONObject().put("text", text).toString()));
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        dialog.dismiss();
    }

    private void release() {
        if (agent != null) {
            if (recording) {
                setRecording(false);
            }
            agent.destroy();
            agent = null;
        }
    }
}
