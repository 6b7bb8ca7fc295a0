/*
 * Starts WeChat payments from a JSON parameter string. initApi must run first, because it stores
 * the context and a registered API in static fields and doPay sends through that shared API.
 * newApi is also called by WXPayEntryActivity to get its own instance for handling the payment
 * callback.
 */
package cn.syletia.app.passbox.wxapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPay {

    private static Context _context;
    private static IWXAPI _api;

    public static void initApi(Context context) {
        _context = context;
        _api = newApi(context);
    }

    public static IWXAPI newApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // The app id is registered on each new instance before it is returned.
        api.registerApp(Constants.APP_ID);
        return api;
    }

    public static void doPay(String payParam) {
        Log.d(Constants.TAG, "doPay begin. ");

        PayReq req = new PayReq();
        try {
            // Expects a shape like {"result":{"app_pay":{...}}}. A missing object or key at any
            // level throws JSONException.
            JSONObject jo = new JSONObject(payParam).getJSONObject("result").getJSONObject("app_pay");

            req.appId = jo.getString("appid");
            req.partnerId = jo.getString("partnerid");
            req.prepayId = jo.getString("prepayid");
            req.nonceStr = jo.getString("noncestr");
            req.timeStamp = jo.getString("timestamp");
            req.packageValue = jo.getString("package");
            req.sign = jo.getString("sign");
            // extData is a fixed string, not taken from the JSON.
            req.extData = "app data";
        } catch (JSONException e) {
            Log.e(Constants.TAG, "Parse Json failed.");
        }

        if (_api.sendReq(req)) {
            Log.d(Constants.TAG, "api.sendReq: success.");
        } else {
            Log.e(Constants.TAG, "api.sendReq: failed.");
        }

        Log.d(Constants.TAG, "doPay end. ");
    }
}
