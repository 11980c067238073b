// Stand-in for LiteOrm's WhereBuilder (com.litesuits.orm, not served by the registry): a WHERE clause with its bound values.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final Class<?> mTableClass;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();

    public WhereBuilder(Class<?> tableClass) {
        mTableClass = tableClass;
    }

    public Class<?> getTableClass() {
        return mTableClass;
    }

    /** starts the clause anew */
    public WhereBuilder where(String where, Object... whereArgs) {
        mWhere.setLength(0);
        mArgs.clear();
        return append(null, where, whereArgs);
    }

    public WhereBuilder and(String where, Object... whereArgs) {
        return append(" AND ", where, whereArgs);
    }

    public WhereBuilder or(String where, Object... whereArgs) {
        return append(" OR ", where, whereArgs);
    }

    public WhereBuilder and() {
        return append(" AND ", null);
    }

    public WhereBuilder andIn(String column, Object[] values) {
        StringBuilder in = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            in.append(i == 0 ? "?" : ",?");
        }
        return append(" AND ", in.append(")").toString(), values);
    }

    public WhereBuilder greaterThan(String column, Object value) {
        return append(null, column + " > ?", value);
    }

    public WhereBuilder lessThan(String column, Object value) {
        return append(null, column + " < ?", value);
    }

    /** the connector goes between clauses, none before the first */
    public WhereBuilder append(String connect, String where, Object... whereArgs) {
        if (connect != null && mWhere.length() > 0) {
            mWhere.append(connect);
        }
        if (where != null) {
            mWhere.append(where);
        }
        if (whereArgs != null) {
            for (Object arg : whereArgs) {
                mArgs.add(arg);
            }
        }
        return this;
    }

    /** the clause without the WHERE keyword, empty when none was given */
    public String createWhereString() {
        return mWhere.toString();
    }

    /** the bound values as SQLite compares them: booleans as 1 and 0 */
    public String[] transToStringArray() {
        String[] args = new String[mArgs.size()];
        for (int i = 0; i < args.length; i++) {
            Object arg = mArgs.get(i);
            if (arg instanceof Boolean) {
                args[i] = ((Boolean) arg) ? "1" : "0";
            } else {
                args[i] = String.valueOf(arg);
            }
        }
        return args;
    }
}
