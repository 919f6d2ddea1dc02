/*
 * Sends messages over XML-RPC by calling the remote method named by its owning DexptXcomImpl,
 * passing the message code and the Base64-encoded body. The Integer the call yields becomes the
 * result code. The client and the owner must both be set before send, and close clears them.
 */
package com.renrirex.dexpt.xcominterface;

import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;

import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;

public class SendSessionXcomImpl implements SendSession {

	public String getAppCode() {
		throw new UnsupportedOperationException("unimplemented...for SendSessionXcomImpl.getAppCode()...");
	}

	
	public void setAppCode(String appCode) {
		throw new UnsupportedOperationException("unimplemented...for SendSessionXcomImpl.setAppCode(String appCode)..");
	}

	
	private DexptXcomImpl dexpt = null;
	
	
	private XmlRpcClient client = null;

	
	public SendResult send(SendMessage message) throws DexptException {
		SendResult re = new SendResult();
		try {
			Vector v = new Vector();
			v.add(message.getCode());
			v.add(CodeUtils.encode(message.getBody(),dexpt.getCharset()));
			// Any failure is rethrown as DexptException, including a reply that is not an Integer,
			// a null message or body, or a send after close. The result message is never set.
			Integer integer = (Integer) client.execute(dexpt.getMethodName(), v);
			re.setResultCode(integer.intValue());
			return re;
		} catch (Exception exception) {
			exception.printStackTrace();
		
			throw new DexptException(exception.getMessage(), exception);
		}
		
	}

	
	public boolean isClosed() {
		return false;
	}

	
	public void close() {
		dexpt = null;
		client = null;
	}


	public XmlRpcClient getClient() {
		return client;
	}


	public void setClient(XmlRpcClient client) {
		this.client = client;
	}


	public void setDexpt(DexptXcomImpl dexpt) {
		this.dexpt = dexpt;
	}
	
	
}
