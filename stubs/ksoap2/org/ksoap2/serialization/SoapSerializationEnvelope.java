/*
 * Stand-in for ksoap2-android, which no registry here serves: only the members that
 * com.welnedor.ws calls. A SOAP 1.1 envelope: it writes the request object with an xsi:type on
 * each argument (a nil element for NullNilElement, a registered Marshal for its class) and parses
 * an answer's body into bodyIn, a SoapObject of SoapPrimitives or a SoapFault.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Unlike ksoap2's envelope, which writes a Header element before the Body and maps xsd:boolean and
 * xsd:long as well, this stub writes only a Body and maps only xsd:string and xsd:int. A value
 * whose class and declared type both lack a mapping goes out with no xsi:type, as its toString
 * text, where ksoap2 throws instead.
 */
public class SoapSerializationEnvelope {
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public String xsd = "http://www.w3.org/2001/XMLSchema";
	public Object bodyOut;
	public Object bodyIn;

	/** Each mapping: namespace, type name, class and its Marshal (null: the value's own text). */
	private final List<Object[]> mappings = new ArrayList<Object[]>();

	public SoapSerializationEnvelope() {
		addMapping(xsd, "string", String.class, null);
		addMapping(xsd, "int", Integer.class, null);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
		mappings.add(new Object[] {namespace, name, clazz, marshal});
	}

	private Object[] mappingOf(Object clazz) {
		for (Object[] mapping : mappings) {
			if (mapping[2].equals(clazz)) {
				return mapping;
			}
		}
		return null;
	}

	public void write(XmlSerializer writer) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		writer.startDocument("UTF-8", null);
		writer.setPrefix("v", ENV);
		writer.setPrefix("i", XSI);
		writer.setPrefix("d", xsd);
		writer.setPrefix("n0", request.getNamespace());
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Body");
		writer.startTag(request.getNamespace(), request.getName());
		for (PropertyInfo property : request.properties) {
			Object value = property.getValue();
			writer.startTag(property.namespace, property.name);
			if (value == null || value == SoapPrimitive.NullNilElement) {
				writer.attribute(XSI, "nil", "true");
			} else {
				Object[] mapping = mappingOf(value.getClass());
				if (mapping == null) {
					mapping = mappingOf(property.type);
				}
				if (mapping != null) {
					writer.attribute(XSI, "type", writer.getPrefix((String) mapping[0], true) + ":" + mapping[1]);
				}
				if (mapping != null && mapping[3] != null) {
					((Marshal) mapping[3]).writeInstance(writer, value);
				} else {
					writer.text(value.toString());
				}
			}
			writer.endTag(property.namespace, property.name);
		}
		writer.endTag(request.getNamespace(), request.getName());
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
		writer.endDocument();
	}

	/** Reads an answer; the parser must have namespace processing on. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		do {
			parser.next();
		} while (!(parser.getEventType() == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName())));
		parser.nextTag();
		if ("Fault".equals(parser.getName())) {
			SoapObject fault = (SoapObject) read(parser);
			bodyIn = new SoapFault((String) text(fault.getProperty("faultcode")), (String) text(fault.getProperty("faultstring")));
		} else {
			bodyIn = read(parser);
		}
	}

	private static Object text(Object primitive) {
		return primitive != null ? primitive.toString() : null;
	}

	/** Reads the element at the parser: a Marshal's value, a SoapObject or a SoapPrimitive. */
	private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		String type = parser.getAttributeValue(XSI, "type");
		if (type != null && type.indexOf(':') > 0) {
			String typeNamespace = parser.getNamespace(type.substring(0, type.indexOf(':')));
			for (Object[] mapping : mappings) {
				if (mapping[3] != null && mapping[0].equals(typeNamespace) && mapping[1].equals(type.substring(type.indexOf(':') + 1))) {
					return ((Marshal) mapping[3]).readInstance(parser, namespace, name, null);
				}
			}
		}
		boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				PropertyInfo property = new PropertyInfo();
				property.namespace = parser.getNamespace();
				property.name = parser.getName();
				property.setValue(read(parser));
				object.addProperty(property);
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (object != null) {
			return object;
		}
		return new SoapPrimitive(namespace, name, nil ? null : text.toString());
	}
}
