/*
 * Stores received messages in the Oracle table t_dc_receive_message and reads them back, keeping
 * each body as GBK-encoded bytes in a Blob column. addReceiveMessage works on its own connection
 * in one transaction: it takes an id from a sequence, inserts the row with an empty Blob, locks
 * that row to stream the body in, then sets the caller's state and commits. findMessage reads one
 * row by id on its own connection. The two readMessageBy... methods run on a connection the caller
 * supplies and lock a row with FOR UPDATE, so the caller's commit or rollback releases it. Text
 * put into SQL goes through escapeSql first.
 */
package com.renrirex.dexpt.ext.data;

import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ext.api.data.ReceiveMessageDao;
import com.renrirex.dexpt.ext.leiimpl.ReceiveHandleConstant;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>
 * <code>AbstractReceiveMessageDao</code>的具体实现(普通SQL实现). 实现时使用Oracle数据库
 */
public class ReceiveMessageDaoOracleImpl extends AbstractReceiveMessageDao implements ReceiveMessageDao{

	
	@Override
	public ReceiveMessagePo findMessage(long messageSequence) throws SQLException{
		Connection conn=null;
		Statement state = null;
		ResultSet rs = null;
		// Created before the query but returned only when a row is found; every other path returns
		// null or throws.
		ReceiveMessagePo msg = new ReceiveMessagePo();
		try {
			conn = getDataSource().getConnection();
			state = conn.createStatement();
			String sql = "   select fd_message_id,fd_message_code,fd_message_body,fd_message_state,fd_message_receive_time,fd_message_group_name "
					+ "   from t_dc_receive_message "
					+ "   where fd_message_id="+messageSequence;
			if(logger.isDebugEnabled()){
				logger.debug("readMessage to execute sql: "+sql);
			}
			
				// The lookup is by id, so only the first row, if any, is read.
				rs = state.executeQuery(sql);
				if(rs.next()) {
					long id = rs.getLong("fd_message_id");
					String msgCode = rs.getString("fd_message_code");
					Blob blob = rs.getBlob("fd_message_body");
					int msgState = rs.getInt("fd_message_state");
					String msgGroup = rs.getString("fd_message_group_name");
					
					// A row with a null body gives the same null result as a missing row, so
					// callers cannot tell the two apart.
					if (blob == null) {
						logger.error("The fd_message_body with Blob type is null. Bad Record of ReceiveMessage-Table!!");
						return null;
					}
					long len = blob.length();
					// The buffer is sized to the exact Blob length, so readFully either fills it
					// completely or throws EOFException if the stream ends early.
					byte[] bytes = new byte[(int) len];
					InputStream input = blob.getBinaryStream();
					new DataInputStream(input).readFully(bytes);
					input.close();
					msg.setMsgId( id);
					msg.setMsgCode( msgCode);
					// GBK decoding matches the encoding that addReceiveMessage uses when it writes
					// the body.
					msg.setMsgBody( new String(bytes,"GBK"));
                    msg.setMsgState( msgState);
                    msg.setMsgGroupName( msgGroup);
					return msg;
				}
				return null;
		} catch (IOException ioe) {
			logger.error("findMessage:"+messageSequence+" error",ioe);
			throw new SQLException(ioe.getMessage());
		}
		finally{
			// Close failures are only logged, so they never replace the returned value or an
			// exception already in flight. Closing order is ResultSet, Statement, then Connection.
			try {
				if(rs!=null){
					rs.close();
				}
				if(state!=null){
					state.close();
				}
				if (conn != null) {
					conn.close();
				}
			}
			catch(Exception ee){
				logger.error("findMessage:"+messageSequence+" error",ee);
			}
		}
	}
	
