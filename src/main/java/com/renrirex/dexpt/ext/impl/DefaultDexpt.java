/*
 * Opens a new DefaultSendSession on each call, passing this Dexpt's DAO, its mapping cache and its
 * cache-all flag.
 */
package com.renrirex.dexpt.ext.impl;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendSession;
import com.renrirex.dexpt.ext.AbstractCacheDexpt;

public class DefaultDexpt extends AbstractCacheDexpt implements Dexpt {
	
	public SendSession openSession() throws DexptException{
		DefaultSendSession session = new DefaultSendSession(getSendMessageDao(),getMappingInfoCache());
		session.setCacheAll(isCacheAll());
		return session;
	}
}
