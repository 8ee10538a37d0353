// Stand-in for the RongCloud IM SDK (an IM service, not rebuilt): what a message carries.
package io.rong.imlib.model;

public abstract class MessageContent {
	private String extra;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
