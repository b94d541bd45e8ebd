/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which is not served: only what the
 * generated BondDevices_Table uses, working on Android's SQLite (android.database.sqlite).
 */
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /**
     * Wraps a name in backticks unless it already is: "id" and "`id`" both give "`id`".
     */
    public static String quoteIfNeeded(String name) {
        if (name != null && !(name.startsWith("`") && name.endsWith("`") && name.length() > 1)) {
            return "`" + name + "`";
        }
        return name;
    }
}
