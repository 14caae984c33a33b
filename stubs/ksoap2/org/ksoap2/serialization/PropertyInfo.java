/*
 * Stand-in for ksoap2-android, which no registry here serves: only the members that
 * com.welnedor.ws calls. One named, typed argument of a request.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
	public static final Class STRING_CLASS = String.class;
	public static final Class INTEGER_CLASS = Integer.class;

	public String namespace;
	public String name;
	/**
	 * Null unless set in this stub; ksoap2 starts it as OBJECT_CLASS.
	 */
	public Object type;
	private Object value;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
