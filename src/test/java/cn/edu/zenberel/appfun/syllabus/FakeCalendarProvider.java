/*
 * Serves content queries and inserts from an in-memory SQLite database built in onCreate, picking
 * the table from the uri's first path segment, so an events uri reads and writes the events table.
 * Inserts return the uri with the new row id appended; update and delete change nothing and return
 * 0, and getType returns null.
 */
package cn.edu.zenberel.appfun.syllabus;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's calendar for the tests: one calendar and the events added to it, kept in tables
 * named after the path of the CalendarContract uris ("calendars", "events").
 */
public class FakeCalendarProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so its rows last only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table calendars(_id integer primary key, name text)");
        db.execSQL("insert into calendars(name) values('本机日历')");
        // Columns carry the CalendarContract.Events names so its ContentValues insert as they are;
        // only _id has a declared type.
        db.execSQL("create table events(_id integer primary key, calendar_id, title, eventLocation,"
                + " description, dtstart, dtend, eventTimezone)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 when the insert fails, such as on a column the table
        // lacks, and that -1 is then appended as the id.
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
