/*
 * Contract for storing received messages under a group name and processing them by state. Each add
 * returns a long id, and the second add overload also takes an expected state and info text.
 * changeState sets a new state with info text. For a given state, one lookup finds group names and
 * another finds message codes whose group is null; one ReceiveMessagePo is then read and locked
 * per group name or per code.
 */
package com.renrirex.dexpt.ext.api.data;

import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ext.data.ReceiveMessagePo;

import java.sql.SQLException;
import java.util.List;

public interface ReceiveMessageDao extends MessageDao {

	long addReceiveMessage(ReceiveMessage receiveMessage, String groupName) throws SQLException;

	long addReceiveMessage(ReceiveMessage receiveMessage, String groupName,
			int expectChangeState, String expectChangeInfo) throws SQLException;

	void changeState(long messageId, int newState, String info) throws SQLException;

	List<String> findAvailedGroupNames(int state) throws SQLException;

	List<String> findAvailedMessageCodesWithNullGroup(int state) throws SQLException;

	ReceiveMessagePo readAndLockMessageByGroupName(String availedGroupName) throws SQLException;

	ReceiveMessagePo readAndLockMessageByMessageCode(String availedMessageCode) throws SQLException;

	ReceiveMessagePo findMessage(long receiveMessageId) throws SQLException;

	ReceiveMessagePo findLastMessage() throws SQLException;
}
