package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the outside servers the code talks to (the AlteRio account server, the MOL pay
 * server, the update server, and the Weibo, QQ and Google endpoints): one HTTP server on
 * 127.0.0.1. Each outside host is answered by an Api mounted for it.
 *
 * start() is the run's setting that points the code's fixed hosts here without touching their
 * URLs: plain http goes through the JVM's http.proxyHost/http.proxyPort, and https URLs are
 * handed by a URL stream handler to this server as http://127.0.0.1:PORT/https/HOST/PATH.
 */
public final class LocalServer {

	/** One outside service. Answers the body of the reply, or null for "not found". */
	public interface Api {
		String answer(Request request) throws Exception;
	}

	/** What the code sent. */
	public static final class Request {
		public String method;
		public String host;
		public int port;
		public String path;
		public String body;
		/** The query string's and a form body's parameters together. */
		public final Map<String, String> params = new LinkedHashMap<String, String>();
	}

	private static LocalServer instance;

	private final HttpServer server;
	private final Map<String, Api> apis = new HashMap<String, Api>();

	private LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server with every stand-in service mounted, once per class loader. */
	public static synchronized LocalServer start() throws IOException {
		if (instance == null) {
			instance = new LocalServer();
			AccountApi.mount(instance);
			MolPayApi.mount(instance);
			OAuthApi.mount(instance);
			UpdateApi.mount(instance);
		}
		// each Robolectric sandbox has its own server: point the hosts at the caller's
		instance.pointHostsHere();
		return instance;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** host, or host:port where one host serves several ports. */
	public void mount(String host, Api api) {
		apis.put(host, api);
	}

	private void pointHostsHere() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "localhost|127.*");
		System.setProperty("localserver.port", String.valueOf(port()));
		try {
			URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new HttpsHere() : null);
		} catch (Error alreadySet) {
			// a server started in an earlier class loader set it; it reads localserver.port
		}
	}

	/** Opens an https URL as plain http to this server, the host kept as the path's first part. */
	private static final class HttpsHere extends URLStreamHandler {
		@Override
		protected URLConnection openConnection(URL u) throws IOException {
			String port = System.getProperty("localserver.port");
			String file = "/https/" + u.getHost() + (u.getPort() > 0 ? ":" + u.getPort() : "") + u.getFile();
			return new URL("http", "127.0.0.1", Integer.parseInt(port), file).openConnection();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		URI uri = exchange.getRequestURI();
		String path = uri.getRawPath();
		if (uri.getHost() != null) {
			// a proxied plain-http request: the request line holds the whole URL
			request.host = uri.getHost();
			request.port = uri.getPort() > 0 ? uri.getPort() : 80;
		} else if (path.startsWith("/https/")) {
			String rest = path.substring("/https/".length());
			int slash = rest.indexOf('/');
			String hostPort = slash < 0 ? rest : rest.substring(0, slash);
			path = slash < 0 ? "/" : rest.substring(slash);
			int colon = hostPort.indexOf(':');
			request.host = colon < 0 ? hostPort : hostPort.substring(0, colon);
			request.port = colon < 0 ? 443 : Integer.parseInt(hostPort.substring(colon + 1));
		} else {
			request.host = "127.0.0.1";
			request.port = port();
		}
		request.path = URLDecoder.decode(path, "UTF-8");
		request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		parseForm(uri.getRawQuery(), request.params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.contains("x-www-form-urlencoded")) {
			if (!request.body.trim().startsWith("{")) {
				parseForm(request.body, request.params);
			}
		}
		Api api = apis.get(request.host + ":" + request.port);
		if (api == null) {
			api = apis.get(request.host);
		}
		int status = 404;
		String reply = "";
		try {
			String answer = api == null ? null : api.answer(request);
			if (answer != null) {
				status = 200;
				reply = answer;
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = String.valueOf(e);
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", (reply.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
		// the login page calls the account server from a file:// page
		exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
		exchange.close();
	}

	private static void parseForm(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

}
