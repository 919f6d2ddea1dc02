/*
 * DB2 variant of AbstractMessageMappingInfo; it adds nothing to the inherited behaviour.
 */
package com.renrirex.dexpt.ext.data;

import com.renrirex.dexpt.ext.api.data.MessageMappingInfoDao;

public class MessageMappingInfoDB2Impl extends AbstractMessageMappingInfo
		implements MessageMappingInfoDao {

}
