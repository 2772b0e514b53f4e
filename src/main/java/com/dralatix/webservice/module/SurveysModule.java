/*
 * Wraps the submitSurvey remote method, so the server receives params shaped as [surveySessionId,
 * responses].
 */
package com.dralatix.webservice.module;

import com.dralatix.webservice.JSONRPCWebService;

import org.json.JSONArray;

public class SurveysModule {

	/** Submits the [questionId, value] pairs of one survey session. */
	public static void submitSurvey(JSONRPCWebService ws, String surveySessionId, JSONArray responses) {
		// Returns at once; the outcome reaches ws's callback later, on the main thread.
		ws.call("submitSurvey", new JSONArray().put(surveySessionId).put(responses));
	}
}
