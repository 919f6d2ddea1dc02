/*
 * Remote SOAP port with one operation: it sends a request message and gets back the reply, or
 * throws RemoteException on failure.
 */
package com.renrirex.dexpt.wsinterface.normalWS;

public interface DexptReceiveNormalWSSoap extends java.rmi.Remote {
	public com.renrirex.dexpt.schema.typedef.receive.ReturnMsgXml dexptReceiveMsg(
			com.renrirex.dexpt.schema.typedef.receive.RequestMsgXml requestMsgXml)
			throws java.rmi.RemoteException;
}
