/*
 * Moves old sent and received message rows into backup tables, updates per-message send and
 * receive times, and leaves the database-specific SQL to subclasses. Each backup method opens one
 * connection with auto-commit off. It runs a subclass insert into the backup table and then a
 * subclass delete from the live table, both bound to a day-only date string and a day count. It
 * commits only when both statements touched the same number of rows. The time updates and clear go
 * through the inherited helper, which uses one connection per statement.
 */
package com.renrirex.dexpt.ext.data;

import com.renrirex.dexpt.ext.api.data.BackupDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbstractBackupDao extends AbstractDao implements BackupDao {

	/**
	 * Day-only pattern, so the time of day is dropped before the date reaches the insert and
	 * delete statements.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Returns the number of rows moved, or 0 after a rollback when the counts differ; a SQL
	 * failure is logged, rolled back and rethrown. The cut-off date comes from the database clock
	 * through getDbDate, which is read on a separate connection before this transaction starts.
	 */
	public int backupReceiveMessage(int days) throws SQLException {
		Connection conn = null;
		PreparedStatement psta1 = null;
		PreparedStatement psta2 = null;
		ResultSet rs = null;
		Date now = getDbDate();
		String nowDate = dateFormat.format(now);
		try {
			conn = this.getDataSource().getConnection();
			conn.setAutoCommit(false);
			//转储
			String sql = getInsertReceiveMessageSql();
			if (logger.isDebugEnabled()) {
				logger.debug("back message execute sql(insert): " + sql);
			}
			psta1 = conn.prepareStatement(sql);
			// Both statements bind the same two parameters in the same order, date string then day
			// count, so the subclass SQL must place its placeholders to match.
			psta1.setString(1, nowDate);
			psta1.setInt(2, days);
			int insertSize = psta1.executeUpdate();
			//删除
			sql = getDeleteReceiveMessageSql();
			if (logger.isDebugEnabled()) {
				logger.debug("back message execute sql(delete): " + sql);
			}
			psta2 = conn.prepareStatement(sql);
			psta2.setString(1, nowDate);
			psta2.setInt(2, days);
			int deleteSize = psta2.executeUpdate();
			// Equal counts show that every copied row was also removed; for example, 12 inserted
			// but 11 deleted undoes both statements.
			if (insertSize != deleteSize) {
				logger.error("[backupReceiveMessage][insertSize!=deleteSize]"
						+ insertSize + ":" + deleteSize);
				conn.rollback();
				return 0;
			}
			conn.commit();
			return deleteSize;
		} catch (SQLException e) {
			logger.error("bakup receive message error", e);
			if (null != conn) {
				conn.rollback();
			}
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (psta1 != null) {
				psta1.close();
			}
			if(psta2 != null) {
				psta2.close();
			}
			if(conn != null) {
				conn.close();
			}
		}
	}

	protected abstract String getDeleteReceiveMessageSql();

	protected abstract String getInsertReceiveMessageSql();

	/**
	 * Same insert-then-delete transaction against the send tables, but the cut-off date here comes
	 * from the application's clock through new Date().
	 */
	public int backupSendMessage(int days)
			throws SQLException {
		Connection conn = null;
		PreparedStatement psta1 = null;
		PreparedStatement psta2 = null;
		ResultSet rs = null;
		Date now = new Date();
		String nowDate = dateFormat.format(now);
		try {
			conn = this.getDataSource().getConnection();
			conn.setAutoCommit(false);
			// 转储
			String sql = getInsertSendMessageSql();
			if (logger.isDebugEnabled()) {
				logger.debug("back message execute sql(insert): " + sql);
			}
			psta1 = conn.prepareStatement(sql);
			psta1.setString(1, nowDate);
            psta1.setInt(2, days);
			int insertSize = psta1.executeUpdate();
			// 删除
			sql = getDeleteSendMessageSql();
			if (logger.isDebugEnabled()) {
				logger.debug("back message execute sql(delete): " + sql);
			}
			psta2 = conn.prepareStatement(sql);
			psta2.setString(1, nowDate);
            psta2.setInt(2, days);
			int deleteSize = psta2.executeUpdate();
			if (insertSize != deleteSize) {
				logger.error("[backupSendMessage][insertSize!=deleteSize]"
						+ insertSize + ":" + deleteSize);
				conn.rollback();
				return 0;
			}
			conn.commit();
			return deleteSize;
		} catch (SQLException e) {
			logger.error("backup send message error", e);
			if (conn != null) {
				conn.rollback();
			}
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (psta1 != null) {
				psta1.close();
			}
			if (psta2 != null) {
				psta2.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	protected abstract String getDeleteSendMessageSql();

	protected abstract String getInsertSendMessageSql();

	SimpleDateFormat dateFormatUpdate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public void updateMessageSendTime(long seqId, Date time)
			throws SQLException {
		String sql = " update T_DC_SEND_MESSAGE "
				+ "  set FD_MESSAGE_SEND_TIME = "
				+ getTimeDbDate(dateFormatUpdate.format(time)) + " where FD_MESSAGE_ID = " + seqId;
		executeStatement(sql);
	}

	/**
	 * Turns yyyy-MM-dd HH:mm:ss text into a date expression for the concrete database; the result
	 * is placed unquoted into the update text.
	 */
	protected abstract String getTimeDbDate(String dateFormat);

	public void updateMessageReceiveTime(long seqId, Date time)
			throws SQLException {
		String sql = " update T_DC_RECEIVE_MESSAGE "
				+ "  set FD_MESSAGE_RECEIVE_TIME = "
				+ getTimeDbDate(dateFormatUpdate.format(time)) + "  where FD_MESSAGE_ID = " + seqId;
		executeStatement(sql);
	}

	
	/**
	 * Backups span four tables, so the single-table hook is refused; clear and the count methods
	 * name their tables directly.
	 */
	@Override
	protected String getTableName() {
		throw new UnsupportedOperationException("getTableName unsupported!");
	}

	/**
	 * Overrides the inherited clear, which would throw through getTableName; the two deletes run
	 * separately, so a failure on the second leaves the first table already emptied.
	 */
	public void clear() throws SQLException {
		String sql = " delete from T_DC_RECEIVE_MESSAGE_BACK";
		executeStatement(sql);
		sql = " delete from T_DC_SEND_MESSAGE_BACK";
		executeStatement(sql);
	}

	public int getBackupReceiveMessageCount() throws SQLException {
		return getMessageCount("T_DC_RECEIVE_MESSAGE_BACK");
	}

	public int getBackupSendMessageCount() throws SQLException {
		return getMessageCount("T_DC_SEND_MESSAGE_BACK");
	}

}
