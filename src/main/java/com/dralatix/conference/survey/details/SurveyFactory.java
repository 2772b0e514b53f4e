/*
 * Keeps one shared instance that holds, for each question position of a survey, the list of
 * answers the user is filling in, then turns those answers into JSON arrays of [questionId,
 * answerId or text] pairs and submits them through a JSON-RPC web service. The expected order is
 * defaultFactory, then prepareSurveyAnswers to size the per-question array, then
 * populateSurveyAnswersForSurveyQuestionId for each position, then the set methods while the user
 * answers, and finally prepareSurvey or preparePoll followed by submitSurvey. Submission results
 * go to the callback most recently passed to defaultFactory. getSurveyInfo separately pairs
 * session rows with whether the current attendee has completed them.
 */
package com.dralatix.conference.survey.details;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.CompletedSurvey;
import com.dralatix.quickstart.model.Header;
import com.dralatix.quickstart.model.SurveyAnswer;
import com.dralatix.quickstart.model.SurveyQuestion;
import com.dralatix.quickstart.model.SurveyQuestionsSurvey;
import com.dralatix.quickstart.model.SurveySession;
import com.dralatix.quickstart.model.User;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.SurveysModule;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;

public class SurveyFactory {
	
	private static final String TAG = SurveyFactory.class.getSimpleName();
	
	public enum SURVEYS_CATEGORY {
		
		all_survey,
		all_poll,
		general_survey,
		general_poll,
		session_survey,
		session_poll;
		
		public static SURVEYS_CATEGORY getType(String type) {
			// Null, empty or any unrecognised code falls back to all_survey; matching is
			// case-sensitive, so "sessionPoll" gives session_poll but "SessionPoll" gives
			// all_survey.
			return TextUtils.isEmpty(type) ? all_survey 
					: type.equals("allSurvey") ? all_survey 
							: type.equals("allPoll") ? all_poll
									: type.equals("generalSurvey") ? general_survey
											: type.equals("sessionSurvey") ? session_survey 
													: type.equals("generalPoll") ? general_poll
															: type.equals("sessionPoll") ? session_poll : all_survey;
		}
	}

	
	/**
	 * Single instance shared by every caller, so answer state persists across calls to
	 * defaultFactory.
	 */
	private static SurveyFactory mFactory;
	private static boolean cachesUserData = true; 
	private Context mContext;
	private SurveyFactoryCallback mCallback;
	/**
	 * Indexed by question position; each slot holds that question's answer options, or null until
	 * populated, and the array length is the question count set in prepareSurveyAnswers.
	 */
	private ArrayList<SurveyAnswer>[] mSurveyAnswers;
	private ArrayList<SurveyQuestion>[] mSurveyQuestions;
	private Hashtable<String, SurveyQuestion[]> mSurveySessionSurveyQuestions;
	private Hashtable<String, SurveyAnswer[]> mSurveyQuestionSurveyAnswers;
	/**
	 * Set by prepareSurveyAnswers and read by prepareSurvey to decide whether a failing question
	 * is required.
	 */
	private String surveyTemplateId = "";
	
	public SurveyAnswer[] getSurveyAnswersForQuestion(String surveyQuestionId) {
		return null;
	}
	
	public void setSurveyAnswerForQuestion(String surveyQuestionId, String response) {
		
	}
	
	public SurveyQuestion[] getSurveyQuestionsForSurvey(String surveyId) {
		return null;
	}
	
	/**
	 * Each call replaces the callback and context on the shared instance while keeping its
	 * answers, so only the last caller receives submission results.
	 */
	public static SurveyFactory defaultFactory(Context context, SurveyFactoryCallback cb) {
		if(mFactory == null) {
			mFactory = new SurveyFactory();
		}
		mFactory.mCallback = cb;
		mFactory.mContext = context;
		return mFactory;
	}
	
	private SurveyFactory() {
		
	}
	
	/**
	 * Non-static inner class, so instances are created through an outer instance, as getSurveyInfo
	 * does.
	 */
	public class SurveyInfo {
		
		
		private SurveySession mSurveySession;
		private boolean mComplete;
		
		public SurveyInfo(SurveySession surveySession, boolean complete) {
			mSurveySession = surveySession;
			mComplete = complete;
		}
		
		public SurveySession getSurveySession() {
			return mSurveySession;
		}
		
		public boolean isComplete() {
			return mComplete;
		}
	}
	
	public interface SurveyFactoryCallback {
		void failedToSendSurveyResponses(String message);
		void finishedSendingSurveyResponses();
	}
	
