/*
 * Routes a message to a synchronous or asynchronous session, depending on the type the mapping
 * cache gives for its code. send resolves the handler Dexpt from the container, wraps it in a
 * DefaultSyncDexpt or a LeiDexpt with this session's DAO and cache, opens that wrapper's session
 * and delegates the send to it. AbstractMessageSender uses the static getDexpt lookup to find a
 * message's handler.
 */
package com.renrirex.dexpt.ext.impl;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;
import com.renrirex.dexpt.ext.AbstractCacheSendSession;
import com.renrirex.dexpt.ext.MessageMappingInfo;
import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;
import com.renrirex.dexpt.ext.impl.sync.DefaultSyncDexpt;
import com.renrirex.dexpt.ext.leiimpl.LeiDexpt;
import com.renrirex.dexpt.ext.utils.ClientConstants;
import com.renrirex.dexpt.ext.utils.ContainerHolder;

import org.apache.log4j.Logger;

/*
 * 缺省发送dexpt.
 * 主要工作通过查询缓存的配置，选择相关的dexpt处理.
 */
public class DefaultSendSession extends AbstractCacheSendSession implements
		SendSession {

	/*
	 * DEFAULT_DEXPT是配置dexpt之默认dexpt
	 */
	public static final String DEFAULT_DEXPT = "default";

	protected static Logger logger = Logger.getLogger(DefaultSendSession.class);

	public DefaultSendSession(SendMessageDao sendMessageDao,
			MessageMappingInfoCache mappingInfoCache) {
		super(sendMessageDao, mappingInfoCache);
	}

	public SendResult send(SendMessage message) throws DexptException {

		String messageCode = message.getCode();
		MessageMappingInfo mappingInfo = getMappingInfoCache()
				.getMessageMappingInfo(messageCode);
		Dexpt baseDexpt = getDexpt(message.getCode(), getMappingInfoCache());

		SendSession session = null;
		// getType must return a non-null value for the code, since equals is called on its result.
		// Any type other than the sync constant takes the asynchronous path.
		if (getMappingInfoCache().getType(messageCode).equals(
				ClientConstants.MAPPING_INFO_MESSAGE_TYPE_SYNC)) {// 同步消息。
			session = getSyncSession(message, baseDexpt, mappingInfo);
		} else {// 异步消息。
			session = getAsynSession(message, baseDexpt, mappingInfo);
		}
		return session.send(message);
	}

	/**
	 * A new wrapper and session are built for each message. The sync wrapper receives the
	 * cache-all flag; the async one is given only the handler, the cache and the DAO.
	 */
	private SendSession getSyncSession(SendMessage message, Dexpt baseDexpt,
			MessageMappingInfo mappingInfo) throws DexptException {
		DefaultSyncDexpt dexpt = new DefaultSyncDexpt(baseDexpt,
				getSendMessageDao(), isCacheAll(), getMappingInfoCache());
		return dexpt.openSession();
	}

	private SendSession getAsynSession(SendMessage message, Dexpt baseDexpt,
			MessageMappingInfo mappingInfo) throws DexptException {
		LeiDexpt dexpt = new LeiDexpt();
		dexpt.setDexpt(baseDexpt);
		dexpt.setMappingInfoCache(getMappingInfoCache());
		dexpt.setSendMessageDao(getSendMessageDao());
		return dexpt.openSession();
	}

	/**
	 * Missing mapping info is treated like a blank handler name and falls back to the bean named
	 * by DEFAULT_DEXPT.
	 */
	public static Dexpt getDexpt(String msgCode,
			MessageMappingInfoCache cache) throws DexptException {
		MessageMappingInfo mappingInfo = cache.getMessageMappingInfo(msgCode);
		String dexptName = null;
		if (mappingInfo != null) {
			dexptName = mappingInfo.getHandlerName();
		}
		return getDexpt(msgCode, dexptName);

	}

	private static Dexpt getDexpt(String msgCode,
			String dexptName) throws DexptException {
		Object dexpt = null;
		// Null, empty or all-whitespace names select DEFAULT_DEXPT. Other names are trimmed before
		// the lookup, so " mail " looks up the bean "mail".
		if (null == dexptName || dexptName.trim().equals("")) {
			if (logger.isInfoEnabled()) {
				logger.info("[getDexpt][dexpt not specified for msgCode:"
						+ msgCode + ", using default instead]");
			}
			dexptName = DEFAULT_DEXPT;
		}
		try {
			// Any exception from the container lookup is wrapped in a DexptException carrying the
			// name. A bean that exists but is not a Dexpt gets its own DexptException below.
			dexpt =  ContainerHolder.getContainer().getBean(dexptName.trim());
		} catch (Exception e) {
			throw new DexptException(" can not find dexpt:" + dexptName
					+ " , check spring configuration file!", e);
		}
		if (dexpt instanceof Dexpt) {
			return (Dexpt) dexpt;
		} else {
			throw new DexptException("bean with name:" + dexptName
					+ " is not typeof Dexpt!");
		}
	}

	/**
	 * Always throws IllegalStateException; sending in this class is delegated to the sync or async
	 * session instead.
	 */
	@Override
	protected int getSendResultFromSeqId(long id) {
		throw new IllegalStateException("not allowed!");
	}

}
