/*
 * Bridge that passes WeChat pay result codes to the native Passbox library.
 */
package cn.syletia.app.passbox.wxapi;

public class WXRespNotifier {

    static {
        System.loadLibrary("Passbox");
    }

    public static native int notifyPayResp(int errCode);

}
