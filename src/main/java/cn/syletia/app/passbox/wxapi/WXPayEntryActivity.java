/*
 * Activity that receives WeChat's result after a payment started by WeChatPay.doPay. It shows the
 * wepay_resp layout, builds an API through WeChatPay.newApi and passes each delivered intent to
 * it. The SDK then calls onResp, which forwards the error code of a pay response to native code
 * through WXRespNotifier and closes the activity.
 */
package cn.syletia.app.passbox.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import cn.syletia.app.passbox.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI _api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(Constants.TAG, "WXPayEntryActivity setContentView begin:" + R.layout.wepay_resp);
        setContentView(R.layout.wepay_resp);
        Log.d(Constants.TAG, "WXPayEntryActivity setContentView end.");

        _api = WeChatPay.newApi(this);
        _api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(Constants.TAG, "WXPayEntryActivity onNewIntent.");
        super.onNewIntent(intent);

        setIntent(intent);
        _api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        Log.d(Constants.TAG, "onResp type=" + resp.getType() + ", errCode=" + resp.errCode);
        // Responses of other types skip the native notification but still reach finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.d(Constants.TAG, "call WXRespNotifier.notifyPayResp");
            // The int returned by the native call is not used.
            WXRespNotifier.notifyPayResp(resp.errCode);
        }

        finish();
    }
}
