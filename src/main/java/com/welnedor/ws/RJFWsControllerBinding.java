/*
 * Each public operation builds its request in an anonymous RJFIWcfMethod and hands it to execute.
 * execute opens a new transport for url, sends the envelope and logs the dumps when enableLogging
 * is set. It then throws a SOAP fault as an Exception, or lets ProcessResult read the response's
 * "return" property as text. Each Async variant wraps the blocking call in an IFunc for
 * executeAsync, which runs it on an AsyncTask and reports to the RJFIServiceEvents callback.
 * Transport and envelope are made anew per call, while url, timeOut, headers, logging flag and
 * callback persist.
 */
package com.welnedor.ws;

import android.os.AsyncTask;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;
import org.ksoap2.transport.Transport;

/// <summary>
///      WsController service binding.
/// </summary>
public class RJFWsControllerBinding {
	/// <summary>
    ///     Use this flag to enable or disable log capability.
	/// </summary>
	public boolean enableLogging;
	
	/// <summary>
    ///     Use this list to add HTTP headers to the request.
	/// </summary>
	public List<HeaderProperty> httpHeaders;
	
	/**
	 * Service endpoint; its scheme picks the HTTP or HTTPS transport in createTransport, and for
	 * https it is split into host, port and path.
	 */
	String url;
	/**
	 * Passed unchanged as the timeout of every transport this class creates.
	 */
	int timeOut;
	
	/**
	 * Receives Starting and Completed from executeAsync; it must be set before any Async method is
	 * used, since those calls dereference it.
	 */
	RJFIServiceEvents callback;

	/**
	 * Uses the default endpoint and timeout and leaves callback null, so only the blocking
	 * operation methods fit an instance built this way.
	 */
	public RJFWsControllerBinding() {
		this.url = "http://service.example/index.php?r=ws/quote&ws=1";
		this.timeOut = 6000000;
	}

	/**
	 * Same defaults as the no-argument constructor, but with a callback so the Async methods can
	 * report back.
	 */
	public RJFWsControllerBinding(RJFIServiceEvents callback) {
		this.url = "http://service.example/index.php?r=ws/quote&ws=1";
		this.timeOut = 6000000;
		
		this.callback = callback;
	}

	public RJFWsControllerBinding(RJFIServiceEvents callback, String url) {
		this.url = url;
		this.timeOut = 6000000;
		
		this.callback = callback;
	}

	public RJFWsControllerBinding(RJFIServiceEvents callback, String url, int timeOut) {
		this.url = url;
		this.timeOut = timeOut;
		
		this.callback = callback;
	}

	/**
	 * Builds a fresh transport on every call from the current url, so changing url affects only
	 * later calls; when the URI fails to parse, the catch leaves ht null and null is returned.
	 */
	protected Transport createTransport() {
		HttpTransportSE ht = null;
		try {
			URI uri = new URI(this.url);
			// The scheme comparison ignores case; HttpsTransportSE takes host, port and path
			// separately, while the plain transport takes the whole URL string.
			if (uri.getScheme().equalsIgnoreCase("https")) {
				int port = uri.getPort();
				String path = uri.getPath();
				ht = new HttpsTransportSE(uri.getHost(), port, path, this.timeOut);
			}
			else
			{
				ht = new HttpTransportSE(this.url, this.timeOut);
			}
		} catch (URISyntaxException e) {
		}
		
		return ht;
	}

	/**
	 * Overridable factory; as written, every call gets a new envelope, so separate calls never
	 * share response state.
	 */
	protected RJFExtendedSoapSerializationEnvelope createEnvelope() {
		RJFExtendedSoapSerializationEnvelope rjfRequestEnvelope = new RJFExtendedSoapSerializationEnvelope();
		
		return rjfRequestEnvelope;
	}

	/**
	 * Blocks until the exchange ends; ksoap2 stores the parsed response body in envelope.bodyIn,
	 * which execute reads afterwards. httpHeaders is read here, so edits to the list apply to the
	 * next request.
	 */
	protected void sendRequest(String methodName, RJFExtendedSoapSerializationEnvelope envelope, Transport transport) throws Exception {
		transport.call(methodName, envelope, this.httpHeaders);
	}

