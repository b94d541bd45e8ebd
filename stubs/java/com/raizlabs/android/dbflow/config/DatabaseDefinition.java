/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which is not served: only what the
 * generated BondDevices_Table uses, working on Android's SQLite (android.database.sqlite).
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * One SQLite database, opened on first use. A null name gives an in-memory database.
 */
public class DatabaseDefinition {
    private final Context context;
    private final String databaseName;
    private DatabaseWrapper writableDatabase;

    public DatabaseDefinition(Context context, String databaseName) {
        this.context = context;
        this.databaseName = databaseName;
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (writableDatabase == null) {
            SQLiteDatabase db = databaseName == null ? SQLiteDatabase.create(null)
                    : context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            writableDatabase = new DatabaseWrapper(db);
        }
        return writableDatabase;
    }
}