	/**
	 * Returns the new row id. A null groupName is stored as SQL NULL. The row is inserted in
	 * STATE_RECEIVING and gets newState only in the last update before commit. On failure,
	 * everything is rolled back and an SQLException is thrown.
	 */
	@Override
  public long addReceiveMessage(ReceiveMessage message,String groupName,int newState,String stateInfo) throws SQLException {
		Connection conn=null;
		Statement stat=null,getIdStat=null;
		ResultSet res=null;
		long id=-1;
		try {
			conn = getDataSource().getConnection();
			// With auto-commit off, the insert, the Blob write and the state update commit or roll
			// back together.
			conn.setAutoCommit(false);
			getIdStat=conn.createStatement();
			res=getIdStat.executeQuery("select seq_dc_receive_message_id.nextval from dual");
			// If the sequence query returns no row, id stays -1 and that value is used in the
			// insert.
			if(res.next())
				id=res.getLong(1);
			res.close();
			// Nulling res after closing it lets it be reused for the FOR UPDATE query without
			// finally closing the old result set a second time.
			res = null;
			String group=groupName;
			// A null group becomes an unquoted SQL NULL literal. Any other value is escaped and
			// quoted, so O'Neil becomes 'O''Neil'.
			if(group==null){
				group="null";
			}
			else{
				group="'"+escapeSql(group)+"'";
			}
			if(logger.isDebugEnabled()){
				logger.debug("to insert message: "+message+" with group is "+group);
			}
			stat = conn.createStatement();
			//插入id,消息代码,消息内容，消息状态
			stat.executeUpdate("INSERT INTO t_dc_receive_message(fd_message_id,fd_message_code,fd_message_body,fd_message_state,fd_message_receive_time,fd_message_group_name)" +
					" VALUES (" +id + ",'" + escapeSql(message.getCode()) + "',EMPTY_BLOB(),"+ReceiveHandleConstant.STATE_RECEIVING+
					",sysdate," +group + ")");
			//获取消息内容(Blob)进行编辑
			res = stat.executeQuery("SELECT fd_message_id,fd_message_body FROM t_dc_receive_message WHERE fd_message_id='"+id+"' FOR UPDATE");
			// EMPTY_BLOB() in the insert creates a Blob locator. The row is then selected FOR
			// UPDATE so that the locator's content can be written through a stream. If the row is
			// not found, the body is left empty.
			if (res.next()) {
				Blob blob = res.getBlob("fd_message_body");//获取Blob内容
				String body = message.getBody();//获取消息内容
				// The body is encoded as GBK, matching the decoding done by the read methods.
				byte[] bytes = body.getBytes("GBK");
				OutputStream output = null;
				BufferedOutputStream bos=null;
				try{
					// JDBC Blob positions start at 1, so writing begins at the first byte.
					output = blob.setBinaryStream(1);//获取输出流
					bos=new BufferedOutputStream(output,768);
					bos.write(bytes);//将消息内容写入Blob
				}
				finally {
					// Closing the buffered stream first flushes its pending bytes into the Blob
					// stream. The second close applies to that same underlying stream.
					if(bos!=null){
						bos.close();
					}
					if(output!=null){
						output.close();
					}
				}
			}

			//修改消息状态为指定的新状态
			Statement updateStateStat  = conn.createStatement();
			logger.debug("to change state to ready ("+ReceiveHandleConstant.STATE_READY_TO_HANDLE+")...");
			// The state info passes through getStateInfo and escapeSql before it is quoted. The
			// operate version is reset to 0 for the new row.
			updateStateStat.execute( "update t_dc_receive_message set  fd_message_state="+newState +
					",fd_message_state_info = '"+escapeSql(getStateInfo(stateInfo))+"'" +
					",fd_message_operate_time=sysdate,fd_message_operate_version=0,fd_message_operate_info='added success'" +
			" where fd_message_id="+id);
			updateStateStat.close();
            // Committing ends the row lock taken by FOR UPDATE.
            conn.commit();
			return id;
		} catch (SQLException sqle) {
			logger.error("have exception while receiving,message is:"+message,sqle);
			if(conn!=null){
				// Rollback removes the inserted row, but the sequence value already drawn is not
				// returned to the sequence.
				conn.rollback();
			}
			throw sqle;
		} catch (IOException ioe) {
			logger.error("have exception while receiving,message is:"+message,ioe);
			conn.rollback();
			// IOException can only come from encoding or writing the body. It is wrapped so that
			// the caller still sees an SQLException.
			throw new SQLException("internal IOException:"+ioe.getMessage());
		}finally {
			if(res!=null){
				res.close();
			}
			if(stat!=null){
				stat.close();
			}
			if(getIdStat!=null){
				getIdStat.close();
			}
			// Closing the connection happens after the commit or rollback above, so no open
			// transaction is left on it.
			if(conn!=null){
				conn.close(); 
			}
		}
  }

