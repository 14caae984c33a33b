/*
 * Stand-in for ksoap2-android, which no registry here serves: only the members that
 * com.welnedor.ws calls. An element holding only text; NullNilElement is written as a nil element.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	public static final Object NullNilElement = new Object();

	private String name;
	private String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return value;
	}
}
