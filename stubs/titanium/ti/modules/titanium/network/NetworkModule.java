// Stand-in for Titanium's Ti.Network module: createHTTPClient gives a client on java.net.HttpURLConnection,
// which heeds the JVM's http.proxyHost and http.proxyPort settings.
package ti.modules.titanium.network;

import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiModule;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class NetworkModule extends TiModule
{
	private static final String LCAT = "TiHTTPClient";

	public NetworkModule(TiContext context)
	{
		super(context);
		TiContext.function(this, "createHTTPClient", (cx, thisObj, args) -> createHTTPClient());
	}

	/** open(method, url) keeps both; send() asks the server, then calls onload on the main looper with this the client. */
	private Scriptable createHTTPClient()
	{
		Scriptable client = Context.getCurrentContext().newObject(context.scope);
		TiContext.function(client, "open", (cx, thisObj, args) -> {
			client.put("method", client, Context.toString(args[0]));
			client.put("location", client, Context.toString(args[1]));
			return Undefined.instance;
		});
		// send blocks the calling thread until the whole response is read, while Titanium's client
		// sends asynchronously. Only responseText is set, never status or readyState.
		TiContext.function(client, "send", (cx, thisObj, args) -> {
			try {
				client.put("responseText", client, request(client));
			} catch (IOException | URISyntaxException e) {
				// A failed request is only logged here, while Titanium's client would call
				// onerror, which this stub never reads.
				Log.e(LCAT, "request failed: " + e);
				return Undefined.instance;
			}
			Object onload = ScriptableObject.getProperty(client, "onload");
			if (onload instanceof Function) {
				context.post((Function) onload, client, Context.emptyArgs, 0);
			}
			return Undefined.instance;
		});
		return client;
	}

	private static String request(Scriptable client) throws IOException, URISyntaxException
	{
		URL url = new URL(Context.toString(ScriptableObject.getProperty(client, "location")));
		// Quotes what a URL may not hold (spaces, Japanese keywords) and keeps & and = as they are.
		URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(),
			url.getQuery(), url.getRef());
		HttpURLConnection connection = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
		Object timeout = ScriptableObject.getProperty(client, "timeout");
		if (timeout instanceof Number) {
			connection.setConnectTimeout(((Number) timeout).intValue());
			connection.setReadTimeout(((Number) timeout).intValue());
		}
		connection.setRequestMethod(Context.toString(ScriptableObject.getProperty(client, "method")).toUpperCase());
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
	}
}