	/**
	 * Keeps headers as they are and wraps each session with its completion flag, preserving order,
	 * e.g. [Header, A, B] becomes [Header, SurveyInfo(A), SurveyInfo(B)]; returns null when the
	 * cursor lacks the needed field.
	 */
	public final ArrayList<Object> getSurveyInfo(Cursor cursor) {
		ArrayList<Object> objs = null;
		try {
			objs = SurveySession.getSurveySessionsAndHeaders(cursor);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			Log.e(TAG, "Fatal error - No \"eventId\" found in the cursor.");
			return null;
		}
		ArrayList<Object> surveyInfo = new ArrayList<Object>();
		for (int i = 0; i < objs.size(); i++) {
			if (Header.class.isInstance(objs.get(i))) {
				surveyInfo.add(objs.get(i));
				
			} else {
				
				
				final SurveySession aSession = (SurveySession) objs.get(i);
				// Completion is looked up per session for the currently logged-in attendee.
				final CompletedSurvey cs = CompletedSurvey.getCompletedSurveysWithSurveySessionId(aSession.getObjectId(), User.getUserAttendeeId());
				boolean surveyCompleted = false;
				if(cs.exists()) {
					surveyCompleted = true;
				}
				SurveyInfo info = mFactory.new SurveyInfo(aSession, surveyCompleted);
				
				surveyInfo.add(info);
				cs.invalidate();
			}
		}
				
		return surveyInfo;
	}

	private void cacheSurveyResponse(String surveyQuestionId, String surveyAnswerId, String response) {
		if(TextUtils.isEmpty(surveyAnswerId + response)) {
		}
	}
	
	/**
	 * Allocates one empty slot per question, discarding earlier answers, so a five-question survey
	 * gives positions 0 to 4; the other answer methods index this array and need it first.
	 */
	public final void prepareSurveyAnswers(String surveyId) {
		final Cursor questionCursor = SurveyQuestion.getSurveyQuestionsBySurveyId(surveyId);
		mSurveyAnswers = (ArrayList<SurveyAnswer>[]) new ArrayList[questionCursor.getCount()]; 
		surveyTemplateId = surveyId;
		questionCursor.close();
	}
	
	/**
	 * Loads options from the database only when the slot is still empty, so selections made
	 * earlier survive revisiting a question; position must match the question's order in the
	 * cursor later passed to prepareSurvey.
	 */
	public void populateSurveyAnswersForSurveyQuestionId(String surveyQuestionId, final int position) {
		final Cursor aCursor = SurveyAnswer.getSurveyAnswerBySurveyQuestionId(surveyQuestionId);
		aCursor.moveToFirst();
		if (mSurveyAnswers[position] == null) {
			ArrayList<SurveyAnswer> aBucket= new ArrayList<SurveyAnswer>();
			int size = aCursor.getCount();
			for (int i = 0; i < size; i++) {
				aCursor.moveToPosition(i);
				SurveyAnswer anAnswer = new SurveyAnswer(aCursor);
				aBucket.add(anAnswer);
			}
			mSurveyAnswers[position] = aBucket;
		}
		aCursor.close();
	}

	/**
	 * Free text lives in the first answer of the slot, creating the list and a blank answer when
	 * needed, because prepareSurvey and preparePoll read it from index 0.
	 */
	public void setOpenEndedAnswer(final int questionPosition, final String comment) {
		ArrayList<SurveyAnswer> aBucket = mSurveyAnswers[questionPosition];
		if(aBucket == null) {
			aBucket = new ArrayList<SurveyAnswer>();
			mSurveyAnswers[questionPosition] = aBucket;
		}
		if (aBucket.size() == 0) {
			SurveyAnswer answer = new SurveyAnswer();
			aBucket.add(answer);
		}
		aBucket.get(0).response  = comment;
	}
	
	/**
	 * Any failure, such as an out-of-range button or an unpopulated slot, is swallowed and leaves
	 * the answers unchanged.
	 */
	public void setSelectedAnswer(final int questionPosition, final int whichButton, final boolean selected) {
		ArrayList<SurveyAnswer> aBucket = mSurveyAnswers[questionPosition];
		try {
			aBucket.get(whichButton).selected = selected;
		} catch (Exception e) { }
	}
	
