/*
 * Sends one message per call through a SOAP stub supplied by its opener. Each message is wrapped
 * in a request with the source application code and a send timestamp, and the reply is turned into
 * a SendResult. The stub, application code and by-message flag must be set before send, and a null
 * stub makes the call throw NullPointerException.
 */
package com.renrirex.dexpt.wsinterface;

import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;
import com.renrirex.dexpt.schema.typedef.receive.RequestMsgXml;
import com.renrirex.dexpt.schema.typedef.receive.ReturnMsgXml;
import com.renrirex.dexpt.wsinterface.normalWS.DexptReceiveNormalWSSoapStub;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class SendSessionWSImpl implements SendSession {

	/**
	 * The pattern gives 14 digits, year through second, in the JVM's default time zone. Shared by
	 * all sessions, so it is used only while holding its lock.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	
	private static Logger logger = Logger.getLogger(SendSessionWSImpl.class);
	
	private DexptReceiveNormalWSSoapStub client = null;
	
	private String appCode = null;
	
	private boolean closeFlag = false;
	
	
	public DexptReceiveNormalWSSoapStub getClient() {
		return client;
	}

	public void setClient(DexptReceiveNormalWSSoapStub client) {
		this.client = client;
	}

	
	public SendResult send(SendMessage message) throws DexptException {
		logger.debug("to send message is : " + message);
		SendResult result = new SendResult();
		if (message != null) {
			RequestMsgXml  request = new RequestMsgXml();
			request.setBusinessCode(message.getCode());
			
			// The local copy shadows the field, so a code derived from one message never replaces
			// the session's configured one.
			String appCode = this.appCode; 
			if (isAppCodeByMsg) {
				// Takes the first two characters of the message code, so code "AB1234" is sent
				// with app code "AB".
				appCode = createAppCode(message.getCode());
			} 

			logger.debug("to use app-code:" + appCode);
			
			request.setSourceAppCode(appCode);
			
			request.setMessageBody(message.getBody());
			
			synchronized (sdf) {
				request.setMsgSendTime(sdf.format(new Date()));
			}
			
			logger.debug("create message to send with appCode:" + request.getSourceAppCode() + " msgCode:"+ request.getBusinessCode() + " timestamp:" + request.getMsgSendTime());
			
			try {
				logger.info("invoke the dexpt-client with requestXmlMsg:" + request);
				ReturnMsgXml re = client.dexptReceiveMsg(request);
				
				
				// A null reply gives a null result rather than an exception, so callers must check
				// for null.
				if (re != null) {
					Integer rc = re.getResultCode();
					if(rc != null){
						result.setResultCode(rc);
					} else {
						logger.warn("ReturnMsgXml.ResultCode is null... return the "+Integer.MIN_VALUE +"for return ");
						// Integer.MIN_VALUE stands for a reply that carried no result code; the
						// reply's message is still copied.
						result.setResultCode(Integer.MIN_VALUE);
					}
					result.setResultMessage(re.getResultMsg());
					logger.debug("return the result: " + result);
				} else {
					logger.warn("the return-msg from remote ... is null. the request is: " + message );
					result = null;
				}
			} catch (RemoteException e) {
				logger.error( e.getMessage() , e);
				// Transport and remote failures reach the caller as DexptException, with the
				// original exception as the cause.
				throw new DexptException( e.getMessage() , e);
			}
			return result;
		} else
			throw new NullPointerException("send(message)... message is null");
	}

	public boolean isClosed() {
		return closeFlag;
	}

	public void close() {
	}

	
	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	

	/**
	 * Set by the opener; chooses between the session's appCode and one derived from each message
	 * code.
	 */
	private boolean isAppCodeByMsg = false;
	
	/**
	 * A message code shorter than two characters makes substring throw
	 * StringIndexOutOfBoundsException, and a null code throws NullPointerException; subclasses may
	 * replace the rule.
	 */
	protected String createAppCode(String messageCode) {
		return messageCode.substring(0, 2);
	}


	public boolean getAppCodeByMsg() {		
		return isAppCodeByMsg();
	}


	public boolean isAppCodeByMsg() {
		return isAppCodeByMsg;
	}


	public void setAppCodeByMsg(boolean isAppCodeByMsg) {
		this.isAppCodeByMsg = isAppCodeByMsg;
	}
	

}
