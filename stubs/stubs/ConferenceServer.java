/*
 * A stand-in for the conference server, which can't be had here: a JSON-RPC endpoint on the JDK's
 * HTTP server. It answers submitSurvey: each [questionId, value] pair must have a value that is not
 * blank, and the pairs are kept under their survey session; any other method is an error.
 * The README gives the command that starts it on a port.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceServer {

	/** The kept pairs, by survey session id. */
	public final Map<String, List<JSONArray>> responses = new ConcurrentHashMap<>();
	public final HttpServer server;

	public ConferenceServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		JSONObject reply = new JSONObject();
		try {
			try {
				JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				reply.put("jsonrpc", "2.0").put("id", request.opt("id"))
						.put("result", call(request.getString("method"), request.getJSONArray("params")));
			} catch (Exception e) {
				reply.put("error", new JSONObject().put("code", -32000).put("message", e.getMessage()));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private synchronized Object call(String method, JSONArray params) throws Exception {
		if (!method.equals("submitSurvey")) {
			throw new Exception("Unknown method: " + method);
		}
		JSONArray pairs = params.getJSONArray(1);
		List<JSONArray> checked = new ArrayList<>();
		for (int i = 0; i < pairs.length(); i++) {
			JSONArray pair = pairs.getJSONArray(i);
			if (pair.isNull(1) || pair.getString(1).trim().isEmpty()) {
				throw new Exception("Question " + pair.optString(0) + " has no answer.");
			}
			checked.add(pair);
		}
		responses.computeIfAbsent(params.getString(0), id -> new ArrayList<>()).addAll(checked);
		return true;
	}

	public static void main(String[] args) throws IOException {
		int port = new ConferenceServer(Integer.parseInt(args[0])).server.getAddress().getPort();
		System.out.println("Conference server stand-in on http://localhost:" + port + "/");
	}
}
