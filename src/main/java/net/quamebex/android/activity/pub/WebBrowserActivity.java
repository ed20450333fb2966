/*
 * Shows a web page in a ProgressWebView with JavaScript and DOM storage enabled, taking the page
 * from the "link" extra and the title from "theme". http and https links load inside the view.
 * Links with any other scheme go to an external app through ACTION_VIEW. actionStart opens the
 * screen with a URL, and both fh and the home menu item close it.
 */
package net.quamebex.android.activity.pub;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.norbenix.util.HttpUtil;
import net.norbenix.view.autoscoll.ProgressWebView;

public class WebBrowserActivity extends BaseActivity{
    private  ProgressWebView mProgressWeb;
    private TextView mTag;
    private String link;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info);
        HttpUtil.getWebappUrl();
        link = getIntent().getStringExtra("link");
        // Must run before the settings calls below, because it is where mProgressWeb is found.
        initView();
        mProgressWeb.getSettings().setJavaScriptEnabled(true);
		mProgressWeb.getSettings().setDomStorageEnabled(true);
        mProgressWeb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                // A link such as "mailto:x" is sent to ACTION_VIEW. Returning true keeps the
                // WebView from loading it, even when no app can handle it.
                if(!s.startsWith("http:") && !s.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this link; it is ignored.
                    }
                    return true ;
                }
                // false lets the WebView load http and https links itself.
                return false;
            }
        });
        loadUrl(link);
    }
    /**
     * 加载资讯数据
     */
    private  void loadUrl(String link) {
        mProgressWeb.loadUrl( link);
    }
    /**
     * 初始化控件
     */
    private void initView() {
        TextView tv_web_title = (TextView) findViewById(R.id.tv_web_title);
        Intent intent = getIntent();
        tv_web_title.setText(intent.getStringExtra("theme"));
        mTag = (TextView) findViewById(R.id.id_loadfailed);
        mProgressWeb = (ProgressWebView) findViewById(R.id.id_newsinfo_webview);
        mProgressWeb.getSettings().setSupportZoom(true);
    }
    @Override
    public void fh(View v){
        finish();
    }

    /**
     * Puts only "link" in the intent, so no "theme" extra is sent.
     */
    public static void actionStart(Context context, String url) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra("link", url);
        context.startActivity(intent);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
