/*
 * Builds the set of distinct group names from the mapping-info cache: loadGroupSet walks every
 * message code in leiMessageMappingInfoCache and collects each non-null group name, so that cache
 * must be injected and loadable first.
 */
package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.ext.MessageGroupCache;
import com.renrirex.dexpt.ext.MessageMappingInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 用于保存groupname集合，缓存之。
 */
public class LeiMessageGroupCache extends MessageGroupCache {
	private static Logger logger = Logger.getLogger(LeiMessageGroupCache.class);

	LeiMessageMappingInfoCache leiMessageMappingInfoCache = null;

	public LeiMessageMappingInfoCache getLeiMessageMappingInfoCache() {
		return leiMessageMappingInfoCache;
	}

	public void setLeiMessageMappingInfoCache(
			LeiMessageMappingInfoCache leiMessageMappingInfoCache) {
		this.leiMessageMappingInfoCache = leiMessageMappingInfoCache;
	}

	@Override
	protected Set<String> loadGroupSet() {
		Set<String> groupSet = new HashSet<String>();
		Set<String> keySet = leiMessageMappingInfoCache.keySet();

		Iterator<String> iter = keySet.iterator();
		while (iter.hasNext()) {
			String msgCode = iter.next();
			MessageMappingInfo info = leiMessageMappingInfoCache
					.getMessageMappingInfo(msgCode);
			String groupName = info.getGroupName();
			// Codes without a group are skipped and duplicates collapse in the HashSet, e.g. three
			// codes in group "AB" give one entry.
			if (groupName != null) {
				groupSet.add(groupName);
				logger.info("Load group-name:" + groupName);
			}
		}
		return groupSet;
	}

}
