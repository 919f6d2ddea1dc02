/*
 * Stores outgoing messages in an Oracle table and reads them back for sending. addSendMessage
 * works on one connection with auto-commit off. It takes the next id from a sequence, inserts a
 * row with an empty blob, reselects that row for update to stream the GBK-encoded body into the
 * blob, then sets the caller's state and operate info and commits. Any SQLException or IOException
 * rolls the transaction back and is rethrown. readMessage builds a where clause that locks the
 * lowest matching id in a group, and readMessageListGivenConnection runs it on the caller's
 * connection and turns each row into a SendMessagePo.
 */
package com.renrirex.dexpt.ext.data;

import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

public class SendMessageDaoOracleImpl extends AbstractSendMessageDao implements SendMessageDao {

    /**
     * Returns the sequence id given to the new row. If the sequence query yields no row, id stays
     * -1 and that value is used as the row id in every later step. On failure nothing is returned,
     * because the insert is rolled back along with the rest.
     */
    @Override
    public long addSendMessage(SendMessage message,
                               String groupName, int newState,String stateInfo) throws SQLException,
            IOException {
        Connection conn = null;
        Statement stat = null;
        Statement getIdStat = null;
        ResultSet res = null;
        long id = -1L;
        try {
            {
                conn = getDataSource().getConnection();
                // With auto-commit off, the insert, the blob write and the state update become
                // visible together at conn.commit(), or are undone together in the catch blocks.
                conn.setAutoCommit(false);
                //取放入数据库时的id
                getIdStat = conn.createStatement();
                // The id is fetched before the insert so the same value can be bound into the
                // insert and then used to find the row again for the blob write and the update.
                res = getIdStat
                        .executeQuery("select seq_dc_send_message_id.nextval from dual");
                if (res.next()) {
                    id = res.getLong(1);
                }
                // res is closed and nulled here because it is reused for the FOR UPDATE query
                // below, and the finally block closes only the last result set it holds.
                res.close();
                res = null;
            }

            //放入数据库
            {
                stat = conn.createStatement();
                // The body starts as EMPTY_BLOB() because Oracle blob content is written through a
                // locator read back from the row. The state 5 set here is replaced by newState in
                // the final update of the same transaction.
                String sql = "INSERT INTO T_DC_SEND_MESSAGE"
                        + "(fd_message_id,fd_message_code,fd_message_body,"
                        + "fd_message_group_name,"
                        + "fd_message_state,fd_message_send_time)"
                        + " VALUES (?,?,EMPTY_BLOB(),?,5,sysdate)";
                if (logger.isDebugEnabled()) {
                    logger.debug("[addSendMessage][sql:" + sql + "]");
                }
                PreparedStatement insertStat = conn.prepareStatement(sql);
                try {
                    insertStat.setLong(1, id);
                    insertStat.setString(2, message.getCode());
                    insertStat.setString(3, groupName);
                    insertStat.executeUpdate();
                } finally {
                    insertStat.close();
                }
            }

            //写入sendmessage
            {
                // FOR UPDATE locks the new row and returns a writable blob locator. If no row
                // comes back, the body write is skipped and the method goes on to the state
                // update.
                res = stat
                        .executeQuery("SELECT fd_message_id,fd_message_body FROM T_DC_SEND_MESSAGE"
                                + " WHERE fd_message_id='"
                                + id
                                + "' FOR UPDATE");
                if (res.next()) {
                    Blob blob = res.getBlob("fd_message_body");
                    String body = message.getBody();
                    // The body is stored as GBK bytes, and readMessageListGivenConnection decodes
                    // with GBK, so the two charsets must change together.
                    byte[] bytes = body.getBytes("GBK");
                    OutputStream output = null;
                    BufferedOutputStream bos = null;
                    try {
                        // Blob positions are 1-based, so writing starts at the first byte. Closing
                        // bos flushes its 768-byte buffer into the blob before the commit.
                        output = blob.setBinaryStream(1);
                        bos = new BufferedOutputStream(output, 768);
                        bos.write(bytes);
                    } finally {
                        if (bos != null) {
                            bos.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    }
                }

            }
            //置新状态
            {
                String operatingInfo = getOperateInfo("");
                // This update writes newState, the state info, the operate time, version 0 and the
                // operate info to the row just inserted, keyed by the same id.
                String sql = "update T_DC_SEND_MESSAGE set " + "fd_message_state=?" +

                       ",fd_message_state_info = ?" +
                       ",fd_message_operate_time=sysdate" + ",fd_message_operate_version=0" +
                        ",fd_message_operate_info=?" +
                        " where fd_message_id=?";

                if (logger.isDebugEnabled()) {
                    logger.debug("[addSendMessage][sql:" + sql + "]");
                }
                PreparedStatement updateStateStat = conn.prepareStatement(sql);
                try {
                    updateStateStat.setInt(1, newState);
                    updateStateStat.setString(2, getStateInfo(stateInfo));
                    updateStateStat.setString(3, operatingInfo);
                    updateStateStat.setLong(4, id);
                    updateStateStat.execute();
                } finally {
                    updateStateStat.close();
                }
            }
            // Other connections see the row only after this commit, so a reader never picks up a
            // row with an empty body or the interim state 5.
            conn.commit();
            return id;
        } catch (SQLException sqle) {
            logger.error("sql exception", sqle);
            if (conn != null) {
                conn.rollback();
            }
            throw sqle;
        } catch (IOException ioe) {
            logger.error("sql exception", ioe);
            if (conn != null) {
                conn.rollback();
            }
            throw ioe;
        } finally {
            // The insert and update statements close in their own finally blocks. Only the shared
            // result set, the statements and the connection are left here.
            if (res != null) {
                res.close();
            }
            if (stat != null) {
                stat.close();
            }
            if (getIdStat != null) {
                getIdStat.close();
            }
            if (conn != null) {
                conn.close();
            }
        }
    }


    /**
     * Picks at most one message. The subquery takes the minimum id in the group among rows in the
     * listed states, and the outer FOR UPDATE locks that row on the caller's connection until the
     * caller commits or rolls back. With isblocked, states 0, -1 and 4 qualify; otherwise only
     * state 0 does.
     */
    @Override
    protected SendMessagePo readMessage(String groupName,boolean isblocked,
                                          Connection conn) throws SQLException,
            IOException {
        //查找1个发送出去最早发送未成功的message
        String where = null;
        // The group condition is built against the t2 alias and placed inside the subquery, so the
        // minimum is taken within the group only.
        String sqlGrpSub=" and " + getGroupEqualSql(" t2.fd_message_group_name", groupName);
        if (isblocked) {
            where = " where fd_message_id in ( select min(t2.fd_message_id) from t_dc_send_message t2 "
                    + " where (t2.fd_message_state=0 or t2.fd_message_state=-1 or t2.fd_message_state=4) "
                    +sqlGrpSub+ " ) for update";
        } else {
            where = " where fd_message_id in (" +
                    " select min(t2.fd_message_id) from t_dc_send_message t2 " +
                    " \t\t\t\t\t\t\t\twhere t2.fd_message_state=0 " +
                    sqlGrpSub+
                    " ) " +
                    " for update ";
        }

        List<SendMessagePo> lssmp = readMessageListGivenConnection(conn, where);

        // When no row matches, min() yields NULL, "fd_message_id in (NULL)" selects nothing, and
        // the empty list becomes a null return.
        if (lssmp == null || lssmp.size() == 0)
            return null;

        return lssmp.get(0);
    }

    /**
     * The where string is appended after the table name unchanged, so it must start with its own
     * keyword and may end with FOR UPDATE. The caller owns the connection; only the statement and
     * result set are closed here. Returns an empty list, not null, when nothing matches.
     */
    @Override
    protected List<SendMessagePo> readMessageListGivenConnection(Connection conn, String where) throws IOException, SQLException {

        Statement state = null;
        ResultSet rs = null;
        List<SendMessagePo> lssmp = null;
        try {
            state = conn.createStatement();
            String sql = " select fd_message_id,fd_message_code,fd_message_body,fd_message_state,fd_message_send_time,fd_message_group_name "
                    + "    from t_dc_send_message " + where;
            if (logger.isDebugEnabled()) {
                logger.debug("[readMessageListGivenConnection]sql: " + sql);
            }
            rs = state.executeQuery(sql);
            lssmp = new LinkedList<SendMessagePo>();
            while (rs.next()) {
                SendMessagePo msg = new SendMessagePo();
                long id = rs.getLong("fd_message_id");
                String msgCode = rs.getString("fd_message_code");
                Blob blob = rs.getBlob("fd_message_body");
                int msgState = rs.getInt("fd_message_state");
                String msgGroup = rs.getString("fd_message_group_name");
                // The whole blob is read into one array sized by the length cast to int. readFully
                // throws EOFException if the stream ends before that many bytes are read.
                long len = blob.length();
                byte[] bytes = new byte[(int) len];
                InputStream input = blob.getBinaryStream();
                new DataInputStream(input).readFully(bytes);
                input.close();
                // The id is set before the state so that any observer notified by setMsgState
                // receives the right id.
                msg.setMsgId(id);
                msg.setMsgCode(msgCode);
                msg.setMsgBody(new String(bytes, "GBK"));
                // setMsgState notifies any registered observers when the value differs from the
                // previous one, which for a fresh object is -1.
                msg.setMsgState(msgState);
                msg.setMsgGroupName(msgGroup);
                lssmp.add(msg);
            }
            return lssmp;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (state != null) {
                state.close();
            }
        }
    }


}
