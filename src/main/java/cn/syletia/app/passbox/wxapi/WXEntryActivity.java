/*
 * Activity that receives WeChat's callback after a share sent through WeChatShare. On creation it
 * builds its own API through WeChatShare.newApi and passes the launching intent to it. Intents
 * that reach the same instance later arrive through onNewIntent and take the same path. The SDK
 * then calls onReq or onResp on this activity. onResp logs the result code of a send-message
 * response and closes the activity.
 */
package cn.syletia.app.passbox.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI _api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(Constants.TAG, "WXEntryActivity onCreate");
        // The static API in WeChatShare is private, so this activity keeps its own instance in
        // _api for onNewIntent to reuse.
        _api = WeChatShare.newApi(this);
        _api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(Constants.TAG, "WXEntryActivity onNewIntent.");
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls return this newer intent rather than the one that
        // created the activity.
        setIntent(intent);
        _api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are only logged, and the activity is not finished here.
        Log.d(Constants.TAG, "WXEntryActivity onReq.");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(Constants.TAG, "onResp type=" + resp.getType() + ", errCode=" + resp.errCode);
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        Log.d(Constants.TAG, "ErrCode.ERR_OK");
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        Log.d(Constants.TAG, "ErrCode.ERR_USER_CANCEL");
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        Log.d(Constants.TAG, "ErrCode.ERR_UNSUPPORT");
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        Log.d(Constants.TAG, "ErrCode.ERR_AUTH_DENIED");
                        break;
                    default:
                        Log.d(Constants.TAG, "ErrCode is Unknown");
                        break;
                }
                break;
        }

        // finish runs for every response type, including those the outer switch ignores, so the
        // activity closes after each callback.
        finish();
    }
}
