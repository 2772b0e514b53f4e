/*
 * Each call builds a JSON-RPC 2.0 request, posts it to serverUrl on its own thread and keeps only
 * whether the reply carried an error. The outcome is then posted to the main looper, which calls
 * the instance's callback. Calls can overlap, so replies may arrive in any order. serverUrl must
 * be set before call; a null URL makes new URL throw, and that failure is reported like any other.
 */
package com.dralatix.webservice;

import android.os.Handler;
import android.os.Looper;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/** Sends one JSON-RPC request to the conference server off the main thread. */
public class JSONRPCWebService {

	/** Set by the Application at start from the server_url resource. */
	public static String serverUrl;

	/**
	 * Only invoked from the Runnable posted to the main looper.
	 */
	private final WebServiceCallback mCallback;

	public JSONRPCWebService(WebServiceCallback cb) {
		mCallback = cb;
	}

	/** The reply's result goes to webServiceCallback; its error, or a failed connection, to webServiceFail. */
	public void call(final String method, final JSONArray params) {
		new Thread() {
			@Override
			public void run() {
				String error;
				try {
					// Every request carries id 1; a reply is tied to its request by its own
					// connection, not by the id.
					JSONObject request = new JSONObject().put("jsonrpc", "2.0").put("id", 1)
							.put("method", method).put("params", params);
					HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					OutputStream out = connection.getOutputStream();
					out.write(request.toString().getBytes("UTF-8"));
					out.close();
					// The \\A delimiter makes next() return the whole body as one token. An empty
					// body throws NoSuchElementException, and an error HTTP status makes
					// getInputStream throw; the catch below turns both into failures.
					JSONObject reply = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
					// A reply without error counts as success whatever its result holds.
					error = reply.has("error") ? reply.getJSONObject("error").getString("message") : null;
				} catch (Exception e) {
					// toString gives the exception class and its detail, for example a
					// ConnectException's class name followed by its message.
					error = e.toString();
				}
				final String errorMessage = error;
				// Exactly one of the two callbacks runs for each request that ends in a reply or
				// an Exception.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (errorMessage == null) {
							// A submit brings back no records.
							mCallback.webServiceCallback(new ArrayList<ActiveRecord>(), null);
						} else {
							mCallback.webServiceFail(errorMessage, null);
						}
					}
				});
			}
		}.start();
	}
}
