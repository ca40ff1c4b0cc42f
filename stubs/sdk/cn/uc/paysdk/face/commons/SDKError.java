// Stand-in for the UC pay SDK's error (see cn.uc.paysdk.SDKCore).
package cn.uc.paysdk.face.commons;

public class SDKError {
	private final String message;

	public SDKError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
