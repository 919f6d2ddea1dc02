/*
 * Runnable that handles stored received messages of a single message code. run wraps the inherited
 * doRun with start and end logs, and this class supplies the base runner's hooks: getDesc for
 * descriptions and readNextMessage, which asks the DAO for the next message carrying messageCode.
 */
package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.ext.data.ReceiveMessagePo;

import java.sql.SQLException;

/**
 * 同消息的handle实现
 */
public class SameMessageReceiveHandleRunner extends
		AbstractMessageReceiveHandlerRunner implements Runnable {

	private String messageCode = null;

	public void run() {
		if (logger.isInfoEnabled()) {
			logger.info("[run][begin handle null group with message code:"
					+ messageCode + "]");
		}

		doRun();

		if (logger.isInfoEnabled()) {
			logger.info("[run][end handle null group with message code:"
					+ messageCode + "]");
		}
	}

	public String getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	@Override
	protected String getDesc() {
		return " messageCode：" + messageCode;
	}

	@Override
	protected ReceiveMessagePo readNextMessage() throws SQLException {
		// messageCode must be set before run, since it is passed to the DAO as is.
		return getMessageDao().readAndLockMessageByMessageCode(messageCode);
	}
}
