// Stand-in for LiteOrm's QueryBuilder (com.litesuits.orm, not served by the registry): a SELECT over one entity's table.
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
    private final Class<T> mQueryClass;
    private WhereBuilder mWhereBuilder;
    private String[] mColumns;
    private boolean mDistinct;
    private final StringBuilder mOrderBy = new StringBuilder();
    private String mLimit;

    public QueryBuilder(Class<T> queryClass) {
        mQueryClass = queryClass;
        mWhereBuilder = new WhereBuilder(queryClass);
    }

    public Class<T> getQueryClass() {
        return mQueryClass;
    }

    public QueryBuilder<T> columns(String[] columns) {
        mColumns = columns;
        return this;
    }

    public QueryBuilder<T> distinct(boolean distinct) {
        mDistinct = distinct;
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return appendOrder(column + " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return appendOrder(column + " DESC");
    }

    private QueryBuilder<T> appendOrder(String order) {
        if (mOrderBy.length() > 0) {
            mOrderBy.append(", ");
        }
        mOrderBy.append(order);
        return this;
    }

    public QueryBuilder<T> limit(int start, int length) {
        mLimit = start + "," + length;
        return this;
    }

    public QueryBuilder<T> where(WhereBuilder builder) {
        mWhereBuilder = builder;
        return this;
    }

    public QueryBuilder<T> where(String where, Object... whereArgs) {
        mWhereBuilder.where(where, whereArgs);
        return this;
    }

    public QueryBuilder<T> whereAnd(String where, Object... whereArgs) {
        mWhereBuilder.and(where, whereArgs);
        return this;
    }

    public QueryBuilder<T> whereOr(String where, Object... whereArgs) {
        mWhereBuilder.or(where, whereArgs);
        return this;
    }

    public QueryBuilder<T> whereAppendAnd() {
        mWhereBuilder.and();
        return this;
    }

    public QueryBuilder<T> whereGreaterThan(String column, Object value) {
        mWhereBuilder.greaterThan(column, value);
        return this;
    }

    public QueryBuilder<T> whereLessThan(String column, Object value) {
        mWhereBuilder.lessThan(column, value);
        return this;
    }

    /** the statement over the given table; its values come from getArgs() */
    public String createSql(String table) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (mDistinct) {
            sql.append("DISTINCT ");
        }
        if (mColumns == null || mColumns.length == 0) {
            sql.append("*");
        } else {
            for (int i = 0; i < mColumns.length; i++) {
                sql.append(i == 0 ? "" : ",").append(mColumns[i]);
            }
        }
        sql.append(" FROM ").append(table);
        String where = mWhereBuilder.createWhereString();
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (mOrderBy.length() > 0) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit != null) {
            sql.append(" LIMIT ").append(mLimit);
        }
        return sql.toString();
    }

    public String[] getArgs() {
        return mWhereBuilder.transToStringArray();
    }
}
