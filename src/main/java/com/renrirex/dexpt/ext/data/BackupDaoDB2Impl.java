/*
 * Gives AbstractBackupDao the DB2 SQL for backing up messages. Each insert copies into the _BACK
 * table the finished rows (receive state 1, send state 1 or -2) that are more than a given number
 * of days older than a supplied date. The matching delete uses the same predicate. The first
 * parameter is the reference date and the second is the day count. For example, a day difference
 * of 31 with a count of 30 selects the row.
 */
package com.renrirex.dexpt.ext.data;

public class BackupDaoDB2Impl extends AbstractBackupDao {

	@Override
	protected String getInsertReceiveMessageSql() {
		final String sql = " insert into T_DC_RECEIVE_MESSAGE_BACK"
				+ "   select * "
				+ "  from T_DC_RECEIVE_MESSAGE t "
				+ "  where t.fd_message_state=1"
				+ "  and (days(date(?)) - days(t.fd_message_receive_time)>?)";
		return sql;
	}

	@Override
	protected String getDeleteReceiveMessageSql() {
		final String sql = " delete from T_DC_RECEIVE_MESSAGE t "
				+ "  where t.fd_message_state=1 "
				+ "  and (days(date(?)) - days(t.fd_message_receive_time)>?)";
		return sql;
	}

	@Override
	protected String getInsertSendMessageSql() {
		final String sql = " insert into T_DC_SEND_MESSAGE_BACK "
				+ " select * "
				+ " from T_DC_SEND_MESSAGE t "
				+ " where (t.fd_message_state=1 or t.fd_message_state=-2) "
				+ " and (days(date(?)) - days(t.fd_message_send_time)>?)";
		return sql;
	}

	@Override
	protected String getDeleteSendMessageSql() {
		final String sql = " delete from T_DC_SEND_MESSAGE t "
				+ "  where (t.fd_message_state=1 or t.fd_message_state=-2) "
				+ "  and (days(date(?)) - days(t.fd_message_send_time)>?)";
		return sql;
	}

	/**
	 * Wraps the given text in DB2's timestamp() literal. The argument is the date value as text,
	 * not a pattern.
	 */
	@Override
	protected String getTimeDbDate(String format) {
		return " timestamp('"+format+"') ";
	}

}