	/**
	 * Marks only whichButton and clears the rest, e.g. 2 in a list of four leaves index 2 alone
	 * selected; an index outside the list clears all.
	 */
	public void setSingleChoiceAnswer(final int questionPosition, final int whichButton) {
		ArrayList<SurveyAnswer> aBucket = mSurveyAnswers[questionPosition];
		for (int i = 0; i < aBucket.size(); i++) {
			try {
				if (i == whichButton) {
					aBucket.get(i).selected = true;
				} else {
					aBucket.get(i).selected = false;
				}
			} catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	
	public ArrayList<SurveyAnswer>[] getSurveyAnswers() {
		return mSurveyAnswers;
	}
	
	/**
	 * Walks the cursor in the same positions as mSurveyAnswers and emits one pair per open-ended
	 * question and one per selected option; any exception for a question is rethrown only when
	 * that question is required, otherwise the question is skipped.
	 */
	protected JSONArray prepareSurvey(final Cursor questionCursor) throws Exception {
		final int numberOfQuestions = mSurveyAnswers.length;
		final JSONArray result = new JSONArray();
		for (int i = 0; i < numberOfQuestions; i++) {
			questionCursor.moveToPosition(i);
			SurveyQuestion sQuestion = new SurveyQuestion(questionCursor);
			String questionType = sQuestion.getString("type");
			String questionId = sQuestion.getString("surveyQuestionId");
			
			try {
			ArrayList<SurveyAnswer> aBucket = mSurveyAnswers[i];
											
			int numberOfAnswers = aBucket.size();
			if(questionType.equals(SurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString())) {				
				JSONArray questionResponse = new JSONArray();
				questionResponse.put(questionId);
				SurveyAnswer anAnswer = aBucket.get(0);
				// Whitespace-only text counts as empty, so "  " for the third question raises
				// "Question #3 is incomplete."
				if(TextUtils.isEmpty(anAnswer.response) || TextUtils.isEmpty(anAnswer.response.trim())) {
					throw new Exception("Question #" + (i + 1) + " is incomplete.");
				}
				questionResponse.put(anAnswer.response);
			    result.put(questionResponse);
			} else {
				// Each selected option adds its own pair, so two ticked options give two pairs
				// sharing the questionId.
				for (int j = 0; j < numberOfAnswers; j++) {
					SurveyAnswer anAnswer = aBucket.get(j);
					if (anAnswer.selected) {		
						JSONArray questionResponse = new JSONArray();
						questionResponse.put(questionId);
						questionResponse.put(anAnswer.getString("surveyAnswerId"));
					    result.put(questionResponse);
					}
				}
			}
			} catch(Exception e) {
				// Only required questions abort the submission
				if(SurveyQuestionsSurvey.isRequired(questionId, surveyTemplateId)) {
					throw e;
				}
			}
		}
		return result;
	}
	
	/**
	 * Builds the same pair format for one question but has no blank-text check or required
	 * handling, so an empty open-ended reply is sent as it is.
	 */
	protected JSONArray preparePoll(SurveyQuestion surveyQuestion, final int questionPosition) {
		final JSONArray result = new JSONArray();
		String questionType = surveyQuestion.getString("type");
		String questionId = surveyQuestion.getString("surveyQuestionId");
		
		final ArrayList<SurveyAnswer> aBucket = mSurveyAnswers[questionPosition];									
		int numberOfAnswers = aBucket.size();
		if(questionType.equals(SurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString())) {				
			JSONArray questionResponse = new JSONArray();
			questionResponse.put(questionId);
			SurveyAnswer anAnswer = aBucket.get(0);
			questionResponse.put(anAnswer.response);
			result.put(questionResponse);
		} else {
			for (int j = 0; j < numberOfAnswers; j++) {
				SurveyAnswer anAnswer = aBucket.get(j);
				if (anAnswer.selected) {		
					JSONArray questionResponse = new JSONArray();
					questionResponse.put(questionId);
					questionResponse.put(anAnswer.getString("surveyAnswerId"));
					result.put(questionResponse);
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * Null or empty responses report failure with an empty message without contacting the service;
	 * mCallback is read when the service replies, so a later defaultFactory call redirects the
	 * result.
	 */
	public void submitSurvey(final String surveySessionId, final JSONArray responses) {
		if(responses == null || responses.length() == 0) {
			mCallback.failedToSendSurveyResponses("");
			return;
		}
		WebServiceCallback cb = new WebServiceCallback() {
			@Override
			public void webServiceCallback(
					ArrayList<? extends ActiveRecord> results, Bundle bundle) {
				mCallback.finishedSendingSurveyResponses();
			}
			
			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {
				mCallback.failedToSendSurveyResponses(errorMessage);
			}
		};
		final JSONRPCWebService ws = new JSONRPCWebService(cb);
		SurveysModule.submitSurvey(ws, surveySessionId , responses);
	}
}
