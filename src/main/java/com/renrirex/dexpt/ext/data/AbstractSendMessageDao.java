/*
 * Stores outgoing messages in T_DC_SEND_MESSAGE and moves them between send states, on top of the
 * data source and SQL helpers inherited from AbstractMessageDao. readAndLockMessageWithRecovery
 * claims one message: it reads it through the subclass hook readMessage and marks it STATE_SENDING
 * in the same transaction. changeState later records the outcome of a send. resumeState puts rows
 * left in STATE_SENDING back to a given state, and CorrectIllegalState sets any state outside 0,
 * 1, -2 and -1 to 0. Loading rows into SendMessagePo objects is left to subclasses through
 * readMessageListGivenConnection.
 */
package com.renrirex.dexpt.ext.data;

import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;
import com.renrirex.dexpt.ext.leiimpl.SendConstant;
import com.renrirex.dexpt.ext.utils.ClientConstants;
import com.renrirex.dexpt.ext.utils.StringUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractSendMessageDao extends AbstractMessageDao
implements SendMessageDao {
	protected Logger interfaceTracelogger = Logger
			.getLogger("DEXPTCLIENT.TRACE.SEND.DB");
	/**
	 * Table name returned by getTableName; the SQL in this class writes the table name out
	 * literally instead of using it.
	 */
	protected static final String TABLE_NAME = "T_DC_SEND_MESSAGE";
	protected static final String FD_MESSAGE_ID = "FD_MESSAGE_ID";
	protected static final String FD_MESSAGE_STATE = "FD_MESSAGE_STATE";
	protected static final String FD_MESSAGE_GROUP_NAME = "FD_MESSAGE_GROUP_NAME";

	/**
	 * Sets fd_message_state to 0 on every row whose state is not one of 0, 1, -2 or -1.
	 */
	public void CorrectIllegalState() throws SQLException {
		final String sql = " update t_dc_send_message set fd_message_state = 0 where fd_message_state not in(0,1,-2,-1)";
		executeStatement(sql);
	}

	/**
	 * Stores a new message with STATE_READY_TO_SEND and the operate note "add message" through the
	 * four-argument overload.
	 */
	public long addSendMessage(SendMessage sendMessage, String msgGroupName)
			throws SQLException, IOException {
		return addSendMessage(sendMessage, msgGroupName, SendConstant.STATE_READY_TO_SEND,
				"add message");
	}

	/**
	 * Deletes every row of the send table. The exception's stack trace is printed and the
	 * exception is rethrown.
	 */
	@Override
	public void clear() throws SQLException {
		Connection conn = null;
		Statement ste = null;
		try {
			conn = getDataSource().getConnection();
			ste = conn.createStatement();
			ste.executeUpdate("delete from t_dc_send_message ");
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			throw sqle;
		} finally {
			if (ste != null)
				ste.close();
			if (conn != null)
				conn.close();
		}

	}

	/**
	 * Returns true when the group has no row in state 0, -1, 4 or STATE_WRITING_CACHE; the group
	 * condition comes from getGroupEqualSql.
	 */
	public boolean checkEmpty(String groupName) throws SQLException {
		Connection conn = null;
		Statement stat = null;
		ResultSet res = null;
		// Stays -1 if the count query yields no row, so the method then returns true. A count of 3
		// gives false.
		long rowCount = -1;
		try {
			conn = getDataSource().getConnection();
			stat = conn.createStatement();
			String sql = "select count(*) from  "
					+ "T_DC_SEND_MESSAGE"
					+ " where fd_message_state in (0,-1,4,"
					+ SendConstant.STATE_WRITING_CACHE
					+ ")"
					+ " and "
					+ this.getGroupEqualSql(FD_MESSAGE_GROUP_NAME, groupName);

			if (logger.isDebugEnabled())
				logger.debug("[checkEmpty][sql]" + sql);
			res = stat.executeQuery(sql);
			if (res.next())
				rowCount = res.getInt(1);
			if (rowCount > 0)
				return false;
			return true;
		} finally {
			if (res != null)
				res.close();
			if (stat != null)
				stat.close();
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Cuts the base operate text to SEND_OPERATE_INFO_LENGTH with subStrForDb, so it fits the send
	 * table's column.
	 */
	@Override
	protected String getOperateInfo(String addInfo) {
		String operateInfo = super.getOperateInfo(addInfo);
		return StringUtils.subStrForDb(operateInfo, ClientConstants.SEND_OPERATE_INFO_LENGTH);
	}

	/**
	 * Cuts to SEND_STATE_INFO_LENGTH first, then passes the result through getSqlString.
	 */
	protected String getStateInfo(String info) {
		return this.getSqlString(StringUtils.subStrForDb(info, ClientConstants.SEND_STATE_INFO_LENGTH));
	}

	/**
	 * recover all the processing message state to zero
	 */
	public void resumeState() throws SQLException {
		resumeState(SendConstant.STATE_READY_TO_SEND);
	}

	/**
	 * Moves every row in STATE_SENDING to the given state. It also stamps sysdate, adds one to the
	 * operate version and stores the truncated operate text, which is concatenated into the SQL
	 * inside quotes.
	 */
	protected void resumeState(int state) throws SQLException {
		String operateInfo = this.getOperateInfo("resume state:" + state);
		String sql = "update t_dc_send_message"
				+ " t  set t.fd_message_state = " + state
				+ ",t.fd_message_operate_time = sysdate"
				+ ",t.fd_message_operate_version = t.fd_message_operate_version + 1"
				+ ",t.fd_message_operate_info = '" + operateInfo + "'"
				+ " where t.fd_message_state = " + SendConstant.STATE_SENDING;
		if (logger.isDebugEnabled())
			logger.debug("[resumeState][resume State:" + state + "]");
		executeStatement(sql);
	}

	/**
	 * Runs the connection-taking overload in its own transaction. It commits on success, and on
	 * SQLException it logs, rolls back and rethrows.
	 */
	public void changeState(long msgId, int state, String info)
			throws SQLException {
		Connection conn = null;
		try {
			conn = getDataSource().getConnection();
			conn.setAutoCommit(false);
			changeState(msgId, state, info, conn);
			conn.commit();
		} catch (SQLException sqle) {
			logger.error("sql exception, ", sqle);
			if (conn != null)
				conn.rollback();
			throw sqle;
		} finally {
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Sets the state, sysdate, version + 1 and the truncated info on the row with this id. It
	 * never commits, so the caller owns the transaction and decides when the change becomes
	 * visible.
	 */
	protected void changeState(long id, int state, String info,
			Connection conn) throws SQLException {
		PreparedStatement stat = null;
		ResultSet rs = null;
		try {
			String operatingInfo = this.getOperateInfo(info);
			String sql = "update t_dc_send_message"
					+ "  set fd_message_state=?"
					+ ",fd_message_operate_time=sysdate"
					+ ",fd_message_operate_version=fd_message_operate_version+1"
					+ ",fd_message_operate_info=?"
					+ " where fd_message_id=?";
			if (logger.isDebugEnabled())
				logger.debug("[changeState][sql:" + sql + "][state:" + state
						+ "][info:" + operatingInfo + "][id:" + id + "]");
			stat = conn.prepareStatement(sql);
			stat.setInt(1, state);
			stat.setString(2, operatingInfo);
			stat.setLong(3, id);
			stat.executeUpdate();
		} finally {
			if (rs != null)
				rs.close();
			if (stat != null)
				stat.close();
		}
	}

	/**
	 * Lists the distinct group names that have rows in state 0 or -1. A NULL group name comes back
	 * as a null element.
	 */
	public List<String> getSendGroups() throws SQLException {
		String sql = " select distinct fd_message_group_name " + " from "
				+ "t_dc_send_message " + " where fd_message_state in (0, -1)";
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = getDataSource().getConnection();
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			List<String> groups = new ArrayList<String>();
			while (rs.next()) {
				String groupName = rs.getString(1);
				groups.add(groupName);
			}
			return groups;
		} finally {
			if (null != conn)
				conn.close();
			if (null != pst)
				pst.close();
			if (null != rs)
				rs.close();
		}
	}

	/**
	 * Finds the highest message id and loads that row. On an empty table, max returns SQL NULL and
	 * getLong maps it to 0, so findMessage(0) is what runs.
	 */
	public SendMessagePo findLastMessage() throws SQLException, IOException {
		String sql = "select max(FD_MESSAGE_ID) from T_DC_SEND_MESSAGE";
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		long id = -1;
		try {
			conn = getDataSource().getConnection();
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				id = rs.getLong(1);
			}
		} finally {
			if (rs != null)
				rs.close();
			if (pst != null)
				pst.close();
			if (conn != null)
				conn.close();
		}
		return this.findMessage(id);
	}

	/**
	 * Reads up to maxSize rows in state 0 or -1 that belong to the null group. The row-limit
	 * fragment from getFirstNRows is appended after the group condition.
	 */
	public List<SendMessagePo> readMessagesWithNullGroup(int maxSize)
			throws IOException, SQLException {
		String where = " where FD_MESSAGE_STATE in (0,-1)"
				+ " and " + this.getGroupEqualSql(FD_MESSAGE_GROUP_NAME, null)
				+ this.getFirstNRows(maxSize);
		return readMessageList(where);
	}

	/**
	 * Opens a connection, lets the subclass read rows with the given WHERE clause, and closes the
	 * connection afterwards.
	 */
	protected List<SendMessagePo> readMessageList(String where)
			throws IOException, SQLException {
		Connection conn = null;
		try {
			conn = getDataSource().getConnection();
			return readMessageListGivenConnection(conn, where);
		} finally {
			if (conn != null)
				conn.close();
		}
	}

	protected abstract List<SendMessagePo> readMessageListGivenConnection(
			Connection conn, String where) throws IOException, SQLException;

	/**
	 * Concatenates the id into the WHERE clause. Returns null when the reader gives null or an
	 * empty list, and otherwise returns the first row.
	 */
	public SendMessagePo findMessage(long messageSequence) throws SQLException,
			IOException {
		String where = " where fd_message_id = " + messageSequence;
		List<SendMessagePo> msp = readMessageList(where);
		if (msp == null || msp.size() == 0)
			return null;
		return msp.get(0);
	}

	/**
	 * Synchronized, and runs with auto-commit off, so the read and the state change commit
	 * together. A null result is committed and returned unchanged.
	 */
	public synchronized SendMessagePo readAndLockMessageWithRecovery(
			String groupName, boolean isblocked) throws SQLException,
			IOException {
		Connection conn = null;
		try {
			conn = getDataSource().getConnection();
			conn.setAutoCommit(false);
			SendMessagePo msgPo = readMessage(groupName,
					isblocked, conn);
			// A message in STATE_READY_TO_SEND or STATE_SEND_FAILED_WAITING_RESEND is always
			// marked STATE_SENDING. A message in any other state is marked too, unless isblocked
			// is true; in that case it is returned with its state untouched.
			if (msgPo != null) {
				if ((msgPo.getMsgState() != SendConstant.STATE_READY_TO_SEND)
						&& (msgPo.getMsgState() != SendConstant.STATE_SEND_FAILED_WAITING_RESEND)) {
					if (!isblocked) {
						changeState(msgPo.getMsgId(), SendConstant.STATE_SENDING,
								"begin send message", conn);
					} else {
						conn.commit();
						return msgPo;
					}
				} else {
					changeState(msgPo.getMsgId(), SendConstant.STATE_SENDING,
							"begin send message", conn);
				}
			}
			conn.commit();
			return msgPo;
		} catch (SQLException sqle) {
			logger.error("sql exception, ", sqle);
			if (conn != null)
				conn.rollback();
			throw sqle;
		} catch (IOException e) {
			logger.error("sql exception, ", e);
			conn.rollback();
			throw e;
		} finally {
			if (conn != null)
				conn.close();
		}
	}

	/**
	 * Subclass hook: reads one candidate message for the group, using the caller's connection so
	 * the read shares the caller's transaction.
	 */
	protected abstract SendMessagePo readMessage(
			String groupNames, boolean isblocked, Connection conn)
			throws SQLException, IOException;

	/**
	 * Overrides the base hook with the send table name.
	 */
	@Override
	protected String getTableName() {
		return AbstractSendMessageDao.TABLE_NAME;
	}
}
