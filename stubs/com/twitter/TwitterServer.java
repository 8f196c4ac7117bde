// Small working replacement of Twitter's OAuth 1.0a and status service, which can't be reached here,
// on 127.0.0.1. start() points the code at it: http.proxyHost and http.proxyPort for the fixed
// twitter.com URLs, twitter4j.restBaseURL for twitter4j. It checks tokens, not signatures.
package com.twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TwitterServer {
	/** The statuses posted, for tests. */
	public static final List<String> statuses = new CopyOnWriteArrayList<>();
	private static final Map<String, String> callbacks = new HashMap<>(), verifiers = new HashMap<>();
	private static final HashSet<String> accessTokens = new HashSet<>();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", TwitterServer::handle);
		server.start();
		String port = String.valueOf(server.getAddress().getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:" + port + "/1.1/");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		// The OAuth header's, the query's and the form's parameters together
		Map<String, String> params = new HashMap<>();
		String all = exchange.getRequestHeaders().getFirst("Authorization") + "," + exchange.getRequestURI().getRawQuery() + "&"
				+ new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String pair : all.split("[,&]")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(pair.lastIndexOf(' ', eq) + 1, eq), URLDecoder.decode(pair.substring(eq + 1).replace("\"", ""), "UTF-8"));
		}
		String token = params.get("oauth_token"), verifier = params.get("oauth_verifier"), status = params.get("status");
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/oauth/request_token")) {
			String requestToken = newToken();
			callbacks.put(requestToken, params.get("oauth_callback"));
			respond(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + newToken() + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize") && callbacks.containsKey(token)) {
			// plays the user who signs in and allows the app
			verifiers.put(token, newToken());
			exchange.getResponseHeaders().set("Location", callbacks.remove(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifiers.get(token));
			respond(exchange, 302, "");
		} else if (path.equals("/oauth/access_token") && verifier != null && verifier.equals(verifiers.remove(token))) {
			String accessToken = newToken();
			accessTokens.add(accessToken);
			respond(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + newToken() + "&user_id=1&screen_name=player");
		} else if (!path.equals("/1.1/statuses/update.json") || !accessTokens.contains(token)) {
			respond(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		} else if (status == null || status.isEmpty()) {
			respond(exchange, 403, "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}");
		} else {
			statuses.add(status);
			String createdAt = String.format(Locale.US, "%ta %<tb %<td %<tT +0000 %<tY", ZonedDateTime.now(ZoneOffset.UTC));
			respond(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":" + JSONObject.quote(status) + ",\"created_at\":\"" + createdAt
					+ "\",\"user\":{\"id\":1,\"screen_name\":\"player\"}}");
		}
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static void respond(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
