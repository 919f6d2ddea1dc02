/*
 * At start-up, asks the send-message DAO and then the receive-message DAO to run
 * CorrectIllegalState. Both DAOs must be set before init is called.
 */
package com.renrirex.dexpt.ext;

import com.renrirex.dexpt.ext.api.IllegalStateCorrecter;
import com.renrirex.dexpt.ext.api.data.ReceiveMessageDao;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;
import com.renrirex.dexpt.ext.manager.AbstractLifecycle;

import java.sql.SQLException;

public class DefaultIllegalStateCorrecter extends AbstractLifecycle implements IllegalStateCorrecter {
	private SendMessageDao sendMessageDao;
	
	private ReceiveMessageDao receiveMessageDao;

	/**
	 * Send DAO first: if it throws, the receive DAO is not called, and the SQLException reaches
	 * the caller.
	 */
	public void CorrectIllegalState() throws SQLException {
		if(logger.isInfoEnabled()){
			logger.info("[CorrectIllegalState][begin CorrectIllegalState]");
		}
		sendMessageDao.CorrectIllegalState();
		receiveMessageDao.CorrectIllegalState();
		if(logger.isInfoEnabled()){
			logger.info("[CorrectIllegalState][end CorrectIllegalState]");
		}
	}

	/**
	 * Runs once at start-up. An SQLException is logged and does not stop initialization.
	 */
	public void init() {
		try {
			CorrectIllegalState();
		}catch(SQLException e) {
			// The error is only logged, with no retry, so start-up continues with whatever state
			// the DAOs left.
			logger.error("CorrectIllegalState error!", e);
		}
	}

	public void setReceiveMessageDao(ReceiveMessageDao receiveMessageDao) {
		this.receiveMessageDao = receiveMessageDao;
	}

	public ReceiveMessageDao getReceiveMessageDao() {
		return receiveMessageDao;
	}

	public void setSendMessageDao(SendMessageDao sendMessageDao) {
		this.sendMessageDao = sendMessageDao;
	}

	public SendMessageDao getSendMessageDao() {
		return sendMessageDao;
	}

}
