/*
 * Shared SQL-building helpers for message DAOs: quote escaping, an operation stamp, group-name
 * predicates and row-limit clauses chosen by database type.
 */
package com.renrirex.dexpt.ext.data;

import com.renrirex.dexpt.ext.api.data.DbType;
import com.renrirex.dexpt.ext.api.data.MessageDao;
import com.renrirex.dexpt.ext.utils.Kits;
import com.renrirex.dexpt.ext.utils.StringUtils;

import java.sql.SQLException;
import java.util.Date;

public abstract class AbstractMessageDao extends AbstractDao implements MessageDao {
	protected static final String BYTES_CHARSET = "GBK";

	protected String getOperateInfo(String addInfo) {
		return getSqlString("Time:" + new Date() + ",Host':"
				+ Kits.hostNameAndFirstIPAddress() + ",Thread:"
				+ Kits.currentThreadName() + "," + addInfo);
	}

	/**
	 * Doubles single quotes for use inside a SQL string literal, so O'Neil becomes O''Neil; a null
	 * argument throws NullPointerException.
	 */
	protected String getSqlString(String sql) {
		return sql.replace("'", "''");
	}

	/**
	 * When StringUtils.isEmpty holds, it matches blank group names: Oracle trims and tests for
	 * null, while DB2 tests for null or the empty string. Otherwise it builds an escaped equality.
	 * The parentheses let callers negate the whole predicate with not.
	 */
	protected String getGroupEqualSql(String columnName, String result) {
		String sql = " ";
		if (StringUtils.isEmpty(result)) {
			if (getDbType() == DbType.ORACLE) {
				sql = sql + " trim(" + columnName + ") is null";
			} else {
				sql = sql + columnName + " is null or " + columnName + " = ''";
			}
		} else {
			sql = sql + columnName + "= '" + getSqlString(result) + "' ";
		}
		return '(' + sql + ')';
	}

	/**
	 * The Oracle form starts with and, so it must follow an existing where condition; the DB2 form
	 * goes at the end of the query.
	 */
	protected String getFirstNRows(int n) {
		if (getDbType() == DbType.ORACLE) {
			return " and rownum <= " + n + " ";
		}
		return " fetch first " + n + " rows only ";
	}

	public int getMessageCount() throws SQLException {
		return getMessageCount(getTableName());
	}
}
