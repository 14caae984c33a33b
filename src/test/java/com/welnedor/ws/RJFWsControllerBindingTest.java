/*
 * Calls the SOAP binding the way the app does, both blocking and asynchronously. Every call goes
 * through the web service that Host.start serves over the HTTP proxy. The tests check the returned
 * JSON text, the callback order, how faults and refused connections surface, the request and
 * response logging, and the date round trip through the envelope's marshal.
 */
package com.welnedor.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Xml;

import com.welnedor.guiacores.Host;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

@RunWith(RobolectricTestRunner.class)
public class RJFWsControllerBindingTest {

	@Before
	public void startService() throws Exception {
		Host.start();
	}

	/** A binding whose address has nothing listening. */
	static RJFWsControllerBinding unreachable(RJFIServiceEvents callback) throws Exception {
		// The port is bound and then released, so nothing listens on it when the binding connects.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return new RJFWsControllerBinding(callback, "http://localhost:" + socket.getLocalPort() + "/index.php?r=ws/quote&ws=1");
	}

	@Test
	public void blockingCallsReturnTheServiceJson() throws Exception {
		// The no-argument constructor uses the binding's default address, which reaches the
		// service through the proxy Host.start set.
		RJFWsControllerBinding service = new RJFWsControllerBinding();
		JSONArray banners = new JSONArray(service.getBanner("lateral_3"));
		assertEquals(2, banners.length());
		assertEquals("banner_1.png", banners.getJSONObject(0).getString("Archivo"));

		// The upper-case term still matches Farmacia Central, and from these coordinates the
		// service reports its distance as 0.0.
		JSONArray found = new JSONArray(service.getSearchResults("-27.4692", "-58.8306", "FARM", "1", "1", 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, null));
		assertEquals(1, found.length());
		assertEquals("Farmacia Central", found.getJSONObject(0).getString("Nombre"));
		assertEquals(0.0, found.getJSONObject(0).getDouble("Distancia"), 0.0);

		// The result is compared as the exact JSON text, so field order and number types both
		// matter.
		JSONArray ads = new JSONArray(service.getPublicidadCompetencia(2));
		assertEquals("[{\"IdRegistro\":1,\"NombreLogo\":\"farmacia_central.png\"},{\"IdRegistro\":3,\"NombreLogo\":\"farmacia_sur.png\"}]", ads.toString());
	}

	@Test
	public void asyncCallReportsStartingThenTheResultOrTheException() throws Exception {
		final List<Object> events = new ArrayList<Object>();
		RJFIServiceEvents callback = new RJFIServiceEvents() {
			public void Starting() {
				events.add("Starting");
			}

			public void Completed(RJFOperationResult result) {
				events.add(result);
			}
		};
		// One call succeeds and one is refused. Both report Starting before either completes,
		// while the order of the completions is not fixed.
		new RJFWsControllerBinding(callback).getBannerAsync("superior");
		unreachable(callback).getPublicidadCompetenciaAsync(1);
		// Completions are posted to the main looper, so the loop idles it, for at most 100 rounds
		// of 50 ms, until four events arrive.
		for (int i = 0; i < 100 && events.size() < 4; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Starting", events.get(0));
		assertEquals("Starting", events.get(1));
		RJFOperationResult first = (RJFOperationResult) events.get(2);
		RJFOperationResult second = (RJFOperationResult) events.get(3);
		// The result with no exception is taken as the success, whichever finished first.
		RJFOperationResult ok = first.Exception == null ? first : second;
		RJFOperationResult failed = first.Exception == null ? second : first;
		assertEquals("[{\"IdBanner\":3,\"Archivo\":\"banner_3.png\"}]", ok.Result);
		assertTrue(failed.Exception instanceof ConnectException);
		// A failed call carries the thrown ConnectException and leaves Result null.
		assertNull(failed.Result);
	}

	@Test
	public void faultComesBackAsExceptionWithItsFaultstring() throws Exception {
		try {
			// Runs an operation the service does not define. The SOAP fault is thrown as an
			// exception whose message is the faultstring, and ProcessResult is never reached.
			new RJFWsControllerBinding().execute(new RJFWsControllerBinding.RJFIWcfMethod() {
				public RJFExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
					RJFExtendedSoapSerializationEnvelope envelope = new RJFExtendedSoapSerializationEnvelope();
					envelope.setOutputSoapObject(new SoapObject("urn:WsControllerwsdl", "getNothing"));
					return envelope;
				}

				public Object ProcessResult(RJFExtendedSoapSerializationEnvelope envelope, Object Res) {
					throw new AssertionError("a fault reached ProcessResult");
				}
			}, "urn:WsControllerwsdl#getNothing");
			fail();
		} catch (Exception e) {
			assertEquals("Operation 'getNothing' is not defined in the WSDL for this service", e.getMessage());
		}
	}

	@Test(expected = ConnectException.class)
	public void unreachableServerThrows() throws Exception {
		// A blocking call needs no callback, so null is accepted, and the refused connection is
		// thrown to the caller.
		unreachable(null).getBanner("lateral_3");
	}

	@Test
	public void loggingDumpsRequestAndResponse() throws Exception {
		RJFWsControllerBinding service = new RJFWsControllerBinding();
		service.getBanner("lateral_3");
		// Logging is off by default, so the first call writes nothing under the dump tags.
		assertTrue(ShadowLog.getLogsForTag("requestDump").isEmpty());
		// enableLogging is a public field read at each call; setting it makes the next call log
		// the request and response XML.
		service.enableLogging = true;
		service.getBanner("lateral_3");
		assertTrue(ShadowLog.getLogsForTag("requestDump").get(0).msg.contains("<nombrebanner i:type=\"d:string\">lateral_3</nombrebanner>"));
		assertTrue(ShadowLog.getLogsForTag("responseDump").get(0).msg.contains("banner_2.png"));
	}

	@Test
	public void datesTravelAsTextThroughTheMarshal() throws Exception {
		// RJFHelper parses the xsd dateTime form; text of any other form would give null here.
		Date date = RJFHelper.ConvertFromWebService("2014-05-01T10:20:30");
		RJFExtendedSoapSerializationEnvelope envelope = new RJFExtendedSoapSerializationEnvelope();
		SoapObject request = new SoapObject("urn:WsControllerwsdl", "setFecha");
		PropertyInfo fecha = new PropertyInfo();
		fecha.namespace = "";
		fecha.name = "fecha";
		fecha.setValue(date);
		envelope.setOutputSoapObject(request.addProperty(fecha));
		StringWriter text = new StringWriter();
		XmlSerializer writer = Xml.newSerializer();
		writer.setOutput(text);
		envelope.write(writer);
		// The marshal writes the Date as dateTime text with the same pattern, so the written value
		// matches the input text.
		assertTrue(text.toString(), text.toString().contains(":dateTime\">2014-05-01T10:20:30</fecha>"));

		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		// Renaming the element makes the written request read back as a response body, whose
		// dateTime is turned into a Date again.
		parser.setInput(new StringReader(text.toString().replace("setFecha", "setFechaResponse")));
		envelope.parse(parser);
		// Equality shows the round trip keeps the value to the second, since the pattern carries
		// no fraction.
		assertEquals(date, ((SoapObject) envelope.bodyIn).getProperty("fecha"));
	}
}
