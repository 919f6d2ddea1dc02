/*
 * Dexpt whose real behaviour is opening sessions that route each message through the injected
 * repository; the app code, URL and timeout accessors are no-ops that return null or zero.
 */
package com.renrirex.dexpt.ext.leiimpl.easy1tom;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendSession;

import org.apache.log4j.Logger;

public class Easy1ToMDexpt implements Dexpt
{
	private static Logger logger = Logger.getLogger(Easy1ToMDexpt.class);
	
	public Easy1ToMDexpt()
	{
		logger.info("leiDexpt has been started!");
	}
	
	/**
	 * Inject this through the setter before calling openSession; each session keeps this reference
	 * and uses it on every send.
	 */
	private Easy1ToMDexptRepository easy1ToMDexptRepository = null;

	public SendSession openSession() throws DexptException
	{
		// Each call builds a new session, and every session shares the same repository.
		return new Easy1ToMSendSession(easy1ToMDexptRepository);
	}

	public String getAppCode()
	{
		return null;
	}

	public int getTimeout()
	{
		return 0;
	}

	public String getUrl()
	{
		return null;
	}

	public void setAppCode(String code)
	{
	}

	public void setTimeout(int ms)
	{
	}

	public void setUrl(String url)
	{
	}

	public void setEasy1ToMDexptRepository(Easy1ToMDexptRepository easy1ToMDexptRepository)
	{
		this.easy1ToMDexptRepository = easy1ToMDexptRepository;
	}

	public Easy1ToMDexptRepository getEasy1ToMDexptRepository()
	{
		return easy1ToMDexptRepository;
	}
}
