// Small working replacement of Twitter's OAuth 1.0a and status service on 127.0.0.1, checking tokens,
// not signatures. start() sets http.proxyHost/Port (for twitter.com) and twitter4j.restBaseURL to it.
package com.twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TwitterServer {
	public static final List<String> statuses = new CopyOnWriteArrayList<>();
	private static final Map<String, String> callbacks = new HashMap<>(), verifiers = new HashMap<>(), accessTokens = new HashMap<>();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", TwitterServer::handle);
		server.start();
		String port = String.valueOf(server.getAddress().getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:" + port + "/1.1/");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String all = exchange.getRequestHeaders().getFirst("Authorization") + "," + exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String pair : all.split("[,&]")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(pair.lastIndexOf(' ', eq) + 1, eq), URLDecoder.decode(pair.substring(eq + 1).replace("\"", ""), "UTF-8"));
		}
		String path = exchange.getRequestURI().getPath(), token = params.get("oauth_token"), status = params.get("status");
		String newToken = UUID.randomUUID().toString(), secret = UUID.randomUUID().toString();
		if (path.equals("/oauth/request_token")) {
			callbacks.put(newToken, params.get("oauth_callback"));
			respond(exchange, 200, "oauth_token=" + newToken + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") && callbacks.containsKey(token)) {
			// Authorization redirects at once with a verifier, where Twitter would first show its
			// sign-in page.
			verifiers.put(token, newToken);
			exchange.getResponseHeaders().set("Location", callbacks.remove(token) + "?oauth_token=" + token + "&oauth_verifier=" + newToken);
			respond(exchange, 302, "");
		} else if (path.equals("/oauth/access_token") && verifiers.containsKey(token) && verifiers.remove(token).equals(params.get("oauth_verifier"))) {
			accessTokens.put(newToken, secret);
			respond(exchange, 200, "oauth_token=" + newToken + "&oauth_token_secret=" + secret);
		} else if (!path.equals("/1.1/statuses/update.json") || !accessTokens.containsKey(token)) {
			respond(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		} else if (status == null || status.isEmpty()) {
			respond(exchange, 403, "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}");
		} else {
			// Duplicate or over-long texts are kept as sent; Twitter rejects them with errors 187
			// and 186.
			statuses.add(status);
			// The id counts stored statuses from 1, unlike Twitter's large unique ids.
			respond(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":" + JSONObject.quote(status) + ",\"created_at\":\"" + new Date()
					+ "\",\"user\":{\"id\":1,\"screen_name\":\"player\"}}");
		}
	}

	private static void respond(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
