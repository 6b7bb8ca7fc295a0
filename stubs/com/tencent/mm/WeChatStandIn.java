/*
 * Stand-in for the WeChat app on the Robolectric device; WeChat itself is not here. install() puts
 * a package com.tencent.mm into the package manager, signed as the SDK checks. receive() takes the
 * request that the SDK handed to WeChat and prints it; answer() builds WeChat's answer to it (ERR_OK
 * for a message; for a payment always unpaid, -2) and opens the app's entry activity with it.
 */
package com.tencent.mm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.syletia.app.passbox.wxapi.WXEntryActivity;
import cn.syletia.app.passbox.wxapi.WXPayEntryActivity;

public final class WeChatStandIn {

    private static final String PACKAGE = "com.tencent.mm";

    public static void install() throws ReflectiveOperationException {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                PACKAGE + ".plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The request that reached WeChat since the last call, or null when none did. */
    public static BaseReq receive() {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (request == null) {
            System.out.println("WeChat: nothing arrived");
            return null;
        }
        Bundle extras = request.getExtras();
        if (extras.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayReq pay = new PayReq();
            pay.fromBundle(extras);
            System.out.println("WeChat got a pay request: appId=" + pay.appId + " partnerId=" + pay.partnerId
                    + " prepayId=" + pay.prepayId + " nonceStr=" + pay.nonceStr + " timeStamp=" + pay.timeStamp
                    + " package=" + pay.packageValue + " sign=" + pay.sign + " extData=" + pay.extData);
            return pay;
        }
        SendMessageToWX.Req message = new SendMessageToWX.Req(extras);
        WXMediaMessage msg = message.message;
        String content = msg.mediaObject instanceof WXTextObject ? "text=" + ((WXTextObject) msg.mediaObject).text
                : "url=" + ((WXWebpageObject) msg.mediaObject).webpageUrl;
        System.out.println("WeChat got a message: scene=" + message.scene + " " + content + " title=" + msg.title
                + " description=" + msg.description + " thumb=" + (msg.thumbData == null ? 0 : msg.thumbData.length)
                + " bytes");
        return message;
    }

    /** Receives the next request and answers it; null when nothing arrived. */
    public static ActivityController<? extends Activity> answer() {
        BaseReq req = receive();
        return req == null ? null : answer(req);
    }

    /** Answers the request as WeChat does and opens the app's entry activity for that answer. */
    public static ActivityController<? extends Activity> answer(BaseReq req) {
        if (req instanceof PayReq) {
            PayResp pay = new PayResp();
            pay.prepayId = ((PayReq) req).prepayId;
            pay.extData = ((PayReq) req).extData;
            pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            pay.transaction = req.transaction;
            return open(WXPayEntryActivity.class, pay);
        }
        SendMessageToWX.Resp sent = new SendMessageToWX.Resp();
        sent.errCode = BaseResp.ErrCode.ERR_OK;
        sent.transaction = req.transaction;
        return open(WXEntryActivity.class, sent);
    }

    /** Opens the entry activity with resp, as WeChat does. */
    public static <T extends Activity> ActivityController<T> open(Class<T> entry, BaseResp resp) {
        return Robolectric.buildActivity(entry, deliver(entry, resp)).setup();
    }

    /** The intent that carries resp to the entry activity, made the SDK's own way. */
    public static Intent deliver(Class<? extends Activity> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return intent;
    }
}
