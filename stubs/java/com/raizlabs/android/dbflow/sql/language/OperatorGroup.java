/*
 * Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which is not served: only what the
 * generated BondDevices_Table uses, working on Android's SQLite (android.database.sqlite).
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined by AND. getQuery() holds only placeholders; getArgs() the values in order.
 */
public class OperatorGroup {
    private final List<Operator> operators = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(Operator operator) {
        operators.add(operator);
        return this;
    }

    public String getQuery() {
        StringBuilder sb = new StringBuilder();
        for (Operator operator : operators) {
            if (sb.length() > 0) sb.append(" AND ");
            sb.append(operator.columnName).append("=?");
        }
        return sb.toString();
    }

    public String[] getArgs() {
        String[] args = new String[operators.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(operators.get(i).value);
        }
        return args;
    }
}
