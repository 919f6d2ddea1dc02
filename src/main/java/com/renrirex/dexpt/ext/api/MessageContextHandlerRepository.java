/*
 * Contract for a lifecycle-managed registry that stores and looks up MessageContextHandler
 * instances by name, can take a whole name-to-handler map at once, and holds a
 * MessageMappingInfoCache.
 */
package com.renrirex.dexpt.ext.api;

import com.renrirex.dexpt.ext.api.lifecycle.Lifecycle;

import java.util.Map;

public interface MessageContextHandlerRepository extends Lifecycle{
	MessageContextHandler get(String handlerName);
	MessageContextHandler put(String handlerName, MessageContextHandler handler);
	void setHandlerMap(Map<String, MessageContextHandler> handlerMap);
	MessageMappingInfoCache getMessageMappingInfoCache();
	void setMessageMappingInfoCache(MessageMappingInfoCache messageMappingInfoCache);
}
