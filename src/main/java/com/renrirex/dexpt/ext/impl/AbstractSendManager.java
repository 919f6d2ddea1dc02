/*
 * Base class for send managers that store the state changes reported by the messages they observe.
 * When update receives args marked as changed, it writes the new state and state info through the
 * configured SendMessageDao. A SQLException is logged and not rethrown, so the code that called
 * setMsgState never sees it. messageDao must be set before any message reports a change.
 */
package com.renrirex.dexpt.ext.impl;

import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;
import com.renrirex.dexpt.ext.api.impl.SendMessagePoObserver;
import com.renrirex.dexpt.ext.api.lifecycle.Lifecycle;
import com.renrirex.dexpt.ext.manager.AbstractLifecycle;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public abstract class AbstractSendManager extends AbstractLifecycle
		implements Lifecycle, SendMessagePoObserver {

	protected transient Logger logger = Logger.getLogger(this.getClass());

	private SendMessageDao messageDao = null;
	private MessageMappingInfoCache mappingInfoCache = null;

	public void update(MessageStateArgs args) {
		if (args.isStateChanged()) {
			try {
				messageDao.changeState(args.getMsgId(), args.getNewState(),
						args.getStateInfo());
			} catch (SQLException e) {
				logger.error("db exception:", e);
			}
		}
	}

	public SendMessageDao getMessageDao() {
		return messageDao;
	}

	public void setMessageDao(SendMessageDao messageDao) {
		this.messageDao = messageDao;
	}

	public MessageMappingInfoCache getMappingInfoCache() {
		return mappingInfoCache;
	}

	public void setMappingInfoCache(MessageMappingInfoCache mappingInfoCache) {
		this.mappingInfoCache = mappingInfoCache;
	}

}
