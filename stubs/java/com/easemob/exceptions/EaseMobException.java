// Stand-in for the EaseMob IM SDK's EaseMobException: thrown by chat-service calls that need a logged-in account.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