	/**
	 * Picks the part of a response to convert to destObj through the envelope. A primitive is
	 * converted only when its name equals propertyName. A complex object yields its child of that
	 * name, or itself when its own name matches. Anything else gives null. For example, an object
	 * named "item" holding "id" returns the converted "id" value for propertyName "id", and the
	 * whole object for "item".
	 */
	Object getResult(Class destObj, Object Res, String propertyName, RJFExtendedSoapSerializationEnvelope envelope) throws Exception {
		Object retObj = null;
		if (Res instanceof SoapPrimitive) {
			SoapPrimitive soap = (SoapPrimitive) Res;
			if (soap.getName().equals(propertyName)) {
				retObj = envelope.get(Res, destObj);
			}
		} else {
			SoapObject soap = (SoapObject) Res;
			if (soap.hasProperty(propertyName)) {
				Object j = soap.getProperty(propertyName);
				// A present but null child leaves retObj null; the object's own name is not
				// checked in that case.
				if (j != null) {
					retObj = envelope.get(j, destObj);
				}
			} else if (soap.getName().equals(propertyName)) {
				retObj = envelope.get(Res, destObj);
            }
		}
		
		return retObj;
	}

    /// <summary>
    ///     Calls the getSearchResults service operation.
    /// </summary>
	public String getSearchResults(final String latitud,final String longitud,final String term,final String idrubros,final String idlocalidades,final Integer havingDireccion,final Integer havingTelefono,final Integer havingEmail,final Integer havingWeb,final Integer havingPublicidad,final Integer havingFacebook,final Integer havingTwitter,final Integer notHavingDireccion,final Integer notHavingTelefono,final Integer notHavingEmail,final Integer notHavingWeb,final Integer notHavingPublicidad,final Integer notHavingFacebook,final Integer notHavingTwitter) throws Exception {
		// The second argument is the SOAP action passed to transport.call; network errors and
		// converted SOAP faults from execute reach the caller unchanged.
		return (String) this.execute(new RJFIWcfMethod() {
			public RJFExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
				RJFExtendedSoapSerializationEnvelope envelope = createEnvelope();
				SoapObject request = new SoapObject("urn:WsControllerwsdl" , "getSearchResults");

				// The envelope keeps a reference to request, so properties added after this line
				// are still sent.
				envelope.setOutputSoapObject(request);

				// Each parameter becomes a PropertyInfo with an empty namespace and a declared
				// type, appended in signature order, which is the order they appear in the
				// request.
				PropertyInfo latitudInfo = new PropertyInfo();
				latitudInfo.namespace = "";
				latitudInfo.name = "latitud";
				latitudInfo.type = PropertyInfo.STRING_CLASS;

				// A null argument is replaced by SoapPrimitive.NullNilElement, so the parameter is
				// still added but carries the library's nil marker.
				latitudInfo.setValue(latitud != null ? latitud : SoapPrimitive.NullNilElement);

				request.addProperty(latitudInfo);

				PropertyInfo longitudInfo = new PropertyInfo();
				longitudInfo.namespace = "";
				longitudInfo.name = "longitud";
				longitudInfo.type = PropertyInfo.STRING_CLASS;

				longitudInfo.setValue(longitud != null ? longitud : SoapPrimitive.NullNilElement);

				request.addProperty(longitudInfo);

				PropertyInfo termInfo = new PropertyInfo();
				termInfo.namespace = "";
				termInfo.name = "term";
				termInfo.type = PropertyInfo.STRING_CLASS;

				termInfo.setValue(term != null ? term : SoapPrimitive.NullNilElement);

				request.addProperty(termInfo);

				PropertyInfo idrubrosInfo = new PropertyInfo();
				idrubrosInfo.namespace = "";
				idrubrosInfo.name = "idrubros";
				idrubrosInfo.type = PropertyInfo.STRING_CLASS;

				idrubrosInfo.setValue(idrubros != null ? idrubros : SoapPrimitive.NullNilElement);

				request.addProperty(idrubrosInfo);

				PropertyInfo idlocalidadesInfo = new PropertyInfo();
				idlocalidadesInfo.namespace = "";
				idlocalidadesInfo.name = "idlocalidades";
				idlocalidadesInfo.type = PropertyInfo.STRING_CLASS;

				idlocalidadesInfo.setValue(idlocalidades != null ? idlocalidades : SoapPrimitive.NullNilElement);

				request.addProperty(idlocalidadesInfo);

				// From here on the filters are Integer parameters typed as INTEGER_CLASS; leaving
				// one null sends the nil marker, not 0.
				PropertyInfo havingDireccionInfo = new PropertyInfo();
				havingDireccionInfo.namespace = "";
				havingDireccionInfo.name = "havingDireccion";
				havingDireccionInfo.type = PropertyInfo.INTEGER_CLASS;

				havingDireccionInfo.setValue(havingDireccion != null ? havingDireccion : SoapPrimitive.NullNilElement);

				request.addProperty(havingDireccionInfo);

				PropertyInfo havingTelefonoInfo = new PropertyInfo();
				havingTelefonoInfo.namespace = "";
				havingTelefonoInfo.name = "havingTelefono";
				havingTelefonoInfo.type = PropertyInfo.INTEGER_CLASS;

				havingTelefonoInfo.setValue(havingTelefono != null ? havingTelefono : SoapPrimitive.NullNilElement);

				request.addProperty(havingTelefonoInfo);

				PropertyInfo havingEmailInfo = new PropertyInfo();
				havingEmailInfo.namespace = "";
				havingEmailInfo.name = "havingEmail";
				havingEmailInfo.type = PropertyInfo.INTEGER_CLASS;

				havingEmailInfo.setValue(havingEmail != null ? havingEmail : SoapPrimitive.NullNilElement);

				request.addProperty(havingEmailInfo);

				PropertyInfo havingWebInfo = new PropertyInfo();
				havingWebInfo.namespace = "";
				havingWebInfo.name = "havingWeb";
				havingWebInfo.type = PropertyInfo.INTEGER_CLASS;

				havingWebInfo.setValue(havingWeb != null ? havingWeb : SoapPrimitive.NullNilElement);

				request.addProperty(havingWebInfo);

				PropertyInfo havingPublicidadInfo = new PropertyInfo();
				havingPublicidadInfo.namespace = "";
				havingPublicidadInfo.name = "havingPublicidad";
				havingPublicidadInfo.type = PropertyInfo.INTEGER_CLASS;

				havingPublicidadInfo.setValue(havingPublicidad != null ? havingPublicidad : SoapPrimitive.NullNilElement);

				request.addProperty(havingPublicidadInfo);

				PropertyInfo havingFacebookInfo = new PropertyInfo();
				havingFacebookInfo.namespace = "";
				havingFacebookInfo.name = "havingFacebook";
				havingFacebookInfo.type = PropertyInfo.INTEGER_CLASS;

				havingFacebookInfo.setValue(havingFacebook != null ? havingFacebook : SoapPrimitive.NullNilElement);

				request.addProperty(havingFacebookInfo);

				PropertyInfo havingTwitterInfo = new PropertyInfo();
				havingTwitterInfo.namespace = "";
				havingTwitterInfo.name = "havingTwitter";
				havingTwitterInfo.type = PropertyInfo.INTEGER_CLASS;

				havingTwitterInfo.setValue(havingTwitter != null ? havingTwitter : SoapPrimitive.NullNilElement);

				request.addProperty(havingTwitterInfo);

				PropertyInfo notHavingDireccionInfo = new PropertyInfo();
				notHavingDireccionInfo.namespace = "";
				notHavingDireccionInfo.name = "notHavingDireccion";
				notHavingDireccionInfo.type = PropertyInfo.INTEGER_CLASS;

				notHavingDireccionInfo.setValue(notHavingDireccion != null ? notHavingDireccion : SoapPrimitive.NullNilElement);

				request.addProperty(notHavingDireccionInfo);

				PropertyInfo notHavingTelefonoInfo = new PropertyInfo();
				notHavingTelefonoInfo.namespace = "";
				notHavingTelefonoInfo.name = "notHavingTelefono";
				notHavingTelefonoInfo.type = PropertyInfo.INTEGER_CLASS;

				notHavingTelefonoInfo.setValue(notHavingTelefono != null ? notHavingTelefono : SoapPrimitive.NullNilElement);

				request.addProperty(notHavingTelefonoInfo);

				PropertyInfo notHavingEmailInfo = new PropertyInfo();
				notHavingEmailInfo.namespace = "";
				notHavingEmailInfo.name = "notHavingEmail";
				notHavingEmailInfo.type = PropertyInfo.INTEGER_CLASS;

				notHavingEmailInfo.setValue(notHavingEmail != null ? notHavingEmail : SoapPrimitive.NullNilElement);

				request.addProperty(notHavingEmailInfo);

				PropertyInfo notHavingWebInfo = new PropertyInfo();
				notHavingWebInfo.namespace = "";
				notHavingWebInfo.name = "notHavingWeb";
				notHavingWebInfo.type = PropertyInfo.INTEGER_CLASS;

				notHavingWebInfo.setValue(notHavingWeb != null ? notHavingWeb : SoapPrimitive.NullNilElement);

				request.addProperty(notHavingWebInfo);

				PropertyInfo notHavingPublicidadInfo = new PropertyInfo();
				notHavingPublicidadInfo.namespace = "";
				notHavingPublicidadInfo.name = "notHavingPublicidad";
				notHavingPublicidadInfo.type = PropertyInfo.INTEGER_CLASS;

				notHavingPublicidadInfo.setValue(notHavingPublicidad != null ? notHavingPublicidad : SoapPrimitive.NullNilElement);

				request.addProperty(notHavingPublicidadInfo);

				PropertyInfo notHavingFacebookInfo = new PropertyInfo();
				notHavingFacebookInfo.namespace = "";
				notHavingFacebookInfo.name = "notHavingFacebook";
				notHavingFacebookInfo.type = PropertyInfo.INTEGER_CLASS;

				notHavingFacebookInfo.setValue(notHavingFacebook != null ? notHavingFacebook : SoapPrimitive.NullNilElement);

				request.addProperty(notHavingFacebookInfo);

				PropertyInfo notHavingTwitterInfo = new PropertyInfo();
				notHavingTwitterInfo.namespace = "";
				notHavingTwitterInfo.name = "notHavingTwitter";
				notHavingTwitterInfo.type = PropertyInfo.INTEGER_CLASS;

				notHavingTwitterInfo.setValue(notHavingTwitter != null ? notHavingTwitter : SoapPrimitive.NullNilElement);

				request.addProperty(notHavingTwitterInfo);

				return envelope;
			}

			// Reads the "return" child of the response and gives it back as text: a SoapPrimitive
			// and any other value both go through toString, a null value yields null, and the
			// caller casts the result to String.
			public Object ProcessResult(RJFExtendedSoapSerializationEnvelope envelope, Object Res) throws Exception {
				SoapObject soap = (SoapObject)Res;
				Object retObj = soap.getProperty("return");
				String __return__result;
				// getClass().equals matches SoapPrimitive exactly, so a subclass takes the else
				// branch, which also uses toString.
				if (retObj != null && retObj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive)retObj;
					__return__result = j.toString();
				} else
				{
					__return__result = retObj != null ? retObj.toString() : null;
				}
				
				return __return__result;
			}
		}, "urn:WsControllerwsdl#getSearchResults");
	}

    /// <summary>
    ///     Runs getSearchResults in the background; the callback receives the result.
    /// </summary>
	public AsyncTask getSearchResultsAsync(final String latitud,final String longitud,final String term,final String idrubros,final String idlocalidades,final Integer havingDireccion,final Integer havingTelefono,final Integer havingEmail,final Integer havingWeb,final Integer havingPublicidad,final Integer havingFacebook,final Integer havingTwitter,final Integer notHavingDireccion,final Integer notHavingTelefono,final Integer notHavingEmail,final Integer notHavingWeb,final Integer notHavingPublicidad,final Integer notHavingFacebook,final Integer notHavingTwitter) {
		// Returns the already started AsyncTask; the outcome arrives in callback.Completed, with
		// Result holding the string or Exception holding the failure.
		return this.executeAsync(new RJFFunctions.IFunc<String>() {
			@Override
			public String Func() throws Exception {
				// Runs the blocking call with the captured arguments; anything it throws is caught
				// in executeAsync.
				return getSearchResults(latitud,longitud,term,idrubros,idlocalidades,havingDireccion,havingTelefono,havingEmail,havingWeb,havingPublicidad,havingFacebook,havingTwitter,notHavingDireccion,notHavingTelefono,notHavingEmail,notHavingWeb,notHavingPublicidad,notHavingFacebook,notHavingTwitter);
			}
		});
	}

    /// <summary>
    ///     Calls the getPublicidadCompetencia service operation.
    /// </summary>
	public String getPublicidadCompetencia(final Integer idregistro) throws Exception {
		// Same request and response handling as getSearchResults, with a single Integer parameter.
		return (String) this.execute(new RJFIWcfMethod() {
			public RJFExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
				RJFExtendedSoapSerializationEnvelope envelope = createEnvelope();
				SoapObject request = new SoapObject("urn:WsControllerwsdl" , "getPublicidadCompetencia");

				envelope.setOutputSoapObject(request);

				PropertyInfo idregistroInfo = new PropertyInfo();
				idregistroInfo.namespace = "";
				idregistroInfo.name = "idregistro";
				idregistroInfo.type = PropertyInfo.INTEGER_CLASS;

				idregistroInfo.setValue(idregistro != null ? idregistro : SoapPrimitive.NullNilElement);

				request.addProperty(idregistroInfo);

				return envelope;
			}

			// Returns the text of the "return" property, or null when it holds no value.
			public Object ProcessResult(RJFExtendedSoapSerializationEnvelope envelope, Object Res) throws Exception {
				SoapObject soap = (SoapObject)Res;
				Object retObj = soap.getProperty("return");
				String __return__result;
				if (retObj != null && retObj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive)retObj;
					__return__result = j.toString();
				} else
				{
					__return__result = retObj != null ? retObj.toString() : null;
				}
				
				return __return__result;
			}
		}, "urn:WsControllerwsdl#getPublicidadCompetencia");
	}

    /// <summary>
    ///     Runs getPublicidadCompetencia in the background; the callback receives the result.
    /// </summary>
	public AsyncTask getPublicidadCompetenciaAsync(final Integer idregistro) {
		return this.executeAsync(new RJFFunctions.IFunc<String>() {
			@Override
			public String Func() throws Exception {
				return getPublicidadCompetencia(idregistro);
			}
		});
	}

    /// <summary>
    ///     Calls the getBanner service operation; nombrebanner is sent as an integer-typed property.
    /// </summary>
	public String getBanner(final String nombrebanner) throws Exception {
		return (String) this.execute(new RJFIWcfMethod() {
			public RJFExtendedSoapSerializationEnvelope CreateSoapEnvelope() {
				RJFExtendedSoapSerializationEnvelope envelope = createEnvelope();
				SoapObject request = new SoapObject("urn:WsControllerwsdl" , "getBanner");

				envelope.setOutputSoapObject(request);

				PropertyInfo nombrebannerInfo = new PropertyInfo();
				nombrebannerInfo.namespace = "";
				nombrebannerInfo.name = "nombrebanner";
				nombrebannerInfo.type = PropertyInfo.INTEGER_CLASS;

				// A null nombrebanner is sent as the nil marker; otherwise the String is passed
				// under the declared type.
				nombrebannerInfo.setValue(nombrebanner != null ? nombrebanner : SoapPrimitive.NullNilElement);

				request.addProperty(nombrebannerInfo);

				return envelope;
			}

			// Same extraction as the other operations: toString of the "return" property, or null.
			public Object ProcessResult(RJFExtendedSoapSerializationEnvelope envelope, Object Res) throws Exception {
				SoapObject soap = (SoapObject)Res;
				Object retObj = soap.getProperty("return");
				String __return__result;
				if (retObj != null && retObj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j = (SoapPrimitive)retObj;
					__return__result = j.toString();
				} else
				{
					__return__result = retObj != null ? retObj.toString() : null;
				}
				
				return __return__result;
			}
		}, "urn:WsControllerwsdl#getBanner");
	}

    /// <summary>
    ///     Runs getBanner in the background; the callback receives the result.
    /// </summary>
	public AsyncTask getBannerAsync(final String nombrebanner) {
		return this.executeAsync(new RJFFunctions.IFunc<String>() {
			@Override
			public String Func() throws Exception {
				return getBanner(nombrebanner);
			}
		});
	}

	/**
	 * Runs one synchronous SOAP exchange and returns what wcfMethod's ProcessResult produces; it
	 * blocks the calling thread, so on Android it belongs off the main thread, which executeAsync
	 * provides.
	 */
	protected Object execute(RJFIWcfMethod wcfMethod, String methodName) throws Exception {
		Transport transport = createTransport();
		// Copying the flag onto the transport makes ksoap2 record requestDump and responseDump;
		// when it is false, nothing is logged.
		transport.debug = enableLogging;
		// The envelope is built before the try, so a failure while building it propagates with no
		// network call and no logging.
		RJFExtendedSoapSerializationEnvelope envelope = wcfMethod.CreateSoapEnvelope();
		try
		{
			// The finally block logs the dumps even when sending throws, so a failed exchange can
			// still be inspected before the exception propagates.
			sendRequest(methodName, envelope, transport);
		}
		finally
		{
			if (transport.debug) {
				if (transport.requestDump != null) {
					Log.i("requestDump", transport.requestDump);
                }
	
				if (transport.responseDump != null) {
					Log.i("responseDump", transport.responseDump);
	            }
			}
		}
		
		// bodyIn holds either a SoapFault or the response body that ProcessResult receives.
		Object Res = envelope.bodyIn;
		if (Res instanceof SoapFault) {
			SoapFault soapFault = (SoapFault)Res;
			// The fault becomes a plain Exception carrying faultstring, thrown to the caller of
			// the operation method.
			Exception e = convertToException(soapFault, envelope);
			throw e;
		} else
			return wcfMethod.ProcessResult(envelope, Res);
	}

	/**
	 * Runs func on an AsyncTask and reports through callback: Starting before the work, and
	 * Completed with an RJFOperationResult afterwards. The task is started before it is returned,
	 * and AsyncTask requires this to be called on the main thread.
	 */
	protected <T> AsyncTask executeAsync(RJFFunctions.IFunc<T> func) {
		final RJFFunctions.IFunc<T> f = func;
		
		return (new AsyncTask<Void, Void, RJFOperationResult<T>>() {
			@Override
			protected void onPreExecute() {
				// Runs on the main thread before doInBackground, so the listener sees Starting
				// first.
				callback.Starting();
			}
		
			@Override
			protected RJFOperationResult<T> doInBackground(Void... p1) {
				// Exceptions are stored in the result rather than thrown, so callers learn of
				// failures through Completed; Tag and MethodName stay unset.
				RJFOperationResult<T> result = new RJFOperationResult<T>();
				try {
					result.Result = f.Func();
				} catch (Exception ex) {
					ex.printStackTrace();
					result.Exception = ex;
				}
				return result;
			}
		
			@Override
			protected void onPostExecute(RJFOperationResult<T> result) {
				// Runs on the main thread after doInBackground returns; AsyncTask skips it when
				// the task was cancelled.
				callback.Completed(result);
			}
		}).execute();
	}

	/**
	 * Two-step contract used by execute: CreateSoapEnvelope builds the request before sending, and
	 * ProcessResult turns a non-fault response body into the method's return value.
	 */
	interface RJFIWcfMethod {
		RJFExtendedSoapSerializationEnvelope CreateSoapEnvelope() throws Exception;
		Object ProcessResult(RJFExtendedSoapSerializationEnvelope envelope, Object Res) throws Exception;
	}

	/**
	 * Only the fault string survives; fault code and detail are not carried into the thrown
	 * Exception.
	 */
	Exception convertToException(SoapFault fault, RJFExtendedSoapSerializationEnvelope envelope) {
		return new Exception(fault.faultstring);
	}
	
}
