/*
 * Shows a title-less screen whose text box is prefilled with an existing comment, and on OK
 * returns the edited text together with the question position it was launched with as a successful
 * result. The soft keyboard is forced visible so typing can start at once.
 */
package com.dralatix.conference.survey.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.intergraf.internationalsecurityprinters.R;

public class SurveyOpenEndedQuestionActivity extends Activity
{
    protected EditText commentEditText;
    protected int questionPosition;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.survey_open_ended_question);	
		
        Intent i = getIntent();
		
		// A missing extra defaults the position to 0.
		questionPosition = i.getIntExtra(QMBundleKeys.SURVEY_QUESTION_POSITION, 0);
		commentEditText = this.findViewById(R.id.commentEditText1);
		// A missing comment extra yields null, which leaves the box empty.
		commentEditText.setText(i.getStringExtra(QMBundleKeys.SURVEY_OPEN_QUESTION_COMMENT));
		Button okButton = this.findViewById(R.id.okButton);

		okButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(QMBundleKeys.SURVEY_OPEN_QUESTION_COMMENT, commentEditText.getText().toString());
				// The position is echoed back so the caller knows which answer to update.
				bundle.putInt(QMBundleKeys.SURVEY_QUESTION_POSITION, questionPosition);
				final Intent returnIntent = new Intent();
				returnIntent.putExtras(bundle);
				// Only the OK button sets a result; leaving by back keeps the default cancelled
				// result with no data.
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		
		});
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
