package com.welnedor.ws;

import java.util.Date;

import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * The SOAP 1.1 envelope of every operation; dates travel through RJFMarshalDate, registered here.
 */
public class RJFExtendedSoapSerializationEnvelope extends SoapSerializationEnvelope {

	public RJFExtendedSoapSerializationEnvelope() {
		// Each envelope registers the date marshal as it is built, so no operation needs its own
		// setup for Date.
		new RJFMarshalDate().register(this);
	}

	/**
	 * Returns a SoapPrimitive's text as the class asked for; any other value as it is.
	 */
	public Object get(Object obj, Class type) {
		if (!(obj instanceof SoapPrimitive)) {
			return obj;
		}
		String text = obj.toString();
		if (text != null && type == Integer.class) {
			// Integer.valueOf throws NumberFormatException on text that is not a whole number.
			return Integer.valueOf(text);
		} else if (text != null && type == Date.class) {
			// Text that is not a date of that form gives null here.
			return RJFHelper.ConvertFromWebService(text);
		}
		return text;
	}
}
