// Stand-in for twit-emoji's web API server (www.service.example), which cannot be had: a small HTTP server on
// loopback that answers the three GET calls the app makes, from data.json beside this file, with real filtering
// and paging. The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so its URLs stay as written.
package example.service;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public final class ApiServer implements AutoCloseable
{
	private final JsonObject data;
	private final HttpServer server;

	private ApiServer(int port) throws IOException
	{
		try (Reader reader = Files.newBufferedReader(Paths.get("stubs/service/data.json"), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(reader, JsonObject.class);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/1/", this::handle);
		server.start();
	}

	/** Starts on the port that the JVM's http.proxyPort setting names. */
	public static ApiServer start() throws IOException
	{
		return new ApiServer(Integer.parseInt(System.getProperty("http.proxyPort")));
	}

	@Override
	public void close()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
				kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		JsonElement answer;
		switch (exchange.getRequestURI().getPath()) {
		case "/api/1/user/show.json":
			answer = user(query.get("screen_name"), query.get("email_pin"));
			break;
		case "/api/1/decos/show.json":
			String name = query.getOrDefault("screen_name", "");
			answer = decos(query, deco -> name.isEmpty() || name.equals(deco.get("screen_name").getAsString()));
			break;
		case "/api/1/decos/search.json":
			String keywords = query.getOrDefault("keywords", "");
			answer = decos(query, deco -> deco.get("message").getAsString().contains(keywords));
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The user with that name (and pin, when one is sent), without the pin; {} when none matches. */
	private JsonObject user(String name, String pin)
	{
		for (JsonElement element : data.getAsJsonArray("users")) {
			JsonObject user = element.getAsJsonObject();
			if (user.get("screen_name").getAsString().equals(name)
				&& (pin == null || user.get("email_pin").getAsString().equals(pin))) {
				JsonObject shown = user.deepCopy();
				shown.remove("email_pin");
				return shown;
			}
		}
		return new JsonObject();
	}

	/** The decos that match, with skip and limit applied. */
	private JsonArray decos(Map<String, String> query, Predicate<JsonObject> match)
	{
		int skip = Integer.parseInt(query.getOrDefault("skip", "0"));
		int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(Integer.MAX_VALUE)));
		JsonArray page = new JsonArray();
		int seen = 0;
		for (JsonElement deco : data.getAsJsonArray("decos")) {
			if (match.test(deco.getAsJsonObject()) && seen++ >= skip && page.size() < limit) {
				page.add(deco);
			}
		}
		return page;
	}
}
