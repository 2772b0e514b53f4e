/*
 * Answers whether a question is marked required within one survey.
 */
package com.dralatix.quickstart.model;

import android.database.DatabaseUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;

public class SurveyQuestionsSurvey extends ActiveRecord {

	/**
	 * Counts matching links with required = 1; a question not linked to the survey counts as not
	 * required.
	 */
	public static boolean isRequired(String surveyQuestionId, String surveyId) {
		return DatabaseUtils.queryNumEntries(database, "SurveyQuestionsSurvey",
				"surveyQuestionId = ? AND surveyId = ? AND required = 1", new String[] { surveyQuestionId, surveyId }) > 0;
	}
}
