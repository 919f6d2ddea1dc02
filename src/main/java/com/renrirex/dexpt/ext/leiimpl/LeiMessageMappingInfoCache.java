/*
 * Loads every message mapping row from the DAO and normalizes each entry in place: fields are
 * trimmed, the group name is resolved or cleared, and the type is checked against the supported
 * values. getFromSpringContext returns the single instance of this class registered in the Spring
 * container.
 */
package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.ext.AbstractMessageMappingInfoCache;
import com.renrirex.dexpt.ext.MessageMappingInfo;
import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.ext.api.data.MessageMappingInfoDao;
import com.renrirex.dexpt.ext.utils.ClientConstants;
import com.renrirex.dexpt.ext.utils.ContainerHolder;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class LeiMessageMappingInfoCache extends AbstractMessageMappingInfoCache {
	private static Logger logger = Logger.getLogger(LeiMessageMappingInfoCache.class);

	private MessageMappingInfoDao messageMappingInfoDao = null;

	@Override
	protected Map<String, MessageMappingInfo> loadMessageMappingInfoMap() {
		// The DAO's map is modified in place and returned, so the entries the cache holds are the
		// normalized ones.
		Map<String, MessageMappingInfo> infoMap = messageMappingInfoDao
				.findMessageMappingInfoAll();

		// 进行数据清理、默认值处理等
		Set<String> keySet = infoMap.keySet();
		Iterator<String> iter = keySet.iterator();
		while (iter.hasNext()) {
			String msgCode = iter.next();
			MessageMappingInfo info = infoMap.get(msgCode);

			// Trimming runs first so that a padded value such as " __default__ " still matches in
			// processGroupName.
			trimCols(info);
			processGroupName(msgCode, info);
			processType(msgCode, info);
		}

		return infoMap;
	}

	private void trimCols(MessageMappingInfo info) {
		if (info.getHandlerName() != null) {
			info.setHandlerName(info.getHandlerName().trim());
		}

		if (info.getGroupName() != null) {
			info.setGroupName(info.getGroupName().trim());
		}

		if (info.getType() != null) {
			info.setType(info.getType().trim());
		}
	}

	/**
	 * An unsupported type is only logged and kept; LeiReceiver routes any type other than the sync
	 * constant to its async path.
	 */
	private void processType(String msgCode, MessageMappingInfo info) {
		String type = info.getType();
		if (type == null) {
			return;
		}
		type = type.trim();
		info.setType(type);

		if (type.equals("") || type.equals(ClientConstants.MAPPING_INFO_MESSAGE_TYPE_ASYN)
				|| type.equals(ClientConstants.MAPPING_INFO_MESSAGE_TYPE_SYNC)) {
			// 支持的类型
			return;
		}

		logger.error("[checkType][unsupported type " + type
				+ "with message code" + msgCode + "]");
	}

	private void processGroupName(String msgCode, MessageMappingInfo info) {
		String groupName = info.getGroupName();
		// Matched case-insensitively; the group becomes the first two characters of the code, e.g.
		// "AB1001" gives "AB", so such codes need at least two characters.
		if ("__default__".equalsIgnoreCase(groupName)) {
			groupName = msgCode.substring(0, 2);

		} else if ("".equalsIgnoreCase(groupName)
				|| groupName == null
				|| "".equalsIgnoreCase(groupName.trim())) {
			// Null, empty or blank names all become null, meaning the message has no group.
			groupName = null;
		}

		info.setGroupName(groupName);

		if (logger.isDebugEnabled()) {
			logger.debug("[processGroupName][msg: " + msgCode + " group: "
					+ groupName + "]");
		}

	}

	public MessageMappingInfoDao getMessageMappingInfoDao() {
		return messageMappingInfoDao;
	}

	public void setMessageMappingInfoDao(
			MessageMappingInfoDao messageMappingInfoDao) {
		this.messageMappingInfoDao = messageMappingInfoDao;
	}
	
	/**
	 * 从Spring上下文中获取LeiMessageMappingInfoCache的唯一实例。
	 * @return 返回一个数据库信息集合缓存的对象
	 */
	public static MessageMappingInfoCache getFromSpringContext() {
		ApplicationContext context = ContainerHolder.getContainer();//获取Spring上下文容器
		Map<?, ?> beans = context.getBeansOfType(LeiMessageMappingInfoCache.class);
		// Zero or several registered beans both raise IllegalStateException.
		if (beans.keySet().size() != 1) {//只允许存在一个实例
			throw new IllegalStateException(" Only one instance for class:"
					+ LeiMessageMappingInfoCache.class.getSimpleName()
					+ " is allowed!");
		}
		return (MessageMappingInfoCache) beans.values().toArray()[0];
	}
}
