/*
 * Takes one SendMessagePo to send and returns nothing.
 */
package com.renrirex.dexpt.ext.api.impl;

import com.renrirex.dexpt.ext.data.SendMessagePo;

public interface MessageSender {
	void sendMessage(SendMessagePo pos);
}
