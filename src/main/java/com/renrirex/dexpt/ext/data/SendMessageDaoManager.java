/*
 * Acts as a Spring bean that implements SendMessageDao by forwarding every call to a
 * database-specific DAO. That DAO is picked once, in afterPropertiesSet, from the type of the
 * injected DataSource. Spring must call setDataSource and then afterPropertiesSet before any other
 * method, because until then the delegate field is null and every forwarded call would fail.
 */
package com.renrirex.dexpt.ext.data;

import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;
import com.renrirex.dexpt.ext.utils.GetDbType;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.InitializingBean;

/**
 * {@link AbstractSendMessageDao AbstractSendMessageDao}的操作管理实现类.
 * <p>
 * 要注入的属性为{@link #dataSource dataSource}. 初始化时根据数据源的数据库类型(Oracle或DB2)
 * 创建对应的{@code DAO}实现, 所有操作都委托给该实现.
 */
public class SendMessageDaoManager implements SendMessageDao, InitializingBean{

	/**
	 * The delegate that receives every call; it is set only by afterPropertiesSet.
	 */
	private SendMessageDao sendMessageDao=null;
	/**
	 * Injected by Spring; it is both inspected to choose the delegate and handed to that delegate.
	 */
	private DataSource dataSource=null;
	
	
	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	
	@Override
	public long addSendMessage(SendMessage message, String groupName)
			throws SQLException, IOException {
		// Results, exceptions and any defaults for the missing state arguments all come from the
		// delegate.
		return sendMessageDao.addSendMessage(message, groupName);
	}



	@Override
	public long addSendMessage(SendMessage message, String groupName,
			int newState, String info) throws SQLException, IOException {
		return sendMessageDao.addSendMessage(message, groupName, newState, info);
	}



	@Override
	public void changeState(long msgId, int newState, String info)
			throws SQLException {
		sendMessageDao.changeState(msgId, newState, info);
	}



	@Override
	public boolean checkEmpty(String groupName) throws SQLException {
		return sendMessageDao.checkEmpty(groupName);
	}



	@Override
	public void clear() throws SQLException {
		sendMessageDao.clear();
	}



	@Override
	public SendMessagePo findMessage(long messageSequence) throws SQLException,
			IOException {
		return sendMessageDao.findMessage(messageSequence);
	}



	@Override
	public SendMessagePo readAndLockMessageWithRecovery(String groupName,
			boolean isblocked) throws SQLException, IOException {
		// Whether and how the returned row is locked depends on the chosen delegate.
		return sendMessageDao.readAndLockMessageWithRecovery(groupName, isblocked);
	}

	@Override
	public void resumeState () throws SQLException {
		sendMessageDao.resumeState();
	}





	@Override
	public void afterPropertiesSet() throws Exception{
		// The name is compared case-insensitively, so "ORACLE" or "Db2" also match. Any other name
		// throws IllegalStateException, which fails the bean's initialization.
		String db=GetDbType.getDbType(dataSource);
		if(db.equalsIgnoreCase("oracle")){
			SendMessageDaoOracleImpl messageDao= new SendMessageDaoOracleImpl();
			// Each new delegate gets the same DataSource that was used to detect the database
			// type.
			messageDao.setDataSource(dataSource);
			sendMessageDao=messageDao;
		}
		else if(db.equalsIgnoreCase("db2")){
			SendMessageDaoDB2Impl messageDao=new SendMessageDaoDB2Impl();
			messageDao.setDataSource(dataSource);
			sendMessageDao=messageDao;
		}
		else{
			throw new IllegalStateException("Db name:"+db+" , not found.");
		}
	}



	@Override
	public List<String> getSendGroups() throws SQLException {
		return sendMessageDao.getSendGroups();
	}



	@Override
	public void CorrectIllegalState() throws SQLException {
			sendMessageDao.CorrectIllegalState();
	}



	@Override
	public SendMessagePo findLastMessage() throws SQLException, IOException {
		return sendMessageDao.findLastMessage();
	}



	@Override
	public List<SendMessagePo> readMessagesWithNullGroup(int maxSize)
			throws IOException, SQLException {
		return sendMessageDao.readMessagesWithNullGroup(maxSize);
	}



	@Override
	public Date getDbDate() throws SQLException {
		return sendMessageDao.getDbDate();
	}



	@Override
	public int getMessageCount() throws SQLException {
		return sendMessageDao.getMessageCount();
	}
	
}
