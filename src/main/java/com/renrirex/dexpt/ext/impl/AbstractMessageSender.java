/*
 * Sends one stored message through the Dexpt chosen for its code and records the outcome on the
 * SendMessagePo. The code and body are copied into a SendMessage, and a session is opened on the
 * Dexpt that DefaultSendSession.getDexpt resolves from the mapping cache. The SendResult is mapped
 * to a state through MessageStateUtil, and setting that state notifies the message's observers.
 */
package com.renrirex.dexpt.ext.impl;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;
import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.ext.api.impl.MessageSender;
import com.renrirex.dexpt.ext.data.SendMessagePo;
import com.renrirex.dexpt.ext.leiimpl.MessageStateUtil;
import com.renrirex.dexpt.ext.leiimpl.SendConstant;

import org.apache.log4j.Logger;

public abstract class AbstractMessageSender implements MessageSender {
	protected transient Logger logger = Logger.getLogger(this.getClass());

	private MessageMappingInfoCache mappingInfoCache;

	public AbstractMessageSender(MessageMappingInfoCache mappingInfoCache) {
		this.mappingInfoCache = mappingInfoCache;
	}

	/**
	 * The state info is set before the state because setMsgState hands the current info to
	 * observers. A DexptException from the lookup, the session opening or the send sets
	 * STATE_SEND_FAILED_WAITING_RESEND with the exception text; other exceptions pass through.
	 */
	public void sendMessage(SendMessagePo smp) {
		try {
			SendResult sr = doSendMessage(smp);
			int state = MessageStateUtil.getAsynSendState(sr);
			smp.setMsgStateInfo("message returned:" + sr);
			smp.setMsgState(state);
		} catch (DexptException de) {
			logger.error("send message: " + smp, de);
			smp.setMsgStateInfo("exception:" + de.getMessage());
			smp.setMsgState(SendConstant.STATE_SEND_FAILED_WAITING_RESEND);
		}
	}

	private SendResult doSendMessage(SendMessagePo mp) throws DexptException {
		if (logger.isInfoEnabled()) {
			logger.info("[sendMessage][begin send message]" + mp);
		}
		SendMessage msg = new SendMessage();
		msg.setCode(mp.getMsgCode());
		msg.setBody(mp.getMsgBody());

		SendSession sess = null;
		Dexpt baseDexpt = findBaseDexpt(msg.getCode());
		try {
			sess = baseDexpt.openSession();
			SendResult sr = sess.send(msg);
			return sr;
		} finally {
			if (logger.isInfoEnabled()) {
				logger.info("[sendMessage][end send message]" + mp);
			}
			if (sess != null) {
				sess.close();
			}
		}

	}

	private Dexpt findBaseDexpt(String msgCode) throws DexptException {
		return DefaultSendSession.getDexpt(msgCode, mappingInfoCache);
	}

}
