/*
 * Drives the share and pay calls in the order the native side makes them and prints what
 * WeChatStandIn receives and how the entry activities react. It first checks isAppInstalled before
 * and after install(). It then sends a text, an app card to the chat and to the timeline, and a
 * payment, each followed by answer(), which takes the request just sent and opens the app's entry
 * activity with WeChat's reply. The -Dtext and -Dpay system properties replace the default text
 * and pay JSON.
 */
package cn.syletia.app.passbox.wxapi;

import android.content.Context;

import com.tencent.mm.WeChatStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the native side's calls, with the stand-ins in stubs/ for WeChat and the native library:
 * mvn -B test -Dtest=ShareAndPayExample -Dtext='Hello' -Dpay='{"result":{"app_pay":{...}}}'
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndPayExample {

    private static final String PAY = "{\"result\":{\"app_pay\":{\"appid\":\"" + Constants.APP_ID
            + "\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx2017033010242291fcfe0db70013231072\","
            + "\"noncestr\":\"5K8264ILTKCH16CQ2502SI8ZNMTM67VS\",\"timestamp\":\"1490840662\","
            + "\"package\":\"Sign=WXPay\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}}}";

    @Test
    public void run() throws Exception {
        // Sends android Log output from the app and its entry activities to the console, so it
        // interleaves with the println lines.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        WeChatShare.initApi(context);
        // No com.tencent.mm package is in the package manager yet, so this prints false and the
        // next check prints true.
        System.out.println("isAppInstalled before WeChat: " + WeChatShare.isAppInstalled());
        WeChatStandIn.install();
        System.out.println("isAppInstalled with WeChat: " + WeChatShare.isAppInstalled());

        WeChatShare.shareTextToSession(System.getProperty("text", "Hello from the app"));
        // Each share is answered with ERR_OK, which WXEntryActivity then handles and logs.
        WeChatStandIn.answer();
        WeChatShare.shareAppToSession();
        WeChatStandIn.answer();
        WeChatShare.shareAppToTimeline();
        WeChatStandIn.answer();

        // The pay helper keeps its own API and needs its own initApi before doPay.
        WeChatPay.initApi(context);
        // The JSON must carry result.app_pay; otherwise doPay sends nothing and the following
        // answer() finds no request and returns null.
        WeChatPay.doPay(System.getProperty("pay", PAY));
        WeChatStandIn.answer();
    }
}
