/*
 * Stand-in for the WsController SOAP service (service.example) and its upload folder
 * (directory.example), which can't be had here. It answers getSearchResults, getBanner and
 * getPublicidadCompetencia from registros.json beside it, a SOAP Fault for anything else, and
 * serves the files of upload/ by GET. Runs and tests start it on a free loopback port as the
 * JVM's HTTP proxy, so the host names in the app stay as they are.
 */
package wscontroller;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WsControllerStandIn implements HttpHandler {
	static final File HOME = new File("stubs/wscontroller");
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	/** The having/notHaving flag names and the record field each one looks at. */
	static final String[][] FLAGS = {{"Direccion", "Domicilio"}, {"Telefono", "Telefonos"}, {"Email", "Email"},
			{"Web", "Web"}, {"Publicidad", "NombreLogo"}, {"Facebook", "Facebook"}, {"Twitter", "Twitter"}};

	private static HttpServer server;

	/** Starts it once, on a free loopback port, and points the JVM's HTTP proxy at it. */
	public static synchronized void startAsProxy() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", new WsControllerStandIn());
			server.start();
		}
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] body;
		if ("POST".equals(exchange.getRequestMethod())) {
			String xml;
			try {
				xml = answer(exchange.getRequestBody());
			} catch (Exception e) {
				status = 500;
				xml = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
						+ "</faultstring></SOAP-ENV:Fault>";
			}
			body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
					+ " xmlns:ns1=\"urn:WsControllerwsdl\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"" + XSI + "\">"
					+ "<SOAP-ENV:Body>" + xml + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		} else {
			String path = exchange.getRequestURI().getPath();
			File file = new File(HOME, "upload" + path.replaceFirst("^/admin/upload", ""));
			if (path.matches("/admin/upload/(banner|publicidadDigital)/[^/]+") && file.isFile()) {
				body = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", "image/png");
			} else {
				status = 404;
				body = "Not found".getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The operation's response element, holding a return element with the JSON text. */
	static String answer(InputStream request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(request).getDocumentElement()
				.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		Element operation = firstElement(body.getFirstChild());
		Map<String, String> args = new HashMap<String, String>();
		for (Element arg = firstElement(operation.getFirstChild()); arg != null; arg = firstElement(arg.getNextSibling())) {
			args.put(arg.getLocalName(), "true".equals(arg.getAttributeNS(XSI, "nil")) ? null : arg.getTextContent());
		}
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(HOME, "registros.json").toPath()), StandardCharsets.UTF_8));
		JSONArray result;
		String name = operation.getLocalName();
		if ("getSearchResults".equals(name)) {
			result = search(data.getJSONArray("registros"), args);
		} else if ("getBanner".equals(name)) {
			result = banners(data.getJSONArray("banners"), args.get("nombrebanner"));
		} else if ("getPublicidadCompetencia".equals(name)) {
			result = competitors(data.getJSONArray("registros"), Integer.parseInt(args.get("idregistro")));
		} else {
			throw new IllegalArgumentException("Operation '" + name + "' is not defined in the WSDL for this service");
		}
		return "<ns1:" + name + "Response><return xsi:type=\"xsd:string\">" + escape(result.toString()) + "</return></ns1:" + name + "Response>";
	}

	static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	static JSONArray search(JSONArray registros, Map<String, String> args) throws Exception {
		String term = args.get("term") == null ? "" : args.get("term").toLowerCase(Locale.ROOT);
		JSONArray result = new JSONArray();
		for (int i = 0; i < registros.length(); i++) {
			JSONObject registro = registros.getJSONObject(i);
			boolean keep = (registro.getString("Nombre") + "\n" + registro.getString("Servicios")).toLowerCase(Locale.ROOT).contains(term)
					&& listed(args.get("idrubros"), registro.getInt("IdRubro"))
					&& listed(args.get("idlocalidades"), registro.getInt("IdLocalidad"));
			for (String[] flag : FLAGS) {
				boolean has = !registro.getString(flag[1]).isEmpty();
				keep &= !("1".equals(args.get("having" + flag[0])) && !has) && !("1".equals(args.get("notHaving" + flag[0])) && has);
			}
			if (keep) {
				JSONObject found = new JSONObject(registro.toString());
				found.put("Distancia", registro.getString("Latitud").isEmpty() ? 0 : distance(args.get("latitud"), args.get("longitud"), registro));
				result.put(found);
			}
		}
		return result;
	}

	/** True when the comma-separated ids are empty or hold this id. */
	static boolean listed(String ids, int id) {
		return ids == null || ids.trim().isEmpty() || Arrays.asList(ids.replace(" ", "").split(",")).contains(String.valueOf(id));
	}

	/** The great-circle distance in km, to two decimals. */
	static double distance(String latitud, String longitud, JSONObject registro) throws Exception {
		double lat1 = Math.toRadians(Double.parseDouble(latitud));
		double lat2 = Math.toRadians(Double.parseDouble(registro.getString("Latitud")));
		double dLon = Math.toRadians(Double.parseDouble(registro.getString("Longitud")) - Double.parseDouble(longitud));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return Math.round(6371 * 2 * Math.asin(Math.sqrt(a)) * 100) / 100.0;
	}

	static JSONArray banners(JSONArray banners, String posicion) throws Exception {
		JSONArray result = new JSONArray();
		for (int i = 0; i < banners.length(); i++) {
			JSONObject banner = banners.getJSONObject(i);
			if (banner.getString("Posicion").equals(posicion)) {
				result.put(new JSONObject().put("IdBanner", banner.getInt("IdBanner")).put("Archivo", banner.getString("Archivo")));
			}
		}
		return result;
	}

	/** The logos of the other records of the same rubro. */
	static JSONArray competitors(JSONArray registros, int idregistro) throws Exception {
		int rubro = -1;
		for (int i = 0; i < registros.length(); i++) {
			if (registros.getJSONObject(i).getInt("IdRegistro") == idregistro) {
				rubro = registros.getJSONObject(i).getInt("IdRubro");
			}
		}
		JSONArray result = new JSONArray();
		for (int i = 0; i < registros.length(); i++) {
			JSONObject registro = registros.getJSONObject(i);
			if (registro.getInt("IdRubro") == rubro && registro.getInt("IdRegistro") != idregistro && !registro.getString("NombreLogo").isEmpty()) {
				result.put(new JSONObject().put("IdRegistro", registro.getInt("IdRegistro")).put("NombreLogo", registro.getString("NombreLogo")));
			}
		}
		return result;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
