/*
 * Wraps another Dexpt so that the sessions it opens send synchronously and write messages to the
 * send store.
 */
package com.renrirex.dexpt.ext.impl.sync;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendSession;
import com.renrirex.dexpt.ext.AbstractCacheDexpt;
import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;

/**
 * 同步模式的缓存型Dexpt
 */
public class DefaultSyncDexpt extends AbstractCacheDexpt implements Dexpt {

	public DefaultSyncDexpt(Dexpt baseDexpt, SendMessageDao sendMessageDao, boolean isCacheAll,
			MessageMappingInfoCache mappingInfoCache) {
		super(sendMessageDao, mappingInfoCache);
		super.setCacheAll(isCacheAll);
		super.setDexpt(baseDexpt);
	}

	public SendSession openSession() throws DexptException {
		// The base session is opened first, so any failure there propagates unwrapped; the wrapper
		// shares this object's store and mapping cache.
		SendSession session = this.getDexpt().openSession();
		return new DefaultSyncSendSession(session, this.getSendMessageDao(), this.getMappingInfoCache());
	}

}
