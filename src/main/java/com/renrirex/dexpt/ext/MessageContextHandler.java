/*
 * Deprecated alias that adds nothing to com.renrirex.dexpt.ext.api.MessageContextHandler.
 */
package com.renrirex.dexpt.ext;

@Deprecated
public interface MessageContextHandler extends com.renrirex.dexpt.ext.api.MessageContextHandler {

}
