/*
 * Contract for storing outgoing messages under a group name and managing them by state. Each add
 * returns a long id, and changeState records a new state with info text. Readers lock one
 * SendMessagePo of a group with recovery, fetch a count-bounded list of messages with a null
 * group, or fetch the last one. checkEmpty tests a single group, and several methods also throw
 * IOException.
 */
package com.renrirex.dexpt.ext.api.data;

import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.ext.data.SendMessagePo;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public interface SendMessageDao extends MessageDao {
	long addSendMessage(SendMessage sendMessage, String groupName) throws SQLException, IOException;
	long addSendMessage(SendMessage sendMessage, String groupName,int expectChangeState, String expectChangeInfo) throws SQLException, IOException;
	void changeState(long messageId, int newState, String info) throws SQLException;
	boolean checkEmpty(String groupName) throws SQLException;
	SendMessagePo findMessage(long sendMessageId) throws SQLException, IOException;
	SendMessagePo readAndLockMessageWithRecovery(String groupName, boolean isBatch) throws SQLException, IOException;
	List<SendMessagePo> readMessagesWithNullGroup(int messageCountForCacheMapping) throws IOException, SQLException;
	List<String> getSendGroups() throws SQLException;
	SendMessagePo findLastMessage() throws SQLException, IOException;
}
