// Stand-in for the EaseMob IM SDK's ConnectionListener: told when the (stand-in) chat connection changes.
package com.easemob.chat;

public interface ConnectionListener {

	void onConnected();

	void onConnecting(String progress);

	void onDisConnected(String errorString);

	void onReConnected();

	void onReConnecting();
}
