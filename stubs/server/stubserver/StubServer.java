/*
 * Stand-in for the app's outside servers (app API, object storage, IM relay, community feeds): a small HTTP
 * server on a free loopback port, reached through the JVM's proxy setting (http.proxyHost/http.proxyPort), so
 * that no code names a fixed address. It routes on the path of the absolute request URI (host aside, double
 * slashes folded) to the handlers registered by path prefix; the longest prefix wins. A handler registered for
 * a host ("host:<name>") takes every request to that host.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class StubServer {

	/** One endpoint or group of endpoints. Returns a JSONObject, JSONArray, String, byte[] or a Response. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	private static StubServer instance;

	private final HttpServer server;
	private final Map<String, Handler> routes = new TreeMap<String, Handler>();

	private StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		Routes.registerAll(this);
		server.start();
	}

	/** Starts the server once in this JVM, points the proxy setting at it and returns its port. */
	public static synchronized int start() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		int port = instance.server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		return port;
	}

	/**
	 * Registers a handler for every path that starts with prefix (e.g. "/user/loginPb_v1.do" or "/im/"), or with
	 * "host:" and a host name for every request to that host.
	 */
	public void route(String prefix, Handler handler) {
		routes.put(prefix, handler);
	}

	private Handler find(String path) {
		Handler found = null;
		int best = -1;
		for (Map.Entry<String, Handler> e : routes.entrySet()) {
			if (path.startsWith(e.getKey()) && e.getKey().length() > best) {
				best = e.getKey().length();
				found = e.getValue();
			}
		}
		return found;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Response response;
		try {
			Request request = new Request(exchange);
			Handler handler = routes.containsKey("host:" + request.host) ? routes.get("host:" + request.host) : find(request.path);
			if (handler == null) {
				response = Response.status(404, "no stand-in for " + request.path);
			} else {
				response = Response.of(handler.handle(request));
			}
		} catch (Exception e) {
			e.printStackTrace();
			response = Response.status(500, String.valueOf(e));
		}
		exchange.getResponseHeaders().set("Content-Type", response.contentType);
		exchange.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
		for (Map.Entry<String, String> h : response.headers.entrySet()) {
			exchange.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(response.body);
		}
	}
}
