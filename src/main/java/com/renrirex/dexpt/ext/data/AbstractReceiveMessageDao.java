/*
 * Tracks the processing state of rows in the receive-message table. Messages are stored as ready,
 * claimed by moving them to handling, and later set to other states. A state change through
 * changeState or resumeState also bumps the operate-version counter and writes an operate-info
 * text. Workers first list candidate group names or message codes for a state, then call a
 * read-and-lock method. That method reads one message through a subclass query and flips it to
 * handling in the same transaction. resumeState and CorrectIllegalState put rows in handling or in
 * unknown states back to ready.
 */
package com.renrirex.dexpt.ext.data;

import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ext.api.data.ReceiveMessageDao;
import com.renrirex.dexpt.ext.leiimpl.ReceiveHandleConstant;
import com.renrirex.dexpt.ext.utils.ClientConstants;
import com.renrirex.dexpt.ext.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractReceiveMessageDao extends AbstractMessageDao
		implements ReceiveMessageDao{
	protected static final long ADD_MESSAGE_OVER_TIME = 45000L;
	protected static final String TABLE_NAME = "t_dc_receive_message";
	protected static final String FD_MESSAGE_ID = "fd_message_id";

	public void resumeState() throws SQLException {
		this.resumeState(ReceiveHandleConstant.STATE_READY_TO_HANDLE);
	}

	/**
	 * Any state other than complete, failed or ready, handling included, is reset to ready; unlike
	 * resumeState it leaves the version, time and operate info untouched.
	 */
	public void CorrectIllegalState() throws SQLException {
		String sql = " update t_dc_receive_message"
				+ " set fd_message_state = "
				+ ReceiveHandleConstant.STATE_READY_TO_HANDLE
				+ " where fd_message_state not in("
				+ ReceiveHandleConstant.STATE_HANDLE_COMPLETE + ","
				+ ReceiveHandleConstant.STATE_HANDLE_FAILED + ","
				+ ReceiveHandleConstant.STATE_READY_TO_HANDLE + ")";
		executeStatement(sql);
	}

	/**
	 * Only rows currently in handling move to the given state. Each one gets sysdate as operate
	 * time, an incremented version and an info text naming the target state.
	 */
	public void resumeState(int state) throws SQLException {
		String sql = new StringBuilder()
				.append("update t_dc_receive_message t set ")
				.append(" t.fd_message_state = " + state + ", ")
				.append(" t.fd_message_operate_time = sysdate,")
				.append(" t.fd_message_operate_version = t.fd_message_operate_version + 1,")
				.append(" t.fd_message_operate_info = 'resume state:" + state
						+ "' ").append(" where t.fd_message_state = "
						+ ReceiveHandleConstant.STATE_HANDLING).toString();
		executeStatement(sql);
	}

	/**
	 * Delegates to the four-argument overload with the ready state and a fixed info text.
	 */
	public long addReceiveMessage(ReceiveMessage message, String groupName)
			throws SQLException {
		return this.addReceiveMessage(message, groupName,
				ReceiveHandleConstant.STATE_READY_TO_HANDLE, " add new message");
	
	}

	/**
	 * Truncates the parent's already escaped stamp to RECEIVE_OPERATE_INFO_LENGTH through
	 * subStrForDb.
	 */
	@Override
	protected String getOperateInfo(String addInfo) {
		String operateInfo = super.getOperateInfo(addInfo);
		return StringUtils.subStrForDb(operateInfo, ClientConstants.RECEIVE_OPERATE_INFO_LENGTH);

	}

	/**
	 * Truncates first and then doubles quotes, the reverse of the order used in getOperateInfo.
	 */
	protected String getStateInfo(String info) {
		return getSqlString(StringUtils.subStrForDb(info, ClientConstants.RECEIVE_STATE_INFO_LENGTH));
	}

	/**
	 * Runs on the caller's connection and leaves commit or rollback to the caller, so it can join
	 * a read in the same transaction. A null info becomes "changed state to N". An unknown id
	 * updates no row and raises no error.
	 */
	protected void changeState(long id, int state, String stateInfo,
			Connection conn) throws SQLException {
		if (stateInfo == null) {
			stateInfo = "changed state to " + state;
		}
		stateInfo = getStateInfo(stateInfo);
		String operatingInfo = getOperateInfo(" change state to: " + state);
		Statement stat = null;
		ResultSet rs = null;
		try {
			stat = conn.createStatement();
			String sql = new StringBuilder()
					.append("update t_dc_receive_message set fd_message_state=")
					.append(state)
					.append(",")
					.append("fd_message_state_info='")
					.append(stateInfo)
					.append("'")
					.append(",")
					.append("fd_message_operate_time=sysdate")
					.append(",")
					.append("fd_message_operate_version=fd_message_operate_version+1")
					.append(",")
					.append("fd_message_operate_info='")
					.append(operatingInfo)
					.append("' ")
					.append(" where fd_message_id=")
					.append(id)
					.toString();
			if (logger.isDebugEnabled()) {
				logger.debug("change state sql:" + sql);
			}
			stat.executeUpdate(sql);
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (stat != null) {
				stat.close();
			}
		}
	}

	/**
	 * Wraps the connection-taking overload in its own transaction, rolling back and rethrowing on
	 * failure.
	 */
	public void changeState(long msgId, int state, String stateInfo)
			throws SQLException {
		Connection conn = null;
		try {
			conn = getDataSource().getConnection();
			conn.setAutoCommit(false);
			changeState(msgId, state, stateInfo, conn);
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
	 * Lists distinct group names of messages in the given state, excluding blank names through the
	 * negated group predicate; the state is inlined into the SQL rather than bound.
	 */
	public List<String> findAvailedGroupNames(int state) throws SQLException {
		String sql = " select distinct t.fd_message_group_name "
				+ " from t_dc_receive_message t " + " where t.fd_message_state="
				+ state + " and (not "
				+ getGroupEqualSql(" t.fd_message_group_name ", null) + ")";
		if (logger.isDebugEnabled()) {
			logger.debug("[findAvailedGroupNames]sql:" + sql);
		}
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = getDataSource().getConnection();
			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			List<String> reList = new ArrayList<String>();
			while (rs.next()) {
				String groupName = rs.getString(1);
				if (groupName != null) {
					reList.add(groupName);
				}
			}
			return reList;
		} finally {
			if (null != conn) {
				conn.close();
			}
			if (null != pst) {
				pst.close();
			}
			if (null != rs) {
				rs.close();
			}
		}
	}

	/**
	 * Counterpart for messages without a group: distinct non-null codes in the given state whose
	 * group name is blank, with the state bound as a parameter.
	 */
	public List<String> findAvailedMessageCodesWithNullGroup(int state)
			throws SQLException {
		String sql = " select distinct t.fd_message_code "
				+ " from t_dc_receive_message t "
				+ " where t.fd_message_state=? "
				+ " and t.fd_message_code is not null "
				+ " and "
				+ getGroupEqualSql(" t.fd_message_group_name ", null);
		if (logger.isDebugEnabled()) {
			logger.debug("[findAvailedMessageCodesWithNullGroup]sql:" + sql);
		}
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = getDataSource().getConnection();
			pst = conn.prepareStatement(sql);
			pst.setInt(1, state);
			rs = pst.executeQuery();
			List<String> reList = new ArrayList<String>();
			while (rs.next()) {
				String messageCode = rs.getString(1);
				if (messageCode != null) {
					reList.add(messageCode);
				}
			}
			return reList;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null) {
				pst.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * synchronized serialises claims only through this DAO instance. A message found ready is
	 * switched to handling before the commit. A message in any other state is returned unchanged,
	 * so callers must check getMsgState to know whether they hold it. Returns null when the
	 * subclass query finds nothing.
	 */
	public synchronized ReceiveMessagePo readAndLockMessageByGroupName(String groupName)
			throws SQLException {
		Connection conn = null;
		try {
			conn = getDataSource().getConnection();
			conn.setAutoCommit(false);
			ReceiveMessagePo msgPo = readMessageByGroupName(groupName, conn);
			if (msgPo != null) {
				if (msgPo.getMsgState() != ReceiveHandleConstant.STATE_READY_TO_HANDLE) {
					conn.commit();
					return msgPo;
				}
				changeState(msgPo.getMsgId(),
						ReceiveHandleConstant.STATE_HANDLING,
						" readAndLockMessageByGroupName change to handling ",
						conn);
			}
			conn.commit();

			return msgPo;
		} catch (SQLException sqle) {
			logger.error("sql exception, ", sqle);
			if (conn != null) {
				conn.rollback();
			}
			throw sqle;
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Receives the claiming transaction's connection, so its read and the following state change
	 * commit together.
	 */
	protected abstract ReceiveMessagePo readMessageByGroupName(String groupName,
			Connection conn) throws SQLException;

	/**
	 * Same claim sequence as readAndLockMessageByGroupName, selecting by message code.
	 */
	public synchronized ReceiveMessagePo readAndLockMessageByMessageCode(String messageCode)
			throws SQLException {
		Connection conn = null;
		try {
			conn = getDataSource().getConnection();
			conn.setAutoCommit(false);
			ReceiveMessagePo msgPo = readMessageByMessageCode(messageCode, conn);
			if (msgPo != null) {
				if (msgPo.getMsgState() != ReceiveHandleConstant.STATE_READY_TO_HANDLE) {
					conn.commit();
					return msgPo;
				}
				changeState(msgPo.getMsgId(),
						ReceiveHandleConstant.STATE_HANDLING,
						" readAndLockMessageByMessageCode change to handling",
						conn);
			}
			conn.commit();
			return msgPo;
		} catch (SQLException sqle) {
			logger.error("sql exception, ", sqle);
			if (conn != null) {
				conn.rollback();
			}
			throw sqle;
		} finally {
			if (conn != null) {
				conn.close();
			}
		}

	}

	protected abstract ReceiveMessagePo readMessageByMessageCode(String messageCode,
			Connection conn) throws SQLException;

	/**
	 * Reads the highest id, then loads it with findMessage after this connection is closed. On an
	 * empty table max yields SQL NULL, getLong turns it into 0, and findMessage(0) is called.
	 */
	public ReceiveMessagePo findLastMessage()
			throws SQLException {
		String sql = "select max(fd_message_id) from t_dc_receive_message";
		long lastId = -1L;
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			conn = getDataSource().getConnection();

			pst = conn.prepareStatement(sql);
			rs = pst.executeQuery();
			while (rs.next()) {
				lastId = rs.getLong(1);
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pst != null){
				pst.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
		return findMessage(lastId);
	}

	/**
	 * Drives the inherited clear and the no-argument getMessageCount.
	 */
	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	

}
