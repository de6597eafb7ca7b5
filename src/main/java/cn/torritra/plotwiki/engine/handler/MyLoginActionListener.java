/*
 * Bridges third-party platform login callbacks to an Android Handler. onComplete reads the user
 * id, name and icon from the platform's stored account data and sends them as a three-element
 * list, while onError and onCancel send only a code.
 */
package cn.torritra.plotwiki.engine.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.torritra.plotwiki.config.Constants;
import cn.torritra.plotwiki.utils.MyDebugUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * description: 自定义的登陆回调处理 </br>
 */
public class MyLoginActionListener implements PlatformActionListener {
    /**
     * Relays third-party platform login callbacks by `what`. MSG_AUTH_COMPLETE carries [id, name, icon], MSG_AUTH_CANCEL means
     * cancelled, MSG_WECHAT_NO_EXIST means the WeChat client is missing, and MSG_AUTH_FAILED covers any other error.
     */
    private static String TAG = "LoginActionListener";
    private Handler mHandler;

    public MyLoginActionListener(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        Log.e(TAG, "第三方授权失败");
        Message message = mHandler.obtainMessage();
        // The exception is matched by its simple class name as a string, so any class with that
        // name is treated as the missing-client case.
        if (throwable.getClass().getSimpleName().equals("WechatClientNotExistException"))
            message.what = Constants.MSG_WECHAT_NO_EXIST;
        else
            message.what = Constants.MSG_AUTH_FAILED;
        mHandler.sendMessage(message);
    }

    @Override
    public void onComplete(Platform platform, int actionType, HashMap<String, Object> map) {
        Log.i(TAG, "返回action的值:"+actionType);
        // Only action types 8 and 1 are handled; any other value returns without sending a
        // message.
        if (actionType == 8||actionType==1) {
            String myid = platform.getDb().getUserId();
            // A null or empty id only logs an error; no message is sent, so the Handler gets no
            // failure notice.
            if (myid != null && !myid.equals("")) {
                String myname = platform.getDb().getUserName();
                String iconUrl = platform.getDb().getUserIcon();
                // Message.obtain() has no target; sendMessage below attaches it to mHandler.
                Message message = Message.obtain();
                message.what = Constants.MSG_AUTH_COMPLETE;
                // Order is fixed: index 0 id, 1 name, 2 icon URL.
                ArrayList<String> list = new ArrayList<String>();
                list.add(myid);
                list.add(myname);
                list.add(iconUrl);
                message.obj = list;
                mHandler.sendMessage(message);
                MyDebugUtils.i(TAG, "id不为空");
                MyDebugUtils.i(TAG, "getUserName()是" + platform.getDb().getUserName());
            } else {
                Log.e(TAG, "第三方授权失败");
            }

        }

    }

    @Override
    public void onCancel(Platform platform, int i) {
        Log.i(TAG, "执行了cancel");
        Message message = mHandler.obtainMessage();
        message.what = Constants.MSG_AUTH_CANCEL;
        mHandler.sendMessage(message);
    }


}
