/*
 * Shared base of the receive and send message DAOs, adding state operations and a message count to
 * Dao.
 */
package com.renrirex.dexpt.ext.api.data;

import java.sql.SQLException;

public interface MessageDao extends Dao {
	void resumeState() throws SQLException;

	void CorrectIllegalState() throws SQLException;
	
	int getMessageCount() throws SQLException;

}
