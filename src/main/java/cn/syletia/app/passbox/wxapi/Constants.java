/*
 * Shared constants for the WeChat integration: the app id both API factories use, the log tag that
 * every class in this package logs under, and the title, summary and link of the app-share card.
 */
package cn.syletia.app.passbox.wxapi;

public class Constants {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Passed as the tag to each Log call in this package.
     */
    public static final String TAG = "My: ";

    // 微信分享app相关
    public static final String SHARE_APP_SUMMARY = "\u9ad8\u6548\u7ba1\u7406\u5404\u7c7b\u4fbf\u7b7e\uff0c\u652f\u63012FA\u53cc\u56e0\u5b50\u5bc6\u7801\uff0c\u591a\u91cd\u52a0\u5bc6\uff0c\u65e0\u9700\u8054\u7f51\u3002\u652f\u6301\u672c\u5730\u6570\u636e\u5907\u4efd\uff0c\u652f\u6301\u4e0d\u540c\u8bbe\u5907\u95f4\u6570\u636e\u540c\u6b65\u3002\u5177\u6709\u64cd\u4f5c\u7b80\u5355\uff0c\u5b89\u5168\u65b9\u4fbf\uff0c\u514d\u8d39\u5b9e\u7528\u7b49\u7279\u70b9\u3002";
    public static final String SHARE_APP_TITLE = "\u518d\u4e5f\u4e0d\u4f1a\u5fd8\u8bb0\u91cd\u8981\u8bb0\u4e8b\u4e86";
    /**
     * Set as the web page link of the card that WeChatShare.shareAppTo sends.
     */
    public static final String SHARE_APP_TARGET_URL = "https://www.vendor.example/app/";

}
