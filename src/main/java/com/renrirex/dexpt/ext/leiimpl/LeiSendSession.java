/*
 * Wraps another SendSession to keep per-group order through a database cache. If the message's
 * group already has queued messages, the new one is stored behind them instead of sent. Otherwise
 * it is sent directly; a failed send is stored, and when isCacheAll is on a successful send is
 * also recorded with its state. Results built from a database write use getSendResultFromSeqId.
 */
package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;
import com.renrirex.dexpt.ext.AbstractCacheSendSession;
import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;
import com.renrirex.dexpt.ext.utils.ClientConstants;

public class LeiSendSession extends AbstractCacheSendSession implements SendSession {
	
	public LeiSendSession(SendSession session,SendMessageDao sendMessageDao,MessageMappingInfoCache mappingInfoCache){
		super(sendMessageDao,mappingInfoCache);
		setSession(session);
		
	}
	
	public SendResult send(SendMessage message) throws  DexptException {
		if (logger.isInfoEnabled()) {
			logger.info("[send][begin send message:" + message + "]");
		}
		String msgCode = message.getCode();
		String groupName = getMappingInfoCache().getGroupName(msgCode);
		try {
			// 检测队列中同组，有无消息，有消息则存库，无消息者直接发送
			if (!getSendMessageDao().checkEmpty(groupName)) {
				long id = getSendMessageDao().addSendMessage(message, groupName);

				SendResult sr = new SendResult();

				sr.setResultCode(getSendResultFromSeqId(id));

				sr.setResultMessage("Have message to send in DB-Cache, put this message into db, seq-id:" + id);

				if (logger.isInfoEnabled()) {
					logger.info("[send][Have message to send in DB-Cache, put this message into db, id:" + id + "]");
				}

				return sr;
			}

			// 没有消息，直接发送；发送抛出异常时将消息存库
			try {
				SendResult sr = getSession().send(message);

				if (logger.isDebugEnabled()) {
					logger.debug(" [executeInternal] send message " + message	+ " successfully, result:" + sr);
				}

				// Recording is optional; with it off, successfully sent messages leave no database
				// row.
				if (isCacheAll()) {
					// 将已发送的消息连同发送状态也记录到数据库
					int state = MessageStateUtil.getAsynSendState(sr);
					long id = getSendMessageDao().addSendMessage(message, groupName,
							state,
							"message returned:" + sr);

					if (logger.isInfoEnabled()) {
						logger.info("[send][message send with reply, save it in db, id:"
								+ id + "]");
					}

				}
				return sr;

			} catch (DexptException de) {
				// 新增异常的message到数据库缓存
				long id = getSendMessageDao().addSendMessage(message, groupName);

				logger.error("write message into cache as log. the message seq-id:" + id, de);

				SendResult sr = new SendResult();
				sr.setResultCode(getSendResultFromSeqId(id));
				sr.setResultMessage("Exception:" + de.getMessage() + ",put this message into DB-Cache, seq-id:" + id);
				return sr;

			}
		} catch (Exception e) {
			// Every other failure, including database errors, is rethrown as DexptException
			// carrying only the message text, not the cause.
			throw new DexptException(e.getMessage());
		} finally {
			if (logger.isInfoEnabled()) {
				logger.info("[send][end send message:" + message + "]");
			}

		}
	}
	@Override
	protected int getSendResultFromSeqId(long id) {
		// Only a positive id means the message was stored, e.g. id 0 gives
		// SEND_RESULT_ASYN_SEND_PUT_DB_FAIL.
		if (id > 0) {
		return ClientConstants.SEND_RESULT_SUCCESS;
		} else {
			return ClientConstants.SEND_RESULT_ASYN_SEND_PUT_DB_FAIL;
		}
	}

	
}
