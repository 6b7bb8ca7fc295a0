/*
 * Checks, through WeChatStandIn, what the share and pay helpers hand to WeChat and how the two
 * entry activities handle WeChat's answers. setUp initialises both APIs on the Robolectric
 * application before every test. A test that needs a request to go out calls install() first.
 * receive() reads back the next activity the SDK started. Log checks use ShadowLog entries
 * gathered by tag.
 */
package cn.syletia.app.passbox.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.mm.WeChatStandIn;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    /**
     * Gives each app_pay field a distinct letter, a to g, so one string comparison can show that
     * every field reached the matching PayReq field.
     */
    private static final String PAY = "{\"result\":{\"app_pay\":{\"appid\":\"a\",\"partnerid\":\"b\","
            + "\"prepayid\":\"c\",\"noncestr\":\"d\",\"timestamp\":\"e\",\"package\":\"f\",\"sign\":\"g\"}}}";

    @Before
    public void setUp() {
        WeChatShare.initApi(RuntimeEnvironment.getApplication());
        WeChatPay.initApi(RuntimeEnvironment.getApplication());
    }

    /**
     * Collects only the message text of each entry under tag, so a test can compare it with a
     * plain list or string.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void sharesTextToSessionAndNothingForEmptyText() throws Exception {
        WeChatStandIn.install();
        WeChatShare.shareTextToSession("hello");
        // A share arrives as SendMessageToWX.Req, so the cast holds. The text sits in its
        // WXTextObject.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatStandIn.receive();
        assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        // Empty text starts no activity, so receive() returns null.
        WeChatShare.shareTextToSession("");
        assertNull(WeChatStandIn.receive());
    }

    @Test
    public void sharesAppCardToSessionAndTimeline() throws Exception {
        WeChatStandIn.install();
        WeChatShare.shareAppToSession();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatStandIn.receive();
        assertEquals(Constants.SHARE_APP_TARGET_URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(Constants.SHARE_APP_TITLE, req.message.title);
        assertEquals(Constants.SHARE_APP_SUMMARY, req.message.description);
        // The app card carries a thumbnail, so thumbData must hold some bytes.
        assertTrue(req.message.thumbData.length > 0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        WeChatShare.shareAppToTimeline();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WeChatStandIn.receive()).scene);
    }

    @Test
    public void knowsWhetherWeChatIsInstalled() throws Exception {
        // setUp installs nothing, so the package is absent here until install().
        assertFalse(WeChatShare.isAppInstalled());
        WeChatStandIn.install();
        assertTrue(WeChatShare.isAppInstalled());
    }

    @Test
    public void paysWithTheFieldsOfAppPayAndSendsNothingForBadJson() throws Exception {
        WeChatStandIn.install();
        WeChatPay.doPay(PAY);
        PayReq req = (PayReq) WeChatStandIn.receive();
        // extData is "app data", which comes from doPay itself and not from the JSON.
        assertEquals("a b c d e f g app data", req.appId + " " + req.partnerId + " " + req.prepayId + " "
                + req.nonceStr + " " + req.timeStamp + " " + req.packageValue + " " + req.sign + " " + req.extData);

        // JSON without app_pay fails to parse. doPay logs the failure under Constants.TAG and
        // sends no request.
        WeChatPay.doPay("{\"result\":{}}");
        assertTrue(logs(Constants.TAG).contains("Parse Json failed."));
        assertNull(WeChatStandIn.receive());
    }

    @Test
    public void passesOnlyPayResultsToNativeSideAndFinishes() throws Exception {
        WeChatStandIn.install();
        WeChatPay.doPay(PAY);
        // answer() replies to the payment with ERR_USER_CANCEL. WXPayEntryActivity passes the
        // result on and finishes.
        ActivityController<? extends Activity> controller = WeChatStandIn.answer();
        assertTrue(controller.get().isFinishing());
        // One notifyPayResp entry is logged per pay result passed on, here -2 for the cancel.
        assertEquals("[notifyPayResp errCode=-2]", logs("Passbox").toString());

        // A share response delivered to the pay activity is not a pay result, so it adds no entry.
        // The ERR_COMM response that follows adds -1 after -2.
        controller.newIntent(WeChatStandIn.deliver(WXPayEntryActivity.class, new SendMessageToWX.Resp()));
        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        controller.newIntent(WeChatStandIn.deliver(WXPayEntryActivity.class, failed));
        assertEquals("[notifyPayResp errCode=-2, notifyPayResp errCode=-1]", logs("Passbox").toString());
    }

    @Test
    public void logsShareResultByNameAndFinishes() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        ActivityController<WXEntryActivity> controller = WeChatStandIn.open(WXEntryActivity.class, resp);
        assertTrue(controller.get().isFinishing());
        // 42 has no name in the handler, so it is logged as "ErrCode is Unknown" after the named
        // ERR_AUTH_DENIED entry.
        resp.errCode = 42;
        controller.newIntent(WeChatStandIn.deliver(WXEntryActivity.class, resp));
        // containsAll checks that both entries are present but not their order.
        assertTrue(logs(Constants.TAG).containsAll(Arrays.asList("ErrCode.ERR_AUTH_DENIED", "ErrCode is Unknown")));
    }
}
