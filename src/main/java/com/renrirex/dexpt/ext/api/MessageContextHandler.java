/*
 * Callback that receives one ReceiveMessageContext and returns nothing.
 */
package com.renrirex.dexpt.ext.api;

import com.renrirex.dexpt.ext.ReceiveMessageContext;

public interface MessageContextHandler {
	void handle(ReceiveMessageContext context);
}
