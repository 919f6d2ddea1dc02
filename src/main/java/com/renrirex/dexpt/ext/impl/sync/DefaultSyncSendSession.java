/*
 * Sends each message synchronously through a wrapped session and uses the send store as a log. On
 * success, a row is written only when cache-all is on, with a state derived from the result. On a
 * DexptException, the message is always written as failed, and a fail result is returned instead
 * of rethrowing.
 */
package com.renrirex.dexpt.ext.impl.sync;

import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;
import com.renrirex.dexpt.ext.AbstractCacheSendSession;
import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;
import com.renrirex.dexpt.ext.leiimpl.MessageStateUtil;
import com.renrirex.dexpt.ext.leiimpl.SendConstant;
import com.renrirex.dexpt.ext.utils.ClientConstants;

import java.io.IOException;
import java.sql.SQLException;

/**
 * 同步发送的缓存型会话
 */
public class DefaultSyncSendSession extends AbstractCacheSendSession implements SendSession {

	public DefaultSyncSendSession(SendSession session, SendMessageDao sendMessageDao,
			MessageMappingInfoCache mappingInfoCache) {
		super(sendMessageDao, mappingInfoCache);
		this.setSession(session);
	}

	public SendResult send(SendMessage message) throws DexptException {

		// Looked up from the message code before sending; it becomes the group of any stored row.
		String groupName = this.getMappingInfoCache().getGroupName(message.getCode());
		// could send, reply, finally send..so cache all
		try {
			try {
				SendResult sr = this.getSession().send(message);
				if (isCacheAll()) {
					int state = MessageStateUtil.getSyncSendState(sr);

					long id = this.getSendMessageDao().addSendMessage(message, groupName, state,
							"sync send message, message returned:" + sr);
					if (logger.isInfoEnabled()) {
						logger.info("[send][message send with reply, save it in db, id:" + id + "]");
					}
				}
				return sr;
			} catch (DexptException de) {
				// The send failure does not reach the caller, who gets SEND_RESULT_SYNC_FAIL with
				// the exception text and the stored seq-id in the message.
				long id = this.getSendMessageDao().addSendMessage(message, groupName, SendConstant.STATE_SEND_FAILED,
						"sync send message exception:" + de.getMessage());
				logger.error("write message into cache as log. the message seq-id:" + id, de);
				SendResult sr = new SendResult();
				sr.setResultCode(ClientConstants.SEND_RESULT_SYNC_FAIL);
				sr.setResultMessage(" Exception:" + de.getMessage() + ",put this message into DB-Cache, seq-id:" + id);
				return sr;
			}
		} catch (SQLException e) {
			throw new DexptException("db exception", e);
		} catch (IOException e) {
			throw new DexptException("io exception", e);
		}
	}

	@Override
	protected int getSendResultFromSeqId(long id) {
		return 0;
	}
}
