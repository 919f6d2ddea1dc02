/*
 * Takes a request from a remote application and copies its business code, source application code
 * and body into a message for the shared dispatcher. It then turns the dispatcher's result code
 * and message into the reply. A null request is passed on as a null message, and a null dispatcher
 * result gives a null reply.
 */
package com.renrirex.dexpt.wsinterface;

import com.renrirex.dexpt.DefaultDispatcher;
import com.renrirex.dexpt.Dispatcher;
import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ReceiveResult;
import com.renrirex.dexpt.schema.typedef.receive.RequestMsgXml;
import com.renrirex.dexpt.schema.typedef.receive.ReturnMsgXml;

import org.apache.log4j.Logger;

public class DexptAppReceive {
	private static Logger logger = Logger.getLogger(DexptAppReceive.class);
	

	public ReturnMsgXml appReceiveMsg(RequestMsgXml requ) throws Exception {
		logger.debug("receiving Msg DTO: " + requ);
		ReturnMsgXml re = recevie(requ);
		logger.debug("returnnig Result DTO: " + re);
		return re;
	}
	

	private ReturnMsgXml recevie(RequestMsgXml requ) {
		Dispatcher dp = DefaultDispatcher.getInstance();
		if (requ != null && requ.getMessageBody() != null) {
			logger.debug("RequestMsgXml.messageBody.length: " + requ.getMessageBody().length());
		}

		ReceiveMessage rm = new ReceiveMessage();
		if (requ != null) {
			rm.setCode(requ.getBusinessCode());
			rm.setSourceAppCode(requ.getSourceAppCode());
			rm.setBody(requ.getMessageBody());
		} else {
			logger.warn("the RequestMsgXml is null");
			// A null request still reaches the dispatcher, as a null message, so the dispatcher
			// decides the outcome.
			rm = null;
		}
		ReceiveResult result = dp.doDispatch(rm);
		
		ReturnMsgXml ret = new ReturnMsgXml();
		if (result != null) {
			// The int result code is boxed because the reply holds an Integer.
			ret.setResultCode(new Integer(result.getResultCode()));
			ret.setResultMsg(result.getResultMessage());
		} else
		{
			logger.warn("the ReturnMsgXml will be null");
			ret = null;
		}
			
		return ret;
	}

}
