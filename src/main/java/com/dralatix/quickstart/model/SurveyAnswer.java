/*
 * An answer row of a survey question, plus selected and response fields that hold the user's
 * choice or text and have no column behind them.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;

public class SurveyAnswer extends ActiveRecord {

	/** The typed text of an open-ended answer. */
	public String response;
	public boolean selected;

	public SurveyAnswer() {
	}

	public SurveyAnswer(Cursor cursor) {
		super(cursor);
	}

	/**
	 * Rows come back in insert order; the caller must close the cursor.
	 */
	public static Cursor getSurveyAnswerBySurveyQuestionId(String surveyQuestionId) {
		return database.rawQuery("SELECT * FROM SurveyAnswer WHERE surveyQuestionId = ? ORDER BY rowid",
				new String[] { surveyQuestionId });
	}
}
