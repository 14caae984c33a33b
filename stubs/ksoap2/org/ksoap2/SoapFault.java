/*
 * Stand-in for ksoap2-android, which no registry here serves: only the members that
 * com.welnedor.ws calls. A SOAP Fault read from a response body into the envelope's bodyIn.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
