/*
 * Stand-in for ksoap2-android, which no registry here serves: only the members that
 * com.welnedor.ws calls. HttpTransportSE for https://host:port/path (port -1: the default).
 */
package org.ksoap2.transport;

public class HttpsTransportSE extends HttpTransportSE {
	public HttpsTransportSE(String host, int port, String file, int timeout) {
		// ksoap2 always puts the port in the URL; this stub drops it unless positive.
		super("https://" + host + (port > 0 ? ":" + port : "") + file, timeout);
	}
}
