/*
 * Base Lifecycle whose init, release and refresh only log at info level, so subclasses override
 * the steps they need. The logger is built from the runtime class, so its messages carry the
 * subclass name.
 */
package com.renrirex.dexpt.ext.manager;

import com.renrirex.dexpt.ext.api.lifecycle.Lifecycle;

import org.apache.log4j.Logger;

public abstract class AbstractLifecycle implements Lifecycle
{
    protected transient Logger logger = Logger.getLogger(getClass());
    
    public void release()
    {
    	if(logger.isInfoEnabled())
    	{
    		logger.info("[release][release]");
    	}
    }
    
    public void init()
    {
    	if(logger.isInfoEnabled())
    	{
    		logger.info("[init][init]");
    	}
    }
    
    public void refresh()
    {
    	if(logger.isInfoEnabled())
    	{
    		logger.info("[refresh][refresh]");
    	}
    }
}
