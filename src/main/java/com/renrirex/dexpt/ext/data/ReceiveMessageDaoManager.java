/*
 * Chooses a database-specific receive-message DAO at startup and forwards every ReceiveMessageDao
 * call to it unchanged. Spring injects the data source through setDataSource, then calls
 * afterPropertiesSet, which asks GetDbType for the database name and builds the matching Oracle or
 * DB2 implementation on that same data source. Every data method depends on that delegate, so none
 * may be called before afterPropertiesSet has run.
 */
package com.renrirex.dexpt.ext.data;

import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ext.api.data.ReceiveMessageDao;
import com.renrirex.dexpt.ext.utils.GetDbType;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.InitializingBean;

public class ReceiveMessageDaoManager implements ReceiveMessageDao,
		InitializingBean {

	/**
	 * Delegate chosen in afterPropertiesSet; it stays null until then, and every data method
	 * dereferences it.
	 */
	private ReceiveMessageDao receiveMessageDao;

	private DataSource dataSource = null;

	public long addReceiveMessage(ReceiveMessage message, String groupName)
			throws SQLException {
		return receiveMessageDao.addReceiveMessage(message, groupName);
	}

	public long addReceiveMessage(ReceiveMessage message, String groupName,
			int newState, String stateInfo) throws SQLException {
		return receiveMessageDao.addReceiveMessage(message, groupName, newState,
				stateInfo);
	}

	public void changeState(long msgId, int state, String stateInfo)
			throws SQLException {
		receiveMessageDao.changeState(msgId, state, stateInfo);
	}

	public void clear() throws SQLException {
		receiveMessageDao.clear();

	}

	public List<String> findAvailedGroupNames(int state) throws SQLException {
		return receiveMessageDao.findAvailedGroupNames(state);
	}

	public List<String> findAvailedMessageCodesWithNullGroup(int state)
			throws SQLException {
		return receiveMessageDao.findAvailedMessageCodesWithNullGroup(state);
	}

	public ReceiveMessagePo findMessage(long messageSequence)
			throws SQLException {
		return receiveMessageDao.findMessage(messageSequence);
	}

	/**
	 * Any reading and locking is done by the delegate; this method only passes the group name
	 * through.
	 */
	public ReceiveMessagePo readAndLockMessageByGroupName(String groupName)
			throws SQLException {
		return receiveMessageDao.readAndLockMessageByGroupName(groupName);
	}

	public ReceiveMessagePo readAndLockMessageByMessageCode(String messageCode)
			throws SQLException {
		return receiveMessageDao.readAndLockMessageByMessageCode(messageCode);
	}

	public void resumeState() throws SQLException {
		receiveMessageDao.resumeState();
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void afterPropertiesSet() throws Exception {
		// The name is compared ignoring case, so "ORACLE" and "Db2" both match.
		String db = GetDbType.getDbType(dataSource);
		if(db.equalsIgnoreCase("oracle")){
			ReceiveMessageDaoOracleImpl messageDao = new ReceiveMessageDaoOracleImpl();
			// The delegate is given this manager's data source, so both use the same database.
			messageDao.setDataSource(dataSource);
			receiveMessageDao = messageDao;
		}else if(db.equalsIgnoreCase("db2")){
			ReceiveMessageDaoDB2Impl messageDao = new ReceiveMessageDaoDB2Impl();
			messageDao.setDataSource(dataSource);
			receiveMessageDao = messageDao;
		}else{
			// Any other database name, for example "mysql", fails here and stops the bean from
			// initialising rather than leaving the delegate null.
			throw new IllegalStateException("Db name:" + db + " , not found.");
		}
	}

	/**
	 * The capitalised method name comes from the ReceiveMessageDao interface and must stay as it
	 * is to implement it.
	 */
	public void CorrectIllegalState() throws SQLException {
		receiveMessageDao.CorrectIllegalState();
	}

	public ReceiveMessagePo findLastMessage() throws SQLException {
		return receiveMessageDao.findLastMessage();
	}

	public Date getDbDate() throws SQLException {
		return receiveMessageDao.getDbDate();
	}

	public int getMessageCount() throws SQLException {
		return receiveMessageDao.getMessageCount();
	}
}
