/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which is not served: only what the
 * generated BondDevices_Table uses, working on Android's SQLite (android.database.sqlite).
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/**
 * One condition "column = ?", its value bound as a parameter.
 */
public class Operator {
    final String columnName;
    final Object value;

    public Operator(String columnName, Object value) {
        this.columnName = QueryBuilder.quoteIfNeeded(columnName);
        this.value = value;
    }
}
