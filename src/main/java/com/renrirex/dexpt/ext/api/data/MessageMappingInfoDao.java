/*
 * Returns every MessageMappingInfo as a map keyed by string, declaring no SQLException, unlike
 * Dao's methods.
 */
package com.renrirex.dexpt.ext.api.data;

import com.renrirex.dexpt.ext.MessageMappingInfo;

import java.util.Map;

public interface MessageMappingInfoDao extends Dao{
	Map<String, MessageMappingInfo> findMessageMappingInfoAll();
}
