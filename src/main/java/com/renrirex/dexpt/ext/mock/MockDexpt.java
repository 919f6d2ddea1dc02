/*
 * Lets code that needs a Dexpt run without a real one, or lets a real one be swapped in later
 * through setDexpt; every method checks the delegate on each call.
 */
package com.renrirex.dexpt.ext.mock;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendSession;

/**
 * Forwards every call to the wrapped dexpt when one is set. Otherwise it prints the call name and
 * returns null, 0, or a new MockSendSession; setters then keep nothing.
 */
public class MockDexpt implements Dexpt
{
	/**
	 * Null until setDexpt is called, so a new instance starts in printing mode.
	 */
	private Dexpt dexpt = null;

	public String getAppCode()
	{
		if(dexpt != null)
		{
			return dexpt.getAppCode();
		}
		System.out.println("MockDexpt.getAppCode()");
		return null;
	}

	public int getTimeout()
	{
		if(dexpt != null)
		{
			return dexpt.getTimeout();
		}
		System.out.println("MockDexpt.getTimeout()");
		return 0;
	}

	public String getUrl()
	{
		if(dexpt != null)
		{
			return dexpt.getUrl();
		}
		System.out.println("MockDexpt.getUrl()");
		return null;
	}

	public SendSession openSession() throws DexptException
	{
		if(dexpt != null)
		{
			return dexpt.openSession();
		}
		System.out.println("MockDexpt.openSession()");
		// Unlike the getters, which return null or 0, this always gives a fresh non-null session,
		// so callers can keep going without a null check.
		return new MockSendSession();
	}

	public void setAppCode(String appCode)
	{
		if(dexpt != null)
		{
			dexpt.setAppCode(appCode);
		}else
		{
		System.out.println("MockDexpt.setAppCode()");
		}
	}

	public void setTimeout(int timeout)
	{
		if(dexpt != null)
		{
			dexpt.setTimeout(timeout);
		}else
		{
		System.out.println("MockDexpt.setTimeout()");
		}
	}

	public void setUrl(String url)
	{
		if(dexpt != null)
		{
			dexpt.setUrl(url);
		}else
		{
		System.out.println("MockDexpt.setUrl()");
		}
	}

	/**
	 * Passing null switches back to printing mode.
	 */
	public void setDexpt(Dexpt dexpt)
	{
		this.dexpt = dexpt;
	}
}
