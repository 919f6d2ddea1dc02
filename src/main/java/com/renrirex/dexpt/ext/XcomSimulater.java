/*
 * Accepts a message through app2xcom, decodes its body with the handler's charset, and forwards
 * code and body as a SendMessage through a new session of a Dexpt. The answer is an integer
 * status. The Dexpt comes from the "dexpt" bean of the container held by ContainerHolder, fetched
 * on first use unless setRealDexpt supplied one before.
 */
package com.renrirex.dexpt.ext;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;
import com.renrirex.dexpt.ext.utils.ContainerHolder;
import com.renrirex.dexpt.xcominterface.CodeUtils;
import com.renrirex.dexpt.xcominterface.Xcom2AppXmlRpcHandler;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class XcomSimulater extends Xcom2AppXmlRpcHandler {
	private static Logger logger = Logger.getLogger(XcomSimulater.class);

	private Dexpt realDexpt = null;

	@Override
	public int app2xcom(String msgCode, String msgBody) {

		try {
			msgBody = CodeUtils.decode(msgBody, getCharset());
			logger.info("receive message: msgCode:" + msgCode
					+ "msgBody:" + msgBody);
			return sendMessage(msgCode,msgBody);
		} catch (Throwable th) {
			th.printStackTrace();
			// Catches any Throwable from decoding or from sendMessage, including Errors, so a
			// decode failure returns the same -2 as a DexptException during sending.
			return -2;
		}
	}
	
	public int sendMessage(String msgCode, String msgBody) {
		SendMessage message = new SendMessage();
		message.setCode(msgCode);
		message.setBody(msgBody);
		SendSession sess = null;
		SendResult re = null;
		// The bean lookup runs inside this try, so a runtime failure there, such as a missing bean
		// or a failed cast, returns -4.
		try {
			sess = getDexpt()
					.openSession();
			logger.info("to send message: msgCode:" + msgCode
					+ "msgBody:" + msgBody);
			re = sess.send(message);
			return re.getResultCode();
		} catch (DexptException de) {
			de.printStackTrace();
			return -2;
		} catch (RuntimeException rte) {
			rte.printStackTrace();
			return -4;
		}
	}

	/**
	 * Synchronized so that concurrent first calls perform only one lookup; subclasses can override
	 * getAppContext to supply another container.
	 */
	protected synchronized Dexpt getDexpt() {
		if (realDexpt == null) {
			realDexpt = (Dexpt) getAppContext().getBean("dexpt");
		}
		return realDexpt;
	}

	protected ApplicationContext getAppContext() {
		return ContainerHolder.getContainer();
	}

	public Dexpt getRealDexpt() {
		return realDexpt;
	}

	public void setRealDexpt(Dexpt realDexpt) {
		this.realDexpt = realDexpt;
	}
}
