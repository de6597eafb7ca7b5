// Stand-in for the EaseMob chat-UI module's Constant: the chat connection states the app broadcasts.
package com.chatui;

public class Constant {

	/** Sent as the "result" extra of the chat-server broadcast: connected, or logged in. */
	public enum ConnectionStatus {
		Connected, Logged
	}
}
