/*
 * Gives AbstractBackupDao the Oracle SQL for backing up messages. It copies finished receive rows
 * (state 1) and send rows (state 1 or -2) into the _BACK tables, and deletes them with the same
 * predicate. The first parameter is a 'yyyy-mm-dd' string. The row's time is cut to its day before
 * subtracting, and the floored day count must exceed the second parameter. For example, a row from
 * 23:59 eight days before the reference day counts as 8 days, which is more than 7.
 */
package com.renrirex.dexpt.ext.data;

public class BackupDaoOracleImpl extends AbstractBackupDao {

	@Override
	protected String getInsertReceiveMessageSql() {
		final String sql = " insert into T_DC_RECEIVE_MESSAGE_BACK"
				+ " nologging  " + " select * " + "  from T_DC_RECEIVE_MESSAGE t "
				+ "  where t.fd_message_state=1 "
				+ "  and floor(to_date(?,'yyyy-mm-dd') - to_date(to_char(t.fd_message_receive_time,'yyyy-mm-dd'),'yyyy-mm-dd'))>?";
		return sql;
	}

	@Override
	protected String getDeleteReceiveMessageSql() {
		final String sql = " delete from T_DC_RECEIVE_MESSAGE t "
				+ "  where t.fd_message_state=1 "
				+ "  and floor(to_date(?,'yyyy-mm-dd') - to_date(to_char(t.fd_message_receive_time,'yyyy-mm-dd'),'yyyy-mm-dd'))>?";
		return sql;
	}

	@Override
	protected String getDeleteSendMessageSql() {
		final String sql = " delete from T_DC_SEND_MESSAGE t "
				+ "  where (t.fd_message_state=1 or t.fd_message_state=-2) "
				+ "  and floor(to_date(?,'yyyy-mm-dd') - to_date(to_char(t.fd_message_send_time,'yyyy-mm-dd'),'yyyy-mm-dd'))>?";
		return sql;
	}

	@Override
	protected String getInsertSendMessageSql() {
		final String sql = " insert into T_DC_SEND_MESSAGE_BACK"
				+ " nologging  "
				+ " select * "
				+ "  from T_DC_SEND_MESSAGE t "
				+ "  where (t.fd_message_state=1 or t.fd_message_state=-2) "
				+ "  and floor(to_date(?,'yyyy-mm-dd') - to_date(to_char(t.fd_message_send_time,'yyyy-mm-dd'),'yyyy-mm-dd'))>?";
		return sql;
	}

	/**
	 * The given text must match 'yyyy-mm-dd hh24:mi:ss' for to_date to parse it.
	 */
	@Override
	protected String getTimeDbDate(String format) {
		return "to_date('"+format+"','yyyy-mm-dd hh24:mi:ss')";
	}
	
}
