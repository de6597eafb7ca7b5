/*
 * Common base for JSON request callbacks; it adds nothing to JsonHttpResponseHandler except an
 * explicit no-argument constructor.
 */
package cn.torritra.plotwiki.engine.handler;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * 所有JSON请求回调的基类，沿用JsonHttpResponseHandler的回调（UTF-8）
 */
public class BaseJsonHandler extends JsonHttpResponseHandler {

    public BaseJsonHandler() {
        super();
    }
}
