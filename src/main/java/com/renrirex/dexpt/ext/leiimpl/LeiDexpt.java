/*
 * Caching Dexpt whose sessions wrap a session from an inner Dexpt in a LeiSendSession that shares
 * this object's store, its mapping cache and its cache-all flag.
 */
package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendSession;
import com.renrirex.dexpt.ext.AbstractCacheDexpt;

/**
 * 对于Dexpt的缓存实现 
 *
 */
public class LeiDexpt extends AbstractCacheDexpt implements Dexpt
{

    public void setDexpt(final Dexpt dexpt)
    {
        // Rejects any LeiDexpt as the inner Dexpt, not only this instance, so one LeiDexpt never
        // wraps another.
        if (dexpt instanceof LeiDexpt)
        {
            throw new IllegalArgumentException("internal dexpt must not be itself... ");
        }
        super.setDexpt(dexpt);
    }

    public SendSession openSession() throws DexptException
    {
        SendSession internalSession = getDexpt().openSession();
        // Only building the wrapper is guarded. An error opening the inner session propagates as
        // it is, while any Exception from construction becomes a DexptException that carries its
        // message.
        try
        {
            LeiSendSession reSess = new LeiSendSession(internalSession, getSendMessageDao(), getMappingInfoCache());
            reSess.setCacheAll(this.isCacheAll());
            return reSess;
        }
        catch (Exception sqle)
        {
            throw new DexptException("open session failed!!..." + sqle.getMessage(), sqle);
        }
    }
}
