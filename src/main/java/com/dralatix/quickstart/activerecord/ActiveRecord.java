/*
 * Holds the one static SQLiteDatabase that every model queries, and the per-row value map that
 * each model class inherits. openDatabase must run first, because every query reads database.
 * Models then run raw SQL on it and wrap the row a cursor stands on in a record, whose getters
 * read only that copied map.
 */
package com.dralatix.quickstart.activerecord;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * A record holds the values of one cursor row, copied so that the cursor can move on, or nothing
 * when it is new or was not found.
 */
public class ActiveRecord {

	/**
	 * These run in order only when conference.db is first created; an existing file keeps the
	 * tables it already has.
	 */
	private static final String[] SCHEMA = {
		"CREATE TABLE SurveySession (objectId TEXT PRIMARY KEY, eventId TEXT)",
		"CREATE TABLE CompletedSurvey (surveySessionId TEXT, attendeeId TEXT)",
		"CREATE TABLE User (attendeeId TEXT)",
		"CREATE TABLE SurveyQuestion (surveyQuestionId TEXT PRIMARY KEY, type TEXT)",
		"CREATE TABLE SurveyQuestionsSurvey (surveyId TEXT, surveyQuestionId TEXT, required INTEGER)",
		"CREATE TABLE SurveyAnswer (surveyAnswerId TEXT PRIMARY KEY, surveyQuestionId TEXT)"
	};

	public static SQLiteDatabase database;

	private final HashMap<String, String> mValues = new HashMap<String, String>();

	public static void openDatabase(Context context) {
		database = new SQLiteOpenHelper(context, "conference.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String statement : SCHEMA) {
					db.execSQL(statement);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public ActiveRecord() {
	}

	/**
	 * Every column is read with getString, so numbers come back as text; the caller positions,
	 * owns and closes the cursor.
	 */
	public ActiveRecord(Cursor cursor) {
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			mValues.put(cursor.getColumnName(i), cursor.getString(i));
		}
	}

	public String getString(String column) {
		return mValues.get(column);
	}

	public String getObjectId() {
		return getString("objectId");
	}

	public boolean exists() {
		return !mValues.isEmpty();
	}

	public void invalidate() {
		mValues.clear();
	}
}
