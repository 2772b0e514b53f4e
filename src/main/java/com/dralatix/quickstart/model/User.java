/*
 * Reads the signed-in attendee's id from the User table.
 */
package com.dralatix.quickstart.model;

import android.database.DatabaseUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;

public class User extends ActiveRecord {

	/** The signed-in attendee, the one row that signing in leaves in the User table. */
	public static String getUserAttendeeId() {
		// stringForQuery takes the first row and throws SQLiteDoneException when the table is
		// empty.
		return DatabaseUtils.stringForQuery(database, "SELECT attendeeId FROM User", null);
	}
}
