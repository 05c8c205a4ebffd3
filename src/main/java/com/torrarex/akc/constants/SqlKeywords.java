/*
 * Provides SQL fragments that are joined by string concatenation to build table definitions and
 * queries. Most fragments carry their own leading and trailing spaces, so adjacent pieces can be
 * concatenated without adding separators.
 */
package com.torrarex.akc.constants;

public final class SqlKeywords {
    public static final String EMPTY = "";
    public static final String CREATE_TABLE = "create table ";
    public static final String INTEGER = " integer ";
    public static final String INTEGER_PRIMARY_KEY_AUTOINCREMENT = " integer primary key autoincrement ";
    public static final String INTEGER_PRIMARY_KEY = " integer primary key ";
    public static final String DEFAULT_CLAUSE = " default ";
    public static final String TEXT = " text ";
    /**
     * FOREIGN_KEY opens a parenthesis and REFERENCES closes it, so they are used as a pair. For
     * example, FOREIGN_KEY + "crop_id" + REFERENCES + "crops" gives " foreign key (crop_id)
     * references crops".
     */
    public static final String FOREIGN_KEY = " foreign key (";
    public static final String REFERENCES = ") references ";
    public static final String SELECT = "select ";
    public static final String FROM = " from ";
    public static final String WHERE = " where ";
    public static final String LEFT_OUTER_JOIN = " left outer join ";
    public static final String INNER_JOIN = " inner join ";
    public static final String EQUALS = " = ";
    public static final String AS = " as ";
    public static final String ON = " on ";
    public static final String OR = " or ";
    public static final String COMMA = " , ";
    /**
     * DOT has no spaces, so a table name and a column name joined with it stay one token.
     */
    public static final String DOT = ".";
    public static final String IS_NOT_NULL = " is not null ";
    public static final String AND = " and ";
    public static final String ORDER_BY = " order by ";
    public static final String GROUP_BY = " group by ";
    public static final String DESC = " desc ";
    /**
     * SUM and MIN open a parenthesis that the caller must close after the column name.
     */
    public static final String SUM = " sum( ";
    public static final String MIN = " min( ";
    /**
     * A selection clause with one ? placeholder, filled from the selection arguments.
     */
    public static final String NAME_EQUALS_PARAM = "name=?";
    public static final String SQLITE_SEQUENCE_TABLE = "sqlite_sequence";

    private SqlKeywords() {}
}
