/*
 * Looks up whether one attendee has finished one survey session, and returns a record that is
 * empty when no row matches.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;

public class CompletedSurvey extends ActiveRecord {

	private CompletedSurvey() {
	}

	private CompletedSurvey(Cursor cursor) {
		super(cursor);
	}

	/** The attendee's completion of that survey session; exists() is false when there is none. */
	public static CompletedSurvey getCompletedSurveysWithSurveySessionId(String surveySessionId, String attendeeId) {
		Cursor cursor = database.rawQuery("SELECT * FROM CompletedSurvey WHERE surveySessionId = ? AND attendeeId = ?",
				new String[] { surveySessionId, attendeeId });
		try {
			// The first matching row is copied before the finally block closes the cursor; any
			// further matching row is ignored.
			return cursor.moveToFirst() ? new CompletedSurvey(cursor) : new CompletedSurvey();
		} finally {
			cursor.close();
		}
	}
}
