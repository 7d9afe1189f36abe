// Stand-in for the app's backend server (replaces the real emz service): JSON over HTTP, state in memory from seed.json.
package com.evdazo.emz.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Serves POST /emz/&lt;method&gt; (JSON body) and GET /emz/img/&lt;name&gt;. Replies follow notes/api.md §0.3:
 * HTTP 200, "result" "1"/"0", "notice" always, payload at the top level, lists under "info".
 */
public class StubServer {

	static final Map<String, String> CODES = new ConcurrentHashMap<>();
	private static volatile boolean paymentsSucceed;
	private static volatile boolean verbose;
	private static volatile boolean down;
	private static final Map<String, List<JSONObject>> REQUESTS = new ConcurrentHashMap<>();

	private final HttpServer http;
	private final UserApi api;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		api = new UserApi("http://127.0.0.1:" + http.getAddress().getPort() + "/emz/");
		http.createContext("/emz/", this::handle);
		http.start();
	}

	/** Starts a server on the port (0 = any free port), seeded afresh. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Only a test calls this: when on, every payment completes (order paid, vouchers issued). */
	public static void setPaymentsSucceed(boolean succeed) {
		paymentsSucceed = succeed;
	}

	static boolean paymentsSucceed() {
		return paymentsSucceed;
	}

	/** Only a test calls this: while down, every request answers HTTP 503, as a server out of service. */
	public static void setDown(boolean isDown) {
		down = isDown;
	}

	/** The requests received for that method, oldest first (down or not). */
	public static List<JSONObject> requests(String method) {
		return REQUESTS.computeIfAbsent(method, k -> new CopyOnWriteArrayList<>());
	}

	/** The last verification code sent to that mobile (also printed to the console). */
	public static String lastCode(String mobile) {
		return CODES.get(mobile);
	}

	public static void main(String[] args) {
		verbose = true;
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("StubServer listening on http://127.0.0.1:" + s.port() + "/emz/");
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=UTF-8";
		byte[] out;
		try {
			String name = ex.getRequestURI().getPath().substring("/emz/".length());
			if (name.startsWith("img/")) {
				out = api.image(name.substring(4), ex.getRequestURI().getQuery());
				type = "image/png";
			} else {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
				JSONObject req = new JSONObject(body.isEmpty() ? "{}" : body);
				boolean isDown = down;
				requests(name).add(req);
				JSONObject reply = isDown ? null : call(name, req);
				if (isDown) {
					status = 503;
					reply = Store.fail("服务暂不可用");
				} else if (reply == null) {
					status = 404;
					reply = Store.fail("未知接口 " + name);
				}
				if (verbose) {
					String r = reply.toString();
					System.out.println(name + " " + req + " -> " + (r.length() > 300 ? r.substring(0, 300) + "…" : r));
				}
				out = reply.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = Store.fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** Each endpoint is a public method of the api classes named like the endpoint, taking the request. */
	private JSONObject call(String name, JSONObject req) throws Exception {
		Method m;
		try {
			m = api.getClass().getMethod(name, JSONObject.class);
		} catch (NoSuchMethodException e) {
			return null;
		}
		if (m.getDeclaringClass() == Store.class || Modifier.isStatic(m.getModifiers())) {
			return null;
		}
		synchronized (api) {
			try {
				return (JSONObject) m.invoke(api, req);
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof Store.Fail) {
					return Store.fail(e.getCause().getMessage());
				}
				throw e;
			}
		}
	}
}
