/*
 * Sends one task request. It builds an IxBusFtpDexpt aimed at clientIp:port with the utf8 charset,
 * the target app code and the timeout, opens a session, sends a message whose code is the task
 * name, then closes the session. The returned string is empty on success and otherwise holds the
 * exception message or the result message.
 */
package com.renrirex.dexpt.ext.wrapper;

import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;
import com.renrirex.ixbuscore.transport.ftp.IxBusFtpDexpt;

import java.io.UnsupportedEncodingException;

public class FtpClient{
	
	final public String charset="utf8";

	public String invokeTask(String clientAppCode,  String clientIp, int port, String taskName, boolean isSync, int timeOut){
		// The short form passes an empty source app code.
		return invokeTask("",clientAppCode,clientIp,port,taskName,isSync,timeOut);
	}
	
	public String invokeTask(String sourceAppCode, String clientAppCode,  String clientIp, int port, String taskName, boolean isSync, int timeOut){
		String returnMessage="";
		IxBusFtpDexpt dexpt = new IxBusFtpDexpt();
		dexpt.setAppCode(sourceAppCode);
		try {
			dexpt.setCharset(charset);
		} catch (UnsupportedEncodingException e) {
			returnMessage=e.getMessage();
			return returnMessage;
		}   
		dexpt.setTargetAppCode(clientAppCode);
		dexpt.setTimeout(timeOut);
		dexpt.setUrl(clientIp+":"+port);
		SendSession session = null;
		try {
			session= dexpt.openSession();
		} catch (DexptException e) {
			returnMessage = e.getMessage();
			return returnMessage;
		}
		
		SendMessage  message = new SendMessage();   
		message.setCode(taskName);
		// Only sync calls set a body, the text "sync"; async calls send the message with no body.
		if(isSync)
			message.setBody("sync");
		SendResult  result =null;
		try {
			result = session.send(message);
		} catch (DexptException e) {
			returnMessage = e.getMessage();
			return returnMessage;
		} finally {
			// The session is closed even when send throws, before that exception's message is
			// returned.
			session.close();
		}
		// Any nonzero result code counts as a failure and returns the result's own message.
		if(result.getResultCode()!=0)
			returnMessage = result.getResultMessage();
		return returnMessage;
	}
	
}
