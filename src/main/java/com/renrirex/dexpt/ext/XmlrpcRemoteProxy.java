package com.renrirex.dexpt.ext;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;
import com.renrirex.dexpt.ext.utils.ContainerHolder;
import com.renrirex.dexpt.xcominterface.Xcom2AppXmlRpcHandler;

public class XmlrpcRemoteProxy extends Xcom2AppXmlRpcHandler{
	private Dexpt realDexpt = null;
	public XmlrpcRemoteProxy() {
	}
	/**
	 * Sends through the container's "dexpt" bean, looked up on the first call. Returns -500 when
	 * opening the session or sending throws DexptException, and otherwise the SendResult code.
	 */
	@Override
	public int sendMessage(String msgCode, String msgBody) {
		SendMessage message = new SendMessage();
		message.setCode(msgCode);
		message.setBody(msgBody);
		SendSession sess = null;
		SendResult re = null;
		try {
			if (realDexpt == null)
				realDexpt = (Dexpt) ContainerHolder.getContainer().getBean("dexpt");
			sess = realDexpt.openSession();
			re = sess.send(message);
		} catch (DexptException de) {
			return -500;
		}	
		return re.getResultCode();
	}

}
