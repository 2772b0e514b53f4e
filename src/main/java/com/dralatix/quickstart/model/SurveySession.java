/*
 * Turns a cursor of survey sessions into one list for display, with a Header inserted wherever the
 * event changes.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;

import java.util.ArrayList;

public class SurveySession extends ActiveRecord {

	public SurveySession(Cursor cursor) {
		super(cursor);
	}

	/** In cursor order, a Header before each run of rows with a new eventId, and a session per row. */
	public static ArrayList<Object> getSurveySessionsAndHeaders(Cursor cursor) throws NoSuchFieldException {
		// Checked before the cursor moves, so a query without eventId fails before any list is
		// built.
		final int eventColumn = cursor.getColumnIndex("eventId");
		if (eventColumn < 0) {
			throw new NoSuchFieldException("eventId");
		}
		ArrayList<Object> objs = new ArrayList<Object>();
		String eventId = null;
		// Starts from before the first row, so the whole cursor is read whatever its position; the
		// cursor is left past the end and still open.
		for (cursor.moveToPosition(-1); cursor.moveToNext();) {
			// Only neighbouring rows share a Header: events e1, e1, e2 give Header, two sessions,
			// Header, session, but e1, e2, e1 give three Headers.
			if (objs.isEmpty() || !TextUtils.equals(eventId, cursor.getString(eventColumn))) {
				eventId = cursor.getString(eventColumn);
				objs.add(new Header(eventId));
			}
			objs.add(new SurveySession(cursor));
		}
		return objs;
	}
}
