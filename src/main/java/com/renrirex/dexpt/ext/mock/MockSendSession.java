/*
 * Send session that forwards close and send to a wrapped session when one is given. Without one,
 * it prints to standard output and returns a fixed result with code 1. Both constructors are
 * package-private, so only classes in this package create it.
 */
package com.renrirex.dexpt.ext.mock;

import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;

public class MockSendSession implements SendSession
{
	private SendSession sendSession = null;
	
	
	MockSendSession(SendSession session)
	{
		this.sendSession = session;
	}
	MockSendSession()
	{
	}
	
	public void close()
	{
		if(sendSession != null)
		{
			sendSession.close();
		}else
		{
		System.out.println("MockSendSession.close()");
		}
	}

	public SendResult send(SendMessage message) throws DexptException
	{
		if(sendSession != null)
		{
			return sendSession.send(message);
		}
		System.out.println("MockSendSession.send()");
		System.out.println(message.getCode());
		System.out.println(message.getBody());
		SendResult sr = new SendResult();
		sr.setResultCode(1);
		sr.setResultMessage("mock mock!!");	
		return sr;
	}
}
