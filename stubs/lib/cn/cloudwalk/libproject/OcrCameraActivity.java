// Stand-in for the cloudwalk face/OCR SDK (cn.cloudwalk.libproject): the ID card OCR screen. The
// stand-in answers every licence as invalid, so no card is read: the result is RESULT_CANCELED
// and the screen shows the licence failure until it is closed.
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class OcrCameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("授权失败：licence 无效");
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
