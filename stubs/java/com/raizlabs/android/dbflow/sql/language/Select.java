/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which is not served: only what the
 * generated BondDevices_Table uses, working on Android's SQLite (android.database.sqlite).
 */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * SELECT COUNT(*) FROM table WHERE conditions. The table is named after the model class's simple
 * name, as the generated tables name it.
 */
public class Select {
    private String tableName;
    private OperatorGroup where;

    public Select from(Class<?> table) {
        tableName = QueryBuilder.quoteIfNeeded(table.getSimpleName());
        return this;
    }

    public Select where(OperatorGroup where) {
        this.where = where;
        return this;
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        Cursor cursor = wrapper.rawQuery("SELECT COUNT(*) FROM " + tableName + " WHERE " + where.getQuery(), where.getArgs());
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
