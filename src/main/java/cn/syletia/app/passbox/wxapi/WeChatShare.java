/*
 * Sends shares to WeChat: a link card for the app, to a chat or to the timeline, and plain text to
 * a chat. initApi stores the context and API in static fields that isAppInstalled and every share
 * method read, so it must run before them. shareAppTo builds a web page message from Constants,
 * attaches a PNG thumbnail made by bmpToByteArray from a drawable, and sends it. WXEntryActivity
 * later receives WeChat's response.
 */
package cn.syletia.app.passbox.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.syletia.app.passbox.R;

import java.io.ByteArrayOutputStream;

public class WeChatShare {

    private static Context _context;
    private static IWXAPI _api;

    public static void initApi(Context context) {
        _context = context;
        _api = newApi(context);
    }

    public static IWXAPI newApi(Context context) {
        // Unlike WeChatPay.newApi, this passes the app id at creation and does not call
        // registerApp.
        return WXAPIFactory.createWXAPI(context, Constants.APP_ID, true);
    }

    public static boolean isAppInstalled() {
        return _api.isWXAppInstalled();
    }

    public static void shareAppToSession() {
        shareAppTo(SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareAppToTimeline() {
        shareAppTo(SendMessageToWX.Req.WXSceneTimeline);
    }


    public static void shareTextToSession(String text) {
        // 初始化一个 WXTextObject 对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The same text also fills the message description.
        msg.description = text;

        // 构造一个 Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the prefix followed by the current millisecond count, so two calls
        // within one millisecond get the same id.
        req.transaction = "txt" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;   //表示发送给朋友

        // 调用 api 接口发送数据到微信
        _api.sendReq(req);
    }


    private static void shareAppTo(int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Constants.SHARE_APP_TARGET_URL;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = Constants.SHARE_APP_TITLE;
        msg.description = Constants.SHARE_APP_SUMMARY;

        // 这里用 R.drawable.right_side 对应的图片作为缩略图
        Bitmap thumb = BitmapFactory.decodeResource(_context.getResources(), R.drawable.right_side);
        // needRecycle is true, so thumb is recycled once compressed and must not be drawn or
        // reused afterwards.
        msg.thumbData = bmpToByteArray(thumb, true);

        // 构造一个 Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // scene is the session or timeline constant passed by shareAppToSession or
        // shareAppToTimeline.
        req.scene = scene;

        // 调用 api 接口发送数据到微信
        _api.sendReq(req);
    }

    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100 here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before close, which has no effect on a ByteArrayOutputStream
        // anyway.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
