/*
 * A question row, with a query that lists one survey's questions through the SurveyQuestionsSurvey
 * link table.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;

public class SurveyQuestion extends ActiveRecord {

	/** The values of the "type" column. */
	public enum SURVEY_QUESTION_TYPE {
		OPEN_ENDED
	}

	public SurveyQuestion(Cursor cursor) {
		super(cursor);
	}

	/**
	 * Ordered by link rowid, so questions come in the order they were linked to the survey; the
	 * caller closes the returned cursor.
	 */
	public static Cursor getSurveyQuestionsBySurveyId(String surveyId) {
		return database.rawQuery("SELECT q.* FROM SurveyQuestion q JOIN SurveyQuestionsSurvey l"
				+ " ON l.surveyQuestionId = q.surveyQuestionId WHERE l.surveyId = ? ORDER BY l.rowid",
				new String[] { surveyId });
	}
}
