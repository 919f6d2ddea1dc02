/*
 * Oracle variant of AbstractMessageMappingInfo with no members of its own.
 */
package com.renrirex.dexpt.ext.data;

public class MessageMappingInfoOracleImpl extends AbstractMessageMappingInfo {

}
