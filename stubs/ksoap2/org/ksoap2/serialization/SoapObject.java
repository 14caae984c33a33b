/*
 * Stand-in for ksoap2-android, which no registry here serves: only the members that
 * com.welnedor.ws calls. An element with child elements: the properties of a request or an answer.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private String namespace;
	private String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}

	public boolean hasProperty(String name) {
		return indexOf(name) >= 0;
	}

	/** The value of the first property of that name, or null when there is none. */
	public Object getProperty(String name) {
		// A missing name gives null in this stub; ksoap2 throws a RuntimeException instead.
		int index = indexOf(name);
		return index >= 0 ? properties.get(index).getValue() : null;
	}

	private int indexOf(String name) {
		for (int i = 0; i < properties.size(); i++) {
			if (properties.get(i).name.equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
