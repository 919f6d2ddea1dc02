/*
 * Stores received messages in the DB2 table t_dc_receive_message and reads them back one row at a
 * time. addReceiveMessage draws an id from a sequence and inserts the row, with its body as GBK
 * bytes, on its own connection under one commit. findMessage fetches a row by id on its own
 * connection and closes everything it opened. The two protected readers run on a connection passed
 * in and pick the oldest row in the ready or handling state for a group name or a message code,
 * locking it with "for update with rs". They close only their statement and result set, so the
 * connection and its lock stay with whoever passed it in. Every reader decodes the body as GBK and
 * returns null when no row matches or the body is null.
 */
package com.renrirex.dexpt.ext.data;

import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ext.api.data.ReceiveMessageDao;
import com.renrirex.dexpt.ext.leiimpl.ReceiveHandleConstant;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * DB2 form of the receive-message store. It uses DB2 sequence syntax and "for update with rs" row
 * locking. Message bodies are stored as GBK bytes.
 */
public class ReceiveMessageDaoDB2Impl extends AbstractReceiveMessageDao implements ReceiveMessageDao {

	/**
	 * Takes the id from the sequence and inserts the row in one transaction. The id is returned
	 * only after commit. Any failure rolls back and is rethrown as an SQLException.
	 */
	public long addReceiveMessage(ReceiveMessage message, String groupName, int newState, String stateInfo)
			throws SQLException {

		Connection conn = null;
		Statement getIdStat = null;
		PreparedStatement insertPS = null;
		ResultSet res = null;
		long id = -1;
		try {
			conn = getDataSource().getConnection();
			// Auto-commit is off, so the row becomes visible only at the commit below and can be
			// rolled back if the insert fails.
			conn.setAutoCommit(false);

			getIdStat = conn.createStatement();
			// sysibm.sysdummy1 has exactly one row, so this query yields one fresh sequence value.
			// A DB2 sequence value is consumed even if the transaction later rolls back, so ids
			// can have gaps.
			res = getIdStat
					.executeQuery("select NEXT VALUE FOR SEQ_DC_RECEIVE_MESSAGE_ID from sysibm.sysdummy1");
			if (res.next())
				id = res.getLong(1);
			// Closed and nulled here so the finally block does not close it a second time.
			res.close();
			res = null;

			if (logger.isDebugEnabled()) {
				logger.debug("to insert message: " + message + " with group is "
						+ groupName);
			}

			// Receive and operate times come from the database clock, not the JVM. The operate
			// version always starts at 0.
			String sql = "INSERT INTO t_dc_receive_message(fd_message_id,fd_message_code,fd_message_body,fd_message_state,fd_message_state_info,"
					+ "fd_message_receive_time,fd_message_group_name,fd_message_operate_time,fd_message_operate_version,fd_message_operate_info)"
					+ " VALUES (?,?,?,?,?,current timestamp,?,current timestamp,0,?)";
			insertPS = conn.prepareStatement(sql);

			// Parameter indexes follow the column list in the SQL: 1 id, 2 code, 3 body, 4 state,
			// 5 state info, 6 group, 7 operate info. The body (3) is bound later from a stream.
			insertPS.setLong(1, id);

			String messageCode = message.getCode();
			insertPS.setString(2, messageCode);
			insertPS.setInt(4, newState);

			insertPS.setString(5, getStateInfo(stateInfo));
			insertPS.setString(6, groupName);
			String operatingInfo = getOperateInfo("");
			insertPS.setString(7, operatingInfo);

			String body = message.getBody();

			// The body is stored as GBK bytes, and every read decodes it as GBK. Both sides must
			// change together. An unknown charset name throws an IOException, which the
			// IOException branch below handles.
			byte[] bytes = body.getBytes("GBK");
			// These streams only wrap the in-memory byte array. They are closed after
			// executeUpdate, so the driver has read the body by then.
			ByteArrayInputStream baInput = null;
			BufferedInputStream msgInput = null;
			try {
				baInput = new ByteArrayInputStream(bytes);
				msgInput = new BufferedInputStream(baInput);

				// The length is the byte count after encoding, not the character count. One
				// Chinese character is 2 GBK bytes.
				insertPS.setBinaryStream(3, msgInput, bytes.length);

				insertPS.executeUpdate();
			} finally {
				if (baInput != null) {
					baInput.close();
				}
				if (msgInput != null) {
					msgInput.close();
				}
			}

			conn.commit();
			return id;
		} catch (SQLException sqle) {
			logger.error(
					"have exception while receiving,message is:" + message,
					sqle);
			if (conn != null) {
				conn.rollback();
			}
			throw sqle;
		} catch (IOException ioe) {
			logger.error(
					"have exception while receiving,message is:" + message,
					ioe);
			conn.rollback();
			throw new SQLException("internal IOException:" + ioe.getMessage());
		} finally {
			if (res != null) {
				res.close();
			}
			if (getIdStat != null) {
				getIdStat.close();
			}
			if (insertPS != null) {
				insertPS.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Returns null when no row has this id or when the body is null. Errors while closing are
	 * logged and not thrown.
	 */
	public ReceiveMessagePo findMessage(long messageSequence) throws SQLException {
		Connection conn = null;
		Statement state = null;
		ResultSet rs = null;
		// The empty object is filled and returned only when a row with a non-null body is found.
		ReceiveMessagePo msg = new ReceiveMessagePo();
		try {
			conn = getDataSource().getConnection();
			state = conn.createStatement();
			// The id is a long, so appending it puts only digits into the SQL.
			String sql = "select fd_message_id,fd_message_code,fd_message_body,fd_message_state,fd_message_receive_time,fd_message_group_name from t_dc_receive_message where fd_message_id="
					+ messageSequence;
			if (logger.isDebugEnabled()) {
				logger.debug("readMessage to execute sql: " + sql);
			}
			rs = state.executeQuery(sql);

			if (rs.next()) {
				long id = rs.getLong("fd_message_id");
				String msgCode = rs.getString("fd_message_code");
				Blob blob = rs.getBlob("fd_message_body");
				int msgState = rs.getInt("fd_message_state");
				String msgGroup = rs.getString("fd_message_group_name");
				if (blob == null) {
					logger.error("The fd_message_body with Blob type is null. Bad Record of ReceiveMessage-Table!!");
					return null;
				}
				// The blob length is cast to int, so the array fits bodies of up to
				// Integer.MAX_VALUE bytes.
				long len = blob.length();
				byte[] bytes = new byte[(int) len];
				InputStream input = blob.getBinaryStream();
				// readFully keeps reading until the array is full, where a single read may return
				// fewer bytes. If the stream ends early, it throws EOFException, which the
				// IOException branch wraps.
				new DataInputStream(input).readFully(bytes);
				input.close();
				msg.setMsgId(id);
				msg.setMsgCode(msgCode);
					// Decoding as GBK mirrors the insert. For example, 4 stored bytes for two
					// Chinese characters give back a 2-character string.
					msg.setMsgBody(new String(bytes, "GBK"));
				msg.setMsgState(msgState);
				msg.setMsgGroupName(msgGroup);
				return msg;
			} else {
				return null;
			}
		} catch (SQLException e) {
			throw e;
		} catch (IOException ioe) {
			logger.error(" read message error :" + messageSequence, ioe);
			throw new SQLException(ioe.getMessage());
		} finally {
			// Close failures are only logged, so they cannot replace the returned message or an
			// exception already in flight.
			try {
				if (rs != null) {
					rs.close();
				}
				if (state != null) {
					state.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				logger.error(" read message error :" + messageSequence, e);
			}
		}
	}

	/**
	 * Reads, on the supplied connection, the lowest-id message of a group whose state is ready to
	 * handle or handling. It locks that row and leaves the connection open. It returns null when
	 * no row matches or the body is null.
	 */
	@Override
	protected ReceiveMessagePo readMessageByGroupName(String groupName, Connection conn) throws SQLException {
		// Fails at once, before any SQL runs on the caller's connection.
		if (groupName == null) {
			throw new NullPointerException("para:groupName could not be null");
		}
		PreparedStatement state = null;
		ResultSet rs = null;
		ReceiveMessagePo msg = new ReceiveMessagePo();
		try {
			// The two state constants are appended as literals, and only the group name is bound.
			// Ordering by id and fetching one row picks the oldest match. For example, with id 7
			// handling and id 9 ready in the same group, id 7 is returned. "for update with rs"
			// locks that row under read-stability isolation until the connection's transaction
			// ends.
			String sql = new StringBuilder()
					.append("select fd_message_id,fd_message_code,fd_message_body,fd_message_state,fd_message_receive_time,fd_message_group_name ")
					.append("   from t_dc_receive_message").append("  where ( fd_message_state=")
					.append(ReceiveHandleConstant.STATE_READY_TO_HANDLE).append(" or fd_message_state=")
					.append(ReceiveHandleConstant.STATE_HANDLING).append(" ) and fd_message_group_name=?")
					.append(" ").append(" order by fd_message_id fetch  first 1 rows only ").append(" for update with rs")
					.toString();
			if (logger.isDebugEnabled()) {
				logger.debug("readMessage to execute sql: " + sql);
			}
			state = conn.prepareStatement(sql);
			state.setString(1, groupName);
			rs = state.executeQuery();

			if (rs.next()) {
				long id = rs.getLong("fd_message_id");
				String msgCode = rs.getString("fd_message_code");
				Blob blob = rs.getBlob("fd_message_body");
				int msgState = rs.getInt("fd_message_state");
				String msgGroup = rs.getString("fd_message_group_name");
				if (blob == null) {
					logger.error("The fd_message_body with Blob type is null. Bad Record of ReceiveMessage-Table!! id is:"
							+ id);
					return null;
				}
				long len = blob.length();
				byte[] bytes = new byte[(int) len];
				InputStream input = blob.getBinaryStream();
				new DataInputStream(input).readFully(bytes);
				// This debug call is unguarded, so the message string is built even when debug
				// logging is off.
				logger.debug("read body length:" + bytes.length + "B");
				input.close();

				msg.setMsgId(id);
				msg.setMsgCode(msgCode);
					msg.setMsgBody(new String(bytes, "GBK"));
				msg.setMsgState(msgState);
				msg.setMsgGroupName(msgGroup);
				return msg;
			} else {
				return null;
			}
		} catch (SQLException e) {
			throw e;
		} catch (IOException ioe) {
			logger.error(
					"readMessageByGroupName error, group name:" + groupName,
					ioe);
			throw new SQLException(ioe.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (state != null) {
					state.close();
				}
			} catch (Exception e) {
				logger.error(
						"readMessageByGroupName error, group name:" + groupName,
						e);
			}
		}
	}

	/**
	 * Same selection, locking and decoding as readMessageByGroupName, but filtered by message
	 * code. With no SQLException branch, SQL errors propagate unchanged and only IOExceptions are
	 * logged and wrapped.
	 */
	@Override
	protected ReceiveMessagePo readMessageByMessageCode(
			String messageCode, Connection conn) throws SQLException {

		if (messageCode == null) {
			throw new NullPointerException("messageCode could not be 'null'");
		}
		PreparedStatement state = null;
		ResultSet rs = null;
		ReceiveMessagePo msg = new ReceiveMessagePo();
		try {
			String sql =
				new StringBuilder()
					.append("select fd_message_id,fd_message_code,fd_message_body,fd_message_state,fd_message_receive_time,fd_message_group_name ")
					.append("   from t_dc_receive_message")
					.append("  where ( fd_message_state=")
					.append(ReceiveHandleConstant.STATE_READY_TO_HANDLE)
					.append(" or fd_message_state=")
					.append(ReceiveHandleConstant.STATE_HANDLING)
					.append(" ) and fd_message_code=?")
					.append(" order by fd_message_id fetch  first 1 rows only ")
					.append(" for update with rs")
					.toString();
			if (logger.isDebugEnabled()) {
				logger.debug("readMessage to execute sql: " + sql);
			}
			state = conn.prepareStatement(sql);
			state.setString(1, messageCode);
			rs = state.executeQuery();

			if (rs.next()) {
				long id = rs.getLong("fd_message_id");
				String msgCode = rs.getString("fd_message_code");
				Blob blob = rs.getBlob("fd_message_body");
				int msgState = rs.getInt("fd_message_state");
				String msgGroup = rs.getString("fd_message_group_name");
				if (blob == null) {
					logger.error("The fd_message_body with Blob type is null. Bad Record of ReceiveMessage-Table!!");
					return null;
				}
				long len = blob.length();
				byte[] bytes = new byte[(int) len];
				InputStream input = blob.getBinaryStream();
				new DataInputStream(input).readFully(bytes);
				if (logger.isDebugEnabled()) {
					logger.debug("read body length:" + bytes.length + "B");
				}
				input.close();

				msg.setMsgId(id);
				msg.setMsgCode(msgCode);
					msg.setMsgBody(new String(bytes, "GBK"));
				msg.setMsgState(msgState);
				msg.setMsgGroupName(msgGroup);
				return msg;
			} else {
				return null;
			}
		} catch (IOException ioe) {
			logger.error(
					"readMessageByMessageCode error, code:" + messageCode,
					ioe);
			// Only the IOException's message text is carried into the SQLException.
			throw new SQLException(ioe.getMessage());
		} finally {
			// As in the group reader, only the statement and result set are closed here. The
			// connection and its row lock stay open.
			try {
				if (rs != null) {
					rs.close();
				}
				if (state != null) {
					state.close();
				}
			} catch (Exception e) {
				logger.error(
						"readMessageByMessageCode error, code:" + messageCode, e);
			}
		}
	}

}
