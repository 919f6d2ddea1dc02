/*
 * Opens XML-RPC send sessions that share one client for the configured URL; the client is made on
 * the first openSession and reused after that. Each session keeps a reference back to this object
 * and reads the charset and remote method name from it on every send, so those setters take effect
 * at once. A URL set after the first openSession is not used. Timeouts are not supported:
 * getTimeout always gives -1 and setTimeout only logs a warning.
 */
package com.renrirex.dexpt.xcominterface;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendSession;

import java.net.MalformedURLException;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcClient;

public class DexptXcomImpl implements Dexpt {
private static Logger logger = Logger.getLogger(DexptXcomImpl.class);
	
	private String url = null;
	private String methodName = "app2xcom";
	private String appCode = null;



	public String getAppCode() {
		return appCode;
	}



	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}



	public String getMethodName() {
		return methodName;
	}



	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	private String charset = null;
	
	
	private XmlRpcClient client = null;
	
	public SendSession openSession() throws DexptException {
		SendSessionXcomImpl sess = new SendSessionXcomImpl();
		try {
			XmlRpcClient client = createClient();
			sess.setClient(client);
			sess.setDexpt(this);
		} catch (MalformedURLException e) {
			throw new DexptException(e.getMessage() , e);
		}
		
		return sess;
	}
	
	
	/**
	 * Synchronized so that sessions opened at the same time cannot build two clients.
	 */
	private synchronized XmlRpcClient createClient() throws MalformedURLException {
		if (this.client == null) {
			this.client = new XmlRpcClient(url);
		}
		return this.client;
	}


	
	public void setUrl(String url) {
		this.url = url;
	}



	public String getUrl() {
		return url;
	}



	public String getCharset() {
		return charset;
	}



	public void setCharset(String charset) {
		this.charset = charset;
	}



	public int getTimeout() {
		logger.warn("xcom client do not support TimeOut-option");
		return -1;
	}



	public void setTimeout(int ms) {
		logger.warn("xcom client do not support TimeOut-option");
	}
	
	
}
