/*
 * Exercises SurveyFactory against a seeded database and a local JSON-RPC server. It covers
 * building the header-and-session list, recording answers per question position, turning them into
 * [questionId, value] pairs, submitting them, and mapping category names. The test class is itself
 * the factory's callback, so failure and finished record what the factory reports, and await polls
 * them.
 */
package com.dralatix.conference.survey.details;

import static com.dralatix.quickstart.activerecord.ActiveRecord.database;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.dralatix.conference.survey.details.SurveyFactory.SURVEYS_CATEGORY;
import com.dralatix.conference.survey.details.SurveyFactory.SurveyInfo;
import com.dralatix.quickstart.model.Header;
import com.dralatix.quickstart.model.SurveyQuestion;
import com.dralatix.webservice.JSONRPCWebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.ConferenceServer;

@RunWith(RobolectricTestRunner.class)
public class SurveyFactoryTest implements SurveyFactory.SurveyFactoryCallback {

	private SurveyFactory factory;
	/**
	 * A null value means no failure yet; await stops polling once this or finished is set.
	 */
	private String failure;
	private boolean finished;

	@Override
	public void failedToSendSurveyResponses(String message) {
		failure = message;
	}

	@Override
	public void finishedSendingSurveyResponses() {
		finished = true;
	}

	@Before
	public void setUp() {
		// Survey t1: a required choice, a required open-ended and an optional choice question.
		database.execSQL("INSERT INTO User VALUES (?)", new Object[] { "u1" });
		// s1 and s2 belong to event e1, and s3 to e2; u1 is the signed-in attendee.
		database.execSQL("INSERT INTO SurveySession VALUES (?, ?), (?, ?), (?, ?)", new Object[] { "s1", "e1", "s2", "e1", "s3", "e2" });
		// u1 finished only s2, and s3 was finished by u2, so s3 is still open for u1.
		database.execSQL("INSERT INTO CompletedSurvey VALUES (?, ?), (?, ?)", new Object[] { "s2", "u1", "s3", "u2" });
		database.execSQL("INSERT INTO SurveyQuestion VALUES (?, ?), (?, ?), (?, ?)", new Object[] { "q1", "CHOICE", "q2", "OPEN_ENDED", "q3", "CHOICE" });
		// Survey t1 links q1 and q2 as required and q3 as optional; survey poll links only q2, as
		// optional.
		database.execSQL("INSERT INTO SurveyQuestionsSurvey VALUES (?, ?, ?), (?, ?, ?), (?, ?, ?), (?, ?, ?)",
				new Object[] { "t1", "q1", 1, "t1", "q2", 1, "t1", "q3", 0, "poll", "q2", 0 });
		// Only q1 has answer rows, so its choice indexes 0, 1 and 2 stand for a1, a2 and a3.
		database.execSQL("INSERT INTO SurveyAnswer VALUES (?, ?), (?, ?), (?, ?)", new Object[] { "a1", "q1", "a2", "q1", "a3", "q1" });
		factory = SurveyFactory.defaultFactory(RuntimeEnvironment.getApplication(), this);
	}

	@Test
	public void surveyListPutsEachEventsHeaderBeforeItsSessions() {
		// Ordered by objectId, the expected list is Header e1, s1, s2, Header e2, s3: five items.
		ArrayList<Object> list = factory.getSurveyInfo(database.rawQuery("SELECT * FROM SurveySession ORDER BY objectId", null));
		assertEquals(5, list.size());
		assertEquals("e1", ((Header) list.get(0)).eventId);
		assertEquals("s1", ((SurveyInfo) list.get(1)).getSurveySession().getObjectId());
		assertFalse(((SurveyInfo) list.get(1)).isComplete());
		assertTrue(((SurveyInfo) list.get(2)).isComplete());
		assertEquals("e2", ((Header) list.get(3)).eventId);
		assertFalse("completed by another attendee", ((SurveyInfo) list.get(4)).isComplete());

		// Without an eventId column, the test expects null rather than an exception.
		assertNull(factory.getSurveyInfo(database.rawQuery("SELECT objectId FROM SurveySession", null)));
	}