    /**
     * The inner query finds the lowest id among rows with this code whose state is
     * STATE_READY_TO_HANDLE or STATE_HANDLING. The outer query fetches that row FOR UPDATE. For
     * example, rows 5 (handling) and 7 (ready) with the same code give row 5, locked until the
     * caller ends its transaction. A null code is rejected before the database is touched. The
     * method returns null when nothing matches.
     */
    @Override
    protected ReceiveMessagePo readMessageByMessageCode(String messageCode, Connection conn) throws SQLException {
        if (messageCode==null){
			throw new NullPointerException("messageCode could not be 'null'");
        }
        Statement state = null;
        ResultSet rs = null;
        ReceiveMessagePo msg = new ReceiveMessagePo();
        try {
            state = conn.createStatement();
            String sql = "select fd_message_id,fd_message_code,fd_message_body,fd_message_state,fd_message_receive_time,fd_message_group_name "
                    + "from t_dc_receive_message  where fd_message_id in ( select min(t2.fd_message_id) from t_dc_receive_message t2 "
                    + " where ( t2.fd_message_state="+ReceiveHandleConstant.STATE_READY_TO_HANDLE+" or t2.fd_message_state="+ReceiveHandleConstant.STATE_HANDLING+" ) and t2.fd_message_code='"+escapeSql(messageCode)+"' ) for update";

            if(logger.isDebugEnabled()){
                logger.debug("readMessage to execute sql: "+sql);
            }
                rs = state.executeQuery(sql);
                if(rs.next()) {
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
                    logger.debug("read body length:" + bytes.length + "B");
                    input.close();
                    msg.setMsgId( id) ;
                    msg.setMsgCode( msgCode) ;
                    msg.setMsgBody(new String(bytes, "GBK"));
                    msg.setMsgState(  msgState) ;
                    msg.setMsgGroupName( msgGroup) ;
                    return msg;
                }
                return null;
        } catch (SQLException e) {
            // SQLException passes through unchanged; only IOException is wrapped.
            throw e;
        } catch (IOException ioe) {
            ioe.printStackTrace(System.err);
            logger.error(" readMessageByMessageCode error, code:"+ messageCode, ioe);
            throw new SQLException(ioe.getMessage());
        } finally {
            // Only the result set and statement are closed. The connection and its lock belong to
            // the caller.
            try {
                if(rs!=null){
                    rs.close();
                }
                if (state != null) {
                    state.close();
                }
            } catch (Exception ee) {
                logger.error(" readMessageByMessageCode error, code:"+ messageCode , ee);
            }
        }
    }

    /**
     * Works like readMessageByMessageCode but matches on the group name instead. Because the group
     * must be non-null and SQL equality never matches NULL, rows stored with a null group are
     * never returned here.
     */
    @Override
    protected ReceiveMessagePo readMessageByGroupName(String groupName, Connection conn) throws SQLException {
        if(groupName==null){
			throw new NullPointerException("para:groupName could not be null");
		}
		Statement state = null;
		ResultSet rs = null;
		ReceiveMessagePo msg = new ReceiveMessagePo();
		try {
			state = conn.createStatement();
			String sql = "select fd_message_id,fd_message_code,fd_message_body,fd_message_state,fd_message_receive_time,fd_message_group_name "
					+ "from t_dc_receive_message  where fd_message_id in ( select min(t2.fd_message_id) from t_dc_receive_message t2 "
					+	" where ( t2.fd_message_state="+ReceiveHandleConstant.STATE_READY_TO_HANDLE+" or t2.fd_message_state="+ReceiveHandleConstant.STATE_HANDLING+" ) and t2.fd_message_group_name='"+escapeSql(groupName)+"' ) for update";

			if(logger.isDebugEnabled()){
				logger.debug("readMessage to execute sql: "+sql);
			}
			rs = state.executeQuery(sql);
			if(rs.next()) {
				long id = rs.getLong("fd_message_id");
				String msgCode = rs.getString("fd_message_code");
				Blob blob = rs.getBlob("fd_message_body");

				int msgState = rs.getInt("fd_message_state");
				String msgGroup = rs.getString("fd_message_group_name");

				if (blob == null) {
					logger.error("The fd_message_body with Blob type is null. Bad Record of ReceiveMessage-Table!! id is:"+id);
					return null;
				}
				long len = blob.length();

				byte[] bytes = new byte[(int) len];
				InputStream input = blob.getBinaryStream();
                new DataInputStream(input).readFully(bytes);
								 if (logger.isDebugEnabled()){
                                     logger.debug("read body length:"+bytes.length+"B");

								 }
				input.close();
				msg.setMsgId( id);
				msg.setMsgCode( msgCode);
				msg.setMsgBody( new String(bytes, "GBK"));
				msg.setMsgState( msgState);
				msg.setMsgGroupName( msgGroup);
				return msg;
			}
			return null;
		}
		catch (SQLException e){
			throw e;
		} catch (IOException ioe) {
			logger.error(" readMessageByGroupName groupName:"+ groupName, ioe);
			throw new SQLException(ioe.getMessage());
		}
		finally {
			try {
				if(rs!=null){
					rs.close();
				}
				if (state != null) {
					state.close();
				}
			} catch (Exception ee) {
				logger.error(" readMessageByGroupName groupName:"+ groupName , ee);
			}
		}
    }

	//转义SQL字符串字面量中的单引号, null原样返回
	private static String escapeSql(String value){
		if(value==null){
			return null;
		}
		// Doubling each single quote keeps the value inside its literal; for example, a'b becomes
		// a''b.
		return value.replace("'", "''");
	}

}
