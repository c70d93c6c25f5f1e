/*
 * Stand-in for Android's user dictionary provider (authority UserDictionary.AUTHORITY), a part of
 * the Android host that Robolectric lacks. It keeps the Words table in an in-memory SQLite
 * database with the columns the keyboard uses (_ID, WORD, FREQUENCY, LOCALE, APP_ID) and takes
 * query, insert, update and delete with the selection, arguments and sort order as given. Runs and
 * tests register it as the host would; the app's manifest never names it.
 */
package com.android.providers.userdictionary;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.UserDictionary.Words;

public class UserDictionaryProvider extends ContentProvider {

    private static final String TABLE = "words";

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE " + TABLE + " (" + Words._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Words.WORD + " TEXT, " + Words.FREQUENCY + " INTEGER, " + Words.LOCALE + " TEXT, "
                + Words.APP_ID + " INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database.insert(TABLE, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(Words.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return Words.CONTENT_TYPE;
    }
}
