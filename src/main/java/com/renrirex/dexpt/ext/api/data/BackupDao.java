/*
 * Extends Dao with backup operations that take a number of days and return an int, counts of
 * backed-up receive and send messages, and updates of a message's send or receive time by id.
 */
package com.renrirex.dexpt.ext.api.data;

import java.sql.SQLException;
import java.util.Date;

public interface BackupDao extends Dao{

	int backupReceiveMessage(int days) throws SQLException;

	int backupSendMessage(int days) throws SQLException;

	void updateMessageSendTime(long sendMessageId, Date sendTime) throws SQLException;

	void updateMessageReceiveTime(long receiveMessageId, Date receiveTime) throws SQLException;

	int getBackupReceiveMessageCount() throws SQLException;

	int getBackupSendMessageCount() throws SQLException;
}
