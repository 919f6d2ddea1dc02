/*
 * Front session that picks a concrete Dexpt for each message code through the repository and
 * checks the body size. It then delegates the send to a short-lived session of that Dexpt. close
 * and the app-code accessors do nothing.
 */
package com.renrirex.dexpt.ext.leiimpl.easy1tom;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;
import com.renrirex.dexpt.ext.utils.ConstantSystemConfig;

import org.apache.log4j.Logger;

public class Easy1ToMSendSession implements SendSession
{
	private static Logger logger = Logger.getLogger(Easy1ToMSendSession.class);
	
	private Easy1ToMDexptRepository easy1ToMDexptRepository = null;
	
	public Easy1ToMSendSession(Easy1ToMDexptRepository easy1ToMDexptRepository)
    {
        this.easy1ToMDexptRepository = easy1ToMDexptRepository;
    }

	public void close()
	{

	}

	public String getAppCode()
	{
		return null;
	}

	public SendResult send(SendMessage message) throws DexptException
	{
		String msgCode = message.getCode();
		// The lookup runs before the body checks, so an unknown code fails even when the body is
		// too long.
		Dexpt tDexpt = easy1ToMDexptRepository.findDexptByMessageCode(msgCode);
		if (message.getBody() == null)
		{
			// A null body is replaced with an empty string on the caller's message, so the length
			// check works and the delegate receives an empty body.
			message.setBody("");
		}
		logger.debug(ConstantSystemConfig.getSendMax());
		logger.debug(ConstantSystemConfig.getReceiveMax());
		// The limit comes from ConstantSystemConfig.getSendMax and is compared with the body's
		// character count.
		if(message.getBody().length() > ConstantSystemConfig.getSendMax())
		{
			throw new DexptException("msg body is too long?(2M limited)");
		}
		SendSession tsess = null;
		try
		{
			tsess = tDexpt.openSession();
			return tsess.send(message);
		} finally
		{
			// The inner session is closed whether send returns or throws.
			if (tsess != null)
				tsess.close();
		}
	}

	public void setAppCode(String appCode)
	{

	}
}
