// Part of the ShareSDK stand-in: the error reported for every sign-in and share, since no
// third-party platform can be reached.
package cn.sharesdk.framework;

public class PlatformUnavailableException extends Exception {

	public PlatformUnavailableException(String message) {
		super(message);
	}
}
