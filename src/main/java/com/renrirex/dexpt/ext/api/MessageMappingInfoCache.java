/*
 * Contract for a lifecycle-managed store of MessageMappingInfo keyed by message code. It offers
 * per-code lookups of group name and type, and the set of stored codes.
 */
package com.renrirex.dexpt.ext.api;

import com.renrirex.dexpt.ext.MessageMappingInfo;
import com.renrirex.dexpt.ext.api.lifecycle.Lifecycle;

import java.util.Set;

public interface MessageMappingInfoCache extends Lifecycle{
	MessageMappingInfo getMessageMappingInfo(String messageCode);
	void putMessageMappingInfo(String messageCode, MessageMappingInfo messageMappingInfo);
	Set<String> keySet();
	String getGroupName(String messageCode);
	
	String getType(String messageCode);
}
