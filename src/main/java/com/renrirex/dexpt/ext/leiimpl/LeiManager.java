/*
 * Stores, dispatches and sends messages through a database cache for the Lei side. doLeiReceive
 * saves an incoming message with the group name taken from the mapping cache and returns its row
 * id. doHanldeMessage later reloads a stored received message by sequence, runs it through
 * leiMessageDispatcher and writes back a complete or failed state. doSendMessage sends a stored
 * outgoing message through dexpt, while doLeiSend sends a caller-built message straight through
 * leiDexpt. Every collaborator is injected by a setter and stays null until set, so it must be
 * wired before the method that uses it is called.
 */
package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ReceiveResult;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;
import com.renrirex.dexpt.ext.AbstractMessageMappingInfoCache;
import com.renrirex.dexpt.ext.MessageMappingInfo;
import com.renrirex.dexpt.ext.api.data.ReceiveMessageDao;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;
import com.renrirex.dexpt.ext.data.ReceiveMessagePo;
import com.renrirex.dexpt.ext.data.SendMessagePo;

import java.io.IOException;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class LeiManager {
	private static Logger logger = Logger.getLogger(LeiManager.class);

	public LeiMessageDispatcher leiMessageDispatcher = null;

	public ReceiveMessageDao receiveMessageDao = null;

	public SendMessageDao sendMessageDao = null;

	/**
	 * Used only by doSendMessage; doLeiSend uses the separate leiDexpt field instead.
	 */
	public Dexpt dexpt = null;

    public Dexpt getDexpt() {
		return dexpt;
	}

	public void setDexpt(Dexpt dexpt) {
		this.dexpt = dexpt;
	}


	public SendMessageDao getSendMessageDao() {
		return sendMessageDao;
	}

	public void setSendMessageDao(SendMessageDao sendMessageDao) {
		this.sendMessageDao = sendMessageDao;
	}

	public ReceiveMessageDao getReceiveMessageDao() {
		return receiveMessageDao;
	}

	public void setReceiveMessageDao(ReceiveMessageDao receiveMessageDao) {
		this.receiveMessageDao = receiveMessageDao;
	}

	public LeiMessageDispatcher getLeiMessageDispatcher() {
		return leiMessageDispatcher;
	}

	public void setLeiMessageDispatcher(LeiMessageDispatcher leiMessageDispatcher) {
		this.leiMessageDispatcher = leiMessageDispatcher;
	}

	/**
	 * Returns the dispatcher's result code unchanged after recording it in the stored row; a
	 * sequence with no stored message raises DexptException before anything is dispatched.
	 */
	public int doHanldeMessage(long messageSequence) throws DexptException {
		try {
			ReceiveMessagePo messagePo = receiveMessageDao.findMessage(messageSequence);
			if (messagePo == null) {
				throw new DexptException("no message you needed...");
			} else {
				ReceiveMessage message = new ReceiveMessage();
				message.setCode(messagePo.getMsgCode());
				message.setBody(messagePo.getMsgBody());
				ReceiveResult rs = leiMessageDispatcher.handle(message);
				// ----------------------------------------
				//
				// 根据处理情况，切换状态
				//
				// ReceiveResult中的resultCode：大于等于0的为成功。
				//
				// ----------------------------------------
				int state = -1;
				// Any non-negative code counts as success, e.g. 0 gives STATE_HANDLE_COMPLETE and
				// -3 gives STATE_HANDLE_FAILED.
				if (rs.getResultCode() >= 0) 
					state = ReceiveHandleConstant.STATE_HANDLE_COMPLETE;

				else 
					state = ReceiveHandleConstant.STATE_HANDLE_FAILED;

				// E.g. code -3 with message "timeout" gives "ResultCode:-3 timeout"; with a null
				// message the text keeps its trailing space.
				String stateInfo = "ResultCode:" + rs.getResultCode() + " ";
				if (rs.getResultMessage() != null) {
					stateInfo += rs.getResultMessage();
				}

				// The update is keyed by the loaded record's msgId, not by the sequence passed in.
				receiveMessageDao.changeState(messagePo.getMsgId(), state, stateInfo);
				
				
				return rs.getResultCode();
			} 
		} catch (SQLException sql) {
			// Only SQLException is caught here, so the DexptException for a missing message passes
			// out as is.
			throw new DexptException(sql.getMessage(), sql);
		}
	}

	/**
	 * Sends a stored outgoing message through dexpt, opening a new session on each call, and
	 * returns the send result code; the stored row's state is not changed here.
	 */
	public int doSendMessage(long messageSequence) throws DexptException {
		try {
			SendMessagePo messagePo = sendMessageDao.findMessage(messageSequence);
			if (messagePo == null) {
				throw new DexptException("no message you needed...");
			}
			SendSession sess = dexpt.openSession();
			SendMessage sendMessage = new SendMessage();

			sendMessage.setCode(messagePo.getMsgCode());
			sendMessage.setBody(messagePo.getMsgBody());

			SendResult re = sess.send(sendMessage);
			return re.getResultCode();
		} catch (SQLException e) {
			throw new DexptException(e.getMessage(), e);
		} catch (IOException e) {
			throw new DexptException(e.getMessage(), e);
		}
	}


	private AbstractMessageMappingInfoCache messageMappingInfoCache = null;

	public AbstractMessageMappingInfoCache getMessageMappingInfoCache() {
		return messageMappingInfoCache;
	}

	public void setMessageMappingInfoCache(
			AbstractMessageMappingInfoCache messageMappingInfoCache) {
		this.messageMappingInfoCache = messageMappingInfoCache;
	}


	private Dexpt leiDexpt;
	public Dexpt getLeiDexpt() {
		return leiDexpt;
	}
	public void setLeiDexpt(Dexpt leiDexpt) {
		this.leiDexpt = leiDexpt;
	} 

	/**
	 * New messages default to STATE_READY_TO_HANDLE, the state waiting for later handling.
	 */
	public long doLeiReceive(ReceiveMessage message) throws DexptException {
		return doLeiReceive(message, ReceiveHandleConstant.STATE_READY_TO_HANDLE);
	}
		
	public long doLeiReceive(ReceiveMessage message, int newState) throws DexptException {
		MessageMappingInfo mappingInfo = messageMappingInfoCache.getMessageMappingInfo(message.getCode());
		
		String groupName = null;
		// An unmapped code is still stored, with a null group, rather than rejected.
		if(mappingInfo==null){
			groupName = null;
			logger.error("message:"+message.getCode()+" has no mapping-info in cache. its group will be null and it will not be processed until have its mapping-info. ");
		}else
			groupName = mappingInfo.getGroupName();
			
		long id = 0;
		try {
			// 将消息存入数据库，返回其序号
			id = receiveMessageDao.addReceiveMessage(message, groupName,newState,"doLeiReceive add");
		} catch (SQLException e) {
			logger.error("add message failed", e);
			throw new DexptException("add message failed",e);
		} 
		// Only a negative id is rejected; zero is returned to the caller as is.
		if (id < 0) {
			throw new DexptException("the returned is <0, add message failed,may be time-out...");
		}
		return id;
	}

	/**
	 * Sends without touching the database, so nothing is cached if the send fails.
	 */
	public int doLeiSend(SendMessage message) throws DexptException {
		SendSession sess = leiDexpt.openSession();
		SendResult re = sess.send(message);
		return re.getResultCode();
	}

}
