/*
 * Base SendSession that holds a SendMessageDao, a MessageMappingInfoCache, a cache-all flag and an
 * inner SendSession. Subclasses supply getSendResultFromSeqId, and close is passed on to the inner
 * session when one has been set.
 */
package com.renrirex.dexpt.ext;

import com.renrirex.dexpt.SendSession;
import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;

import org.apache.log4j.Logger;

public abstract class AbstractCacheSendSession implements SendSession {
	private MessageMappingInfoCache mappingInfoCache = null;

	private SendMessageDao sendMessageDao = null;

	private boolean isCacheAll = true;

	protected Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Stays null until setSession; close() does nothing while it is null.
	 */
	private SendSession session = null;

	/**
	 * This is the only constructor, so every subclass must pass both collaborators, and either may
	 * later be replaced through its setter.
	 */
	public AbstractCacheSendSession(SendMessageDao sendMessageDao,
			MessageMappingInfoCache mappingInfoCache) {
		this.sendMessageDao = sendMessageDao;

		this.mappingInfoCache = mappingInfoCache;
	}

	/**
	 * Subclasses turn a sequence id into an int send result; the meaning of the returned value is
	 * left to them.
	 */
	protected abstract int getSendResultFromSeqId(long seqId);



	public void setMappingInfoCache(MessageMappingInfoCache mappingInfoCache) {
		this.mappingInfoCache = mappingInfoCache;
	}

	public MessageMappingInfoCache getMappingInfoCache() {
		return mappingInfoCache;
	}

	public void setSendMessageDao(SendMessageDao sendMessageDao) {
		this.sendMessageDao = sendMessageDao;
	}

	public SendMessageDao getSendMessageDao() {
		return sendMessageDao;
	}

	public void setCacheAll(boolean isCacheAll) {
		this.isCacheAll = isCacheAll;
	}

	public boolean isCacheAll() {
		return isCacheAll;
	}

	public void setSession(SendSession session) {
		this.session = session;
	}

	public SendSession getSession() {
		return session;
	}

	public void close() {
		if (null != session)
			session.close();
	}
}
