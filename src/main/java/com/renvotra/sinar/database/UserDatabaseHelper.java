/*
 * Opens the SQLite file sinar.db at version 1 through SQLiteOpenHelper. onCreate and onUpgrade do
 * nothing, so the file is created with no tables.
 */
package com.renvotra.sinar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user database that BaseActivity opens. Nothing in the app reads or writes a table yet, so
 * it has no schema.
 */
public class UserDatabaseHelper extends SQLiteOpenHelper {

    private static final String databaseName = "sinar.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which here
     * changes nothing.
     */
    private static final int databaseVersion = 1;

    public UserDatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
