/*
 * Intent extra keys that carry a survey question's position and its open-ended comment between
 * screens.
 */
package com.dralatix.common;

public class QMBundleKeys {
	public static final String SURVEY_QUESTION_POSITION = "com.dralatix.surveydetailsview.questionPosition";
	public static final String SURVEY_OPEN_QUESTION_COMMENT = "com.dralatix.conference.surveyopenendedquestionview.surveyComment";
}
