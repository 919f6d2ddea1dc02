/*
 * Maps a message code to the Dexpt that should send it. The mapping cache gives a handler name for
 * the code, and that name is looked up in the name-to-Dexpt map. A code with no mapping falls back
 * to the "default" entry. Both collaborators are injected by setter and must be set before
 * lookups.
 */
package com.renrirex.dexpt.ext.leiimpl.easy1tom;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.ext.MessageMappingInfo;
import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;

import java.util.Map;

import org.apache.log4j.Logger;

public class Easy1ToMDexptRepository
{
	private static Logger logger = Logger.getLogger(Easy1ToMDexptRepository.class);
	
	private Map<String, Dexpt> dexptMap = null;
	private MessageMappingInfoCache mappingInfoCache = null;
	/**
	 * Key used in dexptMap for codes that have no mapping entry.
	 */
	public static String DEFAULT_SEND_DEXPT = "default";

	public Map<String, Dexpt> getDexptMap()
	{
		return dexptMap;
	}

	public void setDexptMap(Map<String, Dexpt> dexptMap)
	{
		this.dexptMap = dexptMap;
	}

	public MessageMappingInfoCache getMappingInfoCache()
	{
		return mappingInfoCache;
	}

	public void setMappingInfoCache(MessageMappingInfoCache mappingInfoCache)
	{
		this.mappingInfoCache = mappingInfoCache;
	}
	
	public Dexpt findDexptByMessageCode(String msgCode) throws DexptException
	{
		// Null or whitespace-only codes are rejected here, before the try block, so they surface
		// as IllegalArgumentException rather than DexptException.
		if(null == msgCode || msgCode.trim().equals(""))
		{
			throw new IllegalArgumentException("MsgCode is null");
		}
		try
		{
			MessageMappingInfo mappingInfo = mappingInfoCache.getMessageMappingInfo(msgCode);
			String did = null;
			if(null == mappingInfo)
			{
			    logger.info("MsgCode:"+msgCode + " is not configured in database, use default instead.");
				did = DEFAULT_SEND_DEXPT;
			}
			else
			{
				did = mappingInfo.getHandlerName();
			}
			// Example: if code X maps to handler "h" and the map has no "h", the next check logs a
			// warning and throws DexptException.
			Dexpt dexpt = dexptMap.get(did);
			if(null == dexpt)
			{
				logger.warn("We can't find \""+did+"\" in spring configuration, please check configuration.");
				throw new DexptException("Found dexpt failed with msgCode:"+msgCode+"  please check configuration."); 
			}
			return dexpt;
		} catch(RuntimeException re)
		{
			logger.warn("Found dexpt failed with msgCode:"+msgCode+",  please check configuration.");
			throw new DexptException("Found dexpt failed with msgCode:"+msgCode+"  please check configuration.", re);
		}
	}
}
