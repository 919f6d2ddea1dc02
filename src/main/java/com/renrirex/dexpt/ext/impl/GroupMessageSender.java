/*
 * Concrete sender that adds nothing to AbstractMessageSender beyond a constructor passing on the
 * mapping cache.
 */
package com.renrirex.dexpt.ext.impl;

import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;

public class GroupMessageSender extends AbstractMessageSender {

	public GroupMessageSender(MessageMappingInfoCache mappingInfoCache) {
		super(mappingInfoCache);
	}

}
