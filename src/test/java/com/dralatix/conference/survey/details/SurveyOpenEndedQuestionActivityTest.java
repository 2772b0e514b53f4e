/*
 * Checks the round trip of the open-ended answer screen. The comment and position come in as
 * Intent extras, the user edits the comment, and OK returns both in a RESULT_OK result intent. A
 * second run with no extras expects an empty field and position 0 in the result.
 */
package com.dralatix.conference.survey.details;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.intergraf.internationalsecurityprinters.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SurveyOpenEndedQuestionActivityTest {

	@Test
	public void returnsTheEditedCommentAndItsPosition() {
		// setup drives the activity through create, start and resume, so its views exist and
		// already show the extras.
		SurveyOpenEndedQuestionActivity activity = Robolectric.buildActivity(SurveyOpenEndedQuestionActivity.class, new Intent()
				.putExtra(QMBundleKeys.SURVEY_QUESTION_POSITION, 2).putExtra(QMBundleKeys.SURVEY_OPEN_QUESTION_COMMENT, "Too long")).setup().get();
		assertEquals("Too long", activity.commentEditText.getText().toString());
		activity.commentEditText.setText("Clear and short");
		// performClick calls the listener directly, so the result is set before the shadow reads
		// it.
		activity.findViewById(R.id.okButton).performClick();
		ShadowActivity shadow = Shadows.shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("Clear and short", shadow.getResultIntent().getStringExtra(QMBundleKeys.SURVEY_OPEN_QUESTION_COMMENT));
		assertEquals(2, shadow.getResultIntent().getIntExtra(QMBundleKeys.SURVEY_QUESTION_POSITION, -1));

		activity = Robolectric.buildActivity(SurveyOpenEndedQuestionActivity.class, new Intent()).setup().get();
		assertEquals("", activity.commentEditText.getText().toString());
		activity.findViewById(R.id.okButton).performClick();
		// The activity is expected to return position 0 rather than leave the extra out; -1 would
		// show a missing extra.
		assertEquals(0, Shadows.shadowOf(activity).getResultIntent().getIntExtra(QMBundleKeys.SURVEY_QUESTION_POSITION, -1));
	}
}
