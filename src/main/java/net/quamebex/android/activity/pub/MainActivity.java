/*
 * Lets the user enter a server address and port plus a page address, remembers them in the
 * "PASSNAME" preferences, and opens the web view on that page. onCreate fills the fields from the
 * saved values. The button stores the server address and port in the HttpInfo singleton, saves all
 * three texts and starts X5WebViewActivity with the page URL.
 */
package net.quamebex.android.activity.pub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.quamebex.androidglzn.R;
import net.norbenix.util.HttpInfo;
import net.norbenix.util.ShareUtil;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnJump;
    private EditText etIp;
    private EditText etServerIp;
    private EditText etServerPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btnJump = (Button) findViewById(R.id.btn_jump);
        etIp = (EditText) findViewById(R.id.et_ip);
        etServerIp = (EditText) findViewById(R.id.et_server_ip);
        etServerPort = (EditText) findViewById(R.id.et_server_port);
        btnJump.setOnClickListener(this);
        // Empty strings are the defaults, so the first launch shows blank fields.
        String ip = ShareUtil.getString(this, "PASSNAME","ip_address","");
        String serverIp = ShareUtil.getString(this, "PASSNAME","serverIp","");
        String serverPort = ShareUtil.getString(this, "PASSNAME","serverPort","");
        etIp.setText(ip);
        etServerPort.setText(serverPort);
        etServerIp.setText(serverIp);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_jump:
                //设置服务器地址
                String serverIp = etServerIp.getText().toString().trim();
                String serverPort = etServerPort.getText().toString().trim();
                HttpInfo.getInstance().setIp(serverIp);
                try {
                    // A port that is not an integer, such as an empty field or "80a", becomes 0;
                    // the raw text is still saved, so it reappears unchanged next time.
                    HttpInfo.getInstance().setPort(Integer.parseInt(serverPort));
                } catch (NumberFormatException e) {
                    HttpInfo.getInstance().setPort(0);
                }
                ShareUtil.setString(this, "PASSNAME","serverIp",serverIp);
                ShareUtil.setString(this, "PASSNAME","serverPort",serverPort);
                //启动页面地址
                String ip = etIp.getText().toString().trim();
                ShareUtil.setString(this, "PASSNAME","ip_address",ip);
                Intent intent = new Intent(this, X5WebViewActivity.class);
                // The scheme is added here, so the field takes a host with an optional port or
                // path rather than a full URL.
                intent.putExtra("webview_url", "http://" + ip);
                startActivity(intent);
                break;
        }
    }
}
