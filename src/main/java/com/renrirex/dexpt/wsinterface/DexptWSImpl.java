/*
 * Opens web-service send sessions: each openSession builds a new SOAP stub for the configured
 * endpoint and hands it to a fresh session, together with the application code and the by-message
 * flag. The setters must be called before openSession. Their values are copied into each session
 * when it opens, so later changes reach only sessions opened afterwards. Axis faults and a
 * malformed endpoint both come back as DexptException.
 */
package com.renrirex.dexpt.wsinterface;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendSession;
import com.renrirex.dexpt.wsinterface.normalWS.DexptReceiveNormalWSSoapStub;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;
import org.apache.log4j.Logger;

public class DexptWSImpl implements Dexpt {

	private static Logger logger = Logger.getLogger(DexptWSImpl.class);
	
	
	/**
	 * Copied to each session; when true, the session derives the source application code from the
	 * message code instead of using appCode.
	 */
	private boolean isAppCodeByMsg = false;

	
	private String appCode = null;

	private String endPoint = null;

	/**
	 * Zero or less, including the default of -1, leaves the stub's own timeout in place; only a
	 * positive value is set on it.
	 */
	private int timeout = -1;

	public SendSession openSession() throws DexptException {
		logger.debug("to open the web service session");
		try {
			Service service = new Service();
			logger.debug("to create web-service client with url:" + endPoint);
			DexptReceiveNormalWSSoapStub  client = new DexptReceiveNormalWSSoapStub(new URL(endPoint), service);
		
			if (timeout > 0) {
				logger.debug("to set timeout: " + timeout + " for session");
				client.setTimeout(timeout);
			}
			
			logger.debug("to create web-service SendSession");
			SendSessionWSImpl session = new SendSessionWSImpl();
			session.setClient(client);
			session.setAppCode(appCode);
			session.setAppCodeByMsg(isAppCodeByMsg);
			return session;
		} catch (AxisFault e) {
			logger.error("to open session failed...: " + e.getMessage() , e);
			throw new DexptException("to open session failed...: " + e.getMessage() , e);
		} catch (MalformedURLException e) {
			logger.error("to open session failed, bad endPoint(url) "+endPoint+", ...: " + e.getMessage() , e);
			throw new DexptException("to open session failed, bad endPoint(url) "+endPoint+", ...: " + e.getMessage() , e);
		}
		
	}


	public void setUrl(String url) {
		logger.debug("setting url : " + url);
		endPoint = url;
	}

	public String getUrl() {
		return endPoint;
	}
	
	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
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
