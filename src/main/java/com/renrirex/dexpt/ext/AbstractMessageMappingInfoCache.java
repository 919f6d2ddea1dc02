/*
 * Caches the MessageMappingInfo of each message code, as a map from code to info, under the
 * lifecycle calls. init and refresh both replace the whole map with the one returned by the
 * subclass's loadMessageMappingInfoMap, and release drops it. Lookups hand out clones, and
 * getGroupName and getType are built on top of that lookup.
 */
package com.renrirex.dexpt.ext;

import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.ext.manager.AbstractLifecycle;
import com.renrirex.dexpt.ext.utils.ClientConstants;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 消息对照信息缓存，具体的加载方式由子类实现
 */
public abstract class AbstractMessageMappingInfoCache extends AbstractLifecycle
		implements MessageMappingInfoCache {

	private transient Logger logger = Logger
			.getLogger(AbstractMessageMappingInfoCache.class);

	/**
	 * Null before init and after release; keySet returns null in that state.
	 */
	private Map<String, MessageMappingInfo> mappingInfoMap = null;

	public AbstractMessageMappingInfoCache() {
		super();
	}

	/**
	 * init, refresh and release are synchronized against each other; the getters and
	 * putMessageMappingInfo are not.
	 */
	public synchronized void init() {
		if (logger.isInfoEnabled()) {
			logger.info("Initializing MessageMappingInfoCache");
		}
		mappingInfoMap = loadMessageMappingInfoMap();
	}

	public synchronized void refresh() {
		if (logger.isInfoEnabled()) {
			logger.info("Refreshing MessageMappingInfoCache");
		}
		// Swaps the reference instead of changing the old map, so a key set obtained before the
		// refresh still reflects the old map.
		mappingInfoMap = loadMessageMappingInfoMap();
	}

	public synchronized void release() {
		if (logger.isInfoEnabled()) {
			logger.info("Release MessageMappingInfoCache");
		}
		mappingInfoMap = null;
	}

	/**
	 * 对象拷贝一份给调用者,防止干扰
	 */
	public MessageMappingInfo getMessageMappingInfo(String messageCode) {
		MessageMappingInfo mappingInfo = mappingInfoMap.get(messageCode);
		if (null == mappingInfo) {
			return null;
		}
		// clone copies each field, and all fields are Strings or an int, so setters called on the
		// copy leave the cached entry unchanged.
		return (MessageMappingInfo) mappingInfo.clone();
	}

	public void putMessageMappingInfo(String messageCode,
			MessageMappingInfo mappingInfo) {
		// Stores the given object itself, not a copy, and the entry is lost at the next refresh
		// unless the loader returns it again.
		mappingInfoMap.put(messageCode, mappingInfo);
	}

	public Set<String> keySet() {
		if (null == mappingInfoMap) {
			return null;
		}
		// Returns the map's live key view, so codes added through putMessageMappingInfo appear in
		// it.
		return mappingInfoMap.keySet();
	}

	/**
	 * Must return the complete map; it is called on both init and refresh.
	 */
	protected abstract Map<String, MessageMappingInfo> loadMessageMappingInfoMap();

	public String getGroupName(String messageCode) {
		MessageMappingInfo mappingInfo = getMessageMappingInfo(messageCode);
		if (null == mappingInfo) {
			return null;
		} else {
			return mappingInfo.getGroupName();
		}
	}

	/**
	 * 类型为"2"时返回"2"，其余情况一律返回"1"
	 */
	public String getType(String messageCode) {
		// An unknown code, or a mapping whose type is null, also yields the ASYN constant.
		MessageMappingInfo mappingInfo = getMessageMappingInfo(messageCode);
		if (null == mappingInfo) {
			return ClientConstants.MAPPING_INFO_MESSAGE_TYPE_ASYN;
		}
		String type = mappingInfo.getType();
		// The stored type is trimmed before the comparison, so surrounding spaces still count as
		// the SYNC value.
		if (null != type && type.trim().equals(ClientConstants.MAPPING_INFO_MESSAGE_TYPE_SYNC)) {
			return ClientConstants.MAPPING_INFO_MESSAGE_TYPE_SYNC;
		} else {
			return ClientConstants.MAPPING_INFO_MESSAGE_TYPE_ASYN;
		}
	}
}