	@Test
	public void answersAreRecordedAndPreparedInQuestionOrder() throws Exception {
		// One slot per question of t1; nothing is answered yet, so slot 0 is null.
		factory.prepareSurveyAnswers("t1");
		assertEquals(3, factory.getSurveyAnswers().length);
		assertNull(factory.getSurveyAnswers()[0]);
		ArrayList<Cursor> cursors = new ArrayList<Cursor>();
		// Reopens the same file with a cursor factory that records every cursor, so the check
		// below can see whether the factory's answer cursors were closed.
		database = SQLiteDatabase.openDatabase(database.getPath(), (db, driver, table, query) -> {
			cursors.add(new SQLiteCursor(driver, table, query));
			return cursors.get(cursors.size() - 1);
		}, SQLiteDatabase.OPEN_READWRITE);
		factory.populateSurveyAnswersForSurveyQuestionId("q1", 0);
		// A single choice replaces the previous one, so picking index 0 and then 1 leaves only a2.
		factory.setSingleChoiceAnswer(0, 0);
		factory.setSingleChoiceAnswer(0, 1);
		// Repopulating must keep the recorded choice, since a2 still appears in the pairs below.
		factory.populateSurveyAnswersForSurveyQuestionId("q1", 0);
		assertTrue("an answer cursor was left open", cursors.get(0).isClosed() && cursors.get(1).isClosed());
		// Adds a3 alongside a2, as for a multiple-choice question.
		factory.setSelectedAnswer(0, 2, true);
		factory.setOpenEndedAnswer(1, "Fine");

		// Pairs follow question order and then answer order; q3 is optional and unanswered, so it
		// adds no pair.
		assertEquals("[[\"q1\",\"a2\"],[\"q1\",\"a3\"],[\"q2\",\"Fine\"]]", prepareSurvey().toString());
		// preparePoll takes one question and its slot, and gives only that question's pairs.
		assertEquals("[[\"q1\",\"a2\"],[\"q1\",\"a3\"]]", factory.preparePoll(question("t1", 0), 0).toString());
		assertEquals("[[\"q2\",\"Fine\"]]", factory.preparePoll(question("t1", 1), 1).toString());

		// Whitespace-only text counts as no answer for the required q2, reported as number 2
		// because slot 1 is the second question.
		factory.setOpenEndedAnswer(1, "  ");
		try {
			prepareSurvey();
			fail("a blank required answer was sent");
		} catch (Exception e) {
			assertEquals("Question #2 is incomplete.", e.getMessage());
		}
	}

	private JSONArray prepareSurvey() throws Exception {
		return factory.prepareSurvey(SurveyQuestion.getSurveyQuestionsBySurveyId("t1"));
	}

	private SurveyQuestion question(String surveyId, int position) {
		// The record copies the row at position, so later reads do not depend on this cursor.
		Cursor cursor = SurveyQuestion.getSurveyQuestionsBySurveyId(surveyId);
		cursor.moveToPosition(position);
		return new SurveyQuestion(cursor);
	}

	@Test
	public void submittedResponsesReachTheServerWhichRefusesABlankAnswer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the bound address.
		ConferenceServer server = new ConferenceServer(0);
		JSONRPCWebService.serverUrl = "http://localhost:" + server.server.getAddress().getPort() + "/";
		factory.submitSurvey("s1", new JSONArray("[[\"q1\",\"a2\"],[\"q2\",\"Fine\"]]"));
		// The reply is posted to the main looper, which runs here only when await idles it.
		await();
		assertTrue(finished);
		assertEquals(2, server.responses.get("s1").size());

		finished = false;
		// The test expects the empty text for the optional q2 to pass preparePoll, so the refusal
		// comes from the server and arrives as the failure message.
		factory.prepareSurveyAnswers("poll");
		factory.setOpenEndedAnswer(0, "");
		factory.submitSurvey("s3", factory.preparePoll(question("poll", 0), 0));
		await();
		assertEquals("Question q2 has no answer.", failure);
		// A refused submission stores nothing, because the server checks every pair before keeping
		// any.
		assertNull(server.responses.get("s3"));

		failure = null;
		factory.submitSurvey("s3", new JSONArray());
		// No await runs, so an empty array is expected to fail at once with an empty message,
		// without a request.
		assertEquals("", failure);

		// With the server stopped, the connection is refused and the failure text names
		// ConnectException.
		server.server.stop(0);
		failure = null;
		factory.submitSurvey("s1", new JSONArray("[[\"q1\",\"a2\"]]"));
		await();
		assertTrue(failure.contains("Connect"));
	}

	private void await() throws InterruptedException {
		// Polls for up to about five seconds, 500 rounds of 10 ms, idling the main looper each
		// round so posted callbacks run.
		for (int i = 0; i < 500 && !finished && failure == null; i++) {
			Thread.sleep(10);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void categoryNamesMapToTheirTypes() {
		String[] names = { "allSurvey", "allPoll", "generalSurvey", "generalPoll", "sessionSurvey", "sessionPoll" };
		for (int i = 0; i < names.length; i++) {
			// Names map in declaration order: the i-th name gives the i-th constant.
			assertEquals(SURVEYS_CATEGORY.values()[i], SURVEYS_CATEGORY.getType(names[i]));
		}
		// Matching is expected to be case-sensitive, so SessionPoll and null both fall back to
		// all_survey.
		assertEquals(SURVEYS_CATEGORY.all_survey, SURVEYS_CATEGORY.getType("SessionPoll"));
		assertEquals(SURVEYS_CATEGORY.all_survey, SURVEYS_CATEGORY.getType(null));
	}
}
