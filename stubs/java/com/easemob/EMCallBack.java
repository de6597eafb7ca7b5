// Stand-in for the EaseMob IM SDK's EMCallBack: the result of an asynchronous chat-service call (login).
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
