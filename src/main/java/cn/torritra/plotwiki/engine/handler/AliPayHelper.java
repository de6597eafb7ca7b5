/*
 * Payment helper whose payFromServer never reports success: it logs a warning and posts
 * onPayFailed, with an explanatory Exception, to the Activity's UI thread.
 */
package cn.torritra.plotwiki.engine.handler;

import android.app.Activity;

import cn.torritra.plotwiki.domain.services.pay.AliPayOrder;
import cn.torritra.plotwiki.domain.services.pay.PayResult;
import cn.torritra.plotwiki.utils.MyDebugUtils;

/**
 * 支付宝支付。本工程不含支付宝SDK，这里是替身：payFromServer总是回答未支付
 * (onPayFailed，异常说明支付不可用)，从不报告成功。
 */
public class AliPayHelper {
    private static final String TAG = "AliPayHelper";
    private Activity mActivity;
    private OnPayResultListener mListener;

    public interface OnPayResultListener {
        void onPaySucceed(PayResult result);

        void onPayFailed(Exception exception);
    }

    /**
     * Only the activity and listener are kept, and the activity must be non-null by the time
     * payFromServer runs.
     */
    public AliPayHelper(Activity activity, OnPayResultListener listener, AliPayOrder order,
                        String partner, String privateKey, String seller) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    /**
     * 发起支付。支付宝SDK不可用，结果总是未支付。
     */
    public void payFromServer() {
        MyDebugUtils.w(TAG, "支付宝支付不可用，订单未支付");
        final Exception exception = new Exception("支付宝支付不可用，订单未支付");
        // Posting through runOnUiThread means the listener runs on the main thread, whichever
        // thread called payFromServer.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null listener is allowed; the failure is then dropped after logging.
                if (mListener != null) {
                    mListener.onPayFailed(exception);
                }
            }
        });
    }
}
