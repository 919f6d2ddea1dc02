/*
 * Writes messages to the DB2 table t_dc_send_message and reads them back, storing bodies as GBK
 * bytes in a Blob. addSendMessage uses its own connection and one transaction: it draws an id from
 * SEQ_DC_SEND_MESSAGE_ID, then inserts the complete row, with body, state and info, through a
 * single prepared statement. readMessage builds a WHERE clause that picks and locks the lowest-id
 * matching row of a group. readMessageListGivenConnection runs that clause on the caller's
 * connection and turns each row into a SendMessagePo.
 */
package com.renrirex.dexpt.ext.data;

import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;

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
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 使用DB2数据库,针对<code>t_dc_send_message</code>表的数据库操作的实现
 */
public class SendMessageDaoDB2Impl extends AbstractSendMessageDao implements SendMessageDao{
	
	@Override
  public long addSendMessage(SendMessage message, String groupName,int newState,String info) throws SQLException,IOException {
		Connection conn=null;
		Statement getIdStat=null;
		PreparedStatement insertPS=null;//插入非空消息
		ResultSet res=null;
		long id=-1;
		try {
			conn = getDataSource().getConnection();
			conn.setAutoCommit(false);
			getIdStat=conn.createStatement();
			// sysibm.sysdummy1 is DB2's one-row table, used here to evaluate NEXT VALUE FOR. If no
			// row comes back, id stays -1.
			res=getIdStat.executeQuery("select NEXT VALUE FOR SEQ_DC_SEND_MESSAGE_ID from sysibm.sysdummy1");
			if(res.next())
				id=res.getLong(1);
			res.close();
			res = null;
			{
				logger.debug("to insert message: "+message+" with group is "+groupName);
				// The parameters are numbered 1 to 7, with the body at index 3. Both timestamps
				// come from the database's current timestamp, and the operate version starts at 0.
				String sql="INSERT INTO t_dc_send_message(fd_message_id,fd_message_code,fd_message_body,fd_message_state,fd_message_state_info,fd_message_send_time,fd_message_group_name,fd_message_operate_time,fd_message_operate_version,fd_message_operate_info)" +
						" VALUES (?,?,?,?,?,current timestamp,?,current timestamp,0,?)";
				insertPS=conn.prepareStatement(sql);
				insertPS.setLong(1, id);
				insertPS.setString(2, message.getCode());
				insertPS.setInt(4, newState);
				insertPS.setString(5, getStateInfo(info));
				insertPS.setString(6, groupName);
				String operatingInfo=getOperateInfo("");
				insertPS.setString(7, operatingInfo);
				String body=message.getBody();
				byte[] bytes = body.getBytes("GBK");
				ByteArrayInputStream baInput=null;
				BufferedInputStream msgInput=null;
				try{
					baInput=new ByteArrayInputStream(bytes);
					msgInput=new BufferedInputStream(baInput);
					// Passing bytes.length as the stream length tells the driver exactly how many
					// body bytes to read. Because executeUpdate runs inside this try, the streams
					// are closed only after the driver has consumed them.
					insertPS.setBinaryStream(3, msgInput, bytes.length);
					insertPS.executeUpdate();
				}
				finally {
					if(baInput!=null){
						baInput.close();
					}
					if(msgInput!=null){
						msgInput.close();
					}
				}
			}
			conn.commit();
			return id;
		} catch (SQLException sqle) {
			logger.error("addSendMessage exception:"+message,sqle);
			if(conn!=null){
				// Rollback undoes the insert; the drawn sequence value is not returned to the
				// sequence.
				conn.rollback();
			}
			throw sqle;
		} catch (IOException ioe) {
			logger.error("addSendMessage exception:"+message,ioe);
			conn.rollback();
			throw ioe;
		}finally {
			if(res!=null){
				res.close();
			}
			if(getIdStat!=null){
				getIdStat.close();
			}
			if(insertPS!=null){
				insertPS.close();
			}
			if(conn!=null){
				conn.close();
			}
		}
   }
	
	/**
	 * where is appended verbatim after the table name, so it must begin with a space and carry any
	 * WHERE, ORDER BY and locking clauses. Every returned row becomes one SendMessagePo, and no
	 * rows gives an empty list. A row with a null body makes the whole call return null,
	 * discarding the rows already collected.
	 */
	@Override
	protected List<SendMessagePo> readMessageListGivenConnection(Connection conn,String where) throws IOException,
			SQLException {
		Statement state = null;
		ResultSet rs = null;
		List<SendMessagePo> lssmp=null;
		try {
			state = conn.createStatement();
			String sql=" \tselect fd_message_id, fd_message_code, fd_message_body, fd_message_state, fd_message_send_time, fd_message_group_name, fd_message_operate_time  \t" +
					"from t_dc_send_message "+where;
			if(logger.isDebugEnabled()){
				logger.debug("[readMessageListGivenConnection]sql:"+sql);
			}
		    rs = state.executeQuery(sql);
		    lssmp=new LinkedList<SendMessagePo>();
		    while(rs.next()) {
		    	SendMessagePo msg = new SendMessagePo();
		    	long id = rs.getLong("fd_message_id");
					String msgCode = rs.getString("fd_message_code");
					Blob blob = rs.getBlob("fd_message_body");
					int msgState = rs.getInt("fd_message_state");
					String msgGroup = rs.getString("fd_message_group_name");
					
					if (blob == null) {
						logger.error("The fd_message_body with Blob type is null. Bad Record of SendMessage-Table!!");
						return null;
					}
					long len = blob.length();
					// The buffer is the exact Blob length, so readFully fills it completely or
					// throws EOFException.
					byte[] bytes = new byte[(int) len];
					InputStream input = blob.getBinaryStream();
					new DataInputStream(input).readFully(bytes);
					input.close();
					msg.setMsgId( id);
					msg.setMsgCode( msgCode);
					msg.setMsgBody( new String(bytes,"GBK"));
                    msg.setMsgState( msgState);
                    msg.setMsgGroupName( msgGroup);
                    lssmp.add(msg);
			}
		    return lssmp;
		}finally {
				if(rs!=null){
					rs.close();
				}
				if(state!=null){
					state.close();
				}
		}
	}

	@Override
	protected SendMessagePo readMessage(String groupName, boolean isblocked,Connection conn)
			throws SQLException, IOException {
		String where="";
		// The group condition comes from getGroupEqualSql in the base class and is joined to the
		// state filter with AND.
		String sqlGrpSub=" and "+getGroupEqualSql(" fd_message_group_name", groupName);
		// When isblocked is true, the state filter widens from 0 alone to 0, -1 or 4. In both
		// branches, ORDER BY id with FETCH FIRST 1 ROWS ONLY picks the lowest id, and FOR UPDATE
		// WITH RS keeps that row locked until the caller's transaction ends.
		if(isblocked){
			where=" where ( fd_message_state=0 or fd_message_state=-1 or fd_message_state=4) "+sqlGrpSub
						+" order by fd_message_id fetch  first 1 rows only "+" for update with rs";
		}
		else{
			where=" where fd_message_state=0 "+sqlGrpSub
						+" order by fd_message_id fetch  first 1 rows only "+" for update with rs";
		}
		List<SendMessagePo> lssmp=readMessageListGivenConnection(conn, where);
		// A null list, caused by a row with no body, and an empty list both mean there is no
		// message to return.
		if(lssmp==null
				||lssmp.size()==0){
			return null;
		}
		return lssmp.get(0);
	}
	
}
