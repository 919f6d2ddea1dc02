/*
 * Contract for a queue of SendMessagePo: putMessage may refuse an item by throwing when the queue
 * is full or the message is a duplicate, and getMessage returns one.
 */
package com.renrirex.dexpt.ext.api.impl;

import com.renrirex.dexpt.ext.data.SendMessagePo;
import com.renrirex.dexpt.ext.impl.DuplicateSendMessageException;
import com.renrirex.dexpt.ext.impl.SendMessageQueueFullException;

public interface SendMessageQueue {
	void putMessage(SendMessagePo messageForMemSend) throws SendMessageQueueFullException, DuplicateSendMessageException;
	SendMessagePo getMessage();
}
