// Stand-in for the cloudwalk face/OCR SDK (cn.cloudwalk.libproject): the live face check screen.
// The stand-in answers every licence as invalid, so the check fails at once: the callback gets a
// failed result (no images, isLive false), and the screen shows the licence failure as its result
// page, or closes when no result page was asked for.
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class LiveStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("授权失败：licence 无效");
        setContentView(text);
        Bulider bulider = Bulider.current;
        Bulider.current = null;
        if (bulider != null && bulider.frontLiveCallback != null) {
            bulider.frontLiveCallback.onFrontLivessFinished(null, null, null, null, null, false);
        }
        if (bulider == null || !bulider.resultPage) {
            finish();
        }
    }
}
