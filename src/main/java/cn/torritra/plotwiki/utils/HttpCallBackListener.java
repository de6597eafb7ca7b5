/*
 * Receives a request's response text on success, or its exception.
 */
package cn.torritra.plotwiki.utils;

public interface HttpCallBackListener {

	void onError(Exception e);

	void onFinish(String response);
	
}
