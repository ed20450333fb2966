package net.quamebex.androidglzn.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.luck.picture.lib.rxbus2.RxBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钉钉回调页：钉钉授权登录后带回授权码。成功时把 {"code", "state"} 以 RxBus 发给壳页面
 * （X5WebViewActivity 收到后作为 dingLogin 的答复），随即关闭。
 */
public class DDShareActivity extends Activity implements IDDAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DDShareApiFactory.createDDShareApi(this, "YOUR_DINGTALK_APP_ID", true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp && baseResp.mErrCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            try {
                RxBus.getDefault().post(new JSONObject().put("code", authResp.code).put("state", authResp.state));
            } catch (JSONException e) {
                Log.e("DDShareActivity", e.toString());
            }
        }
    }
}
