/*
 * Stand-in for ksoap2-android, which no registry here serves: only the members that
 * com.welnedor.ws calls. An HTTP header that the transport adds to its request.
 */
package org.ksoap2;

public class HeaderProperty {
	private String key;
	private String value;

	public HeaderProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
