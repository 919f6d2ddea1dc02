/*
 * Bounded FIFO of messages that rejects a message whose id is already queued. Every access locks
 * this object, and idSet mirrors the ids in queue: putMessage adds to both and getMessage removes
 * from both. Putting a message also sets its state to STATE_SENDING, which notifies its observers
 * while the lock is held.
 */
package com.renrirex.dexpt.ext.impl;

import com.renrirex.dexpt.ext.api.impl.SendMessageQueue;
import com.renrirex.dexpt.ext.data.SendMessagePo;
import com.renrirex.dexpt.ext.leiimpl.SendConstant;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public class AsynSendMessageQeue implements SendMessageQueue {

	private Queue<SendMessagePo> queue = null;
	private Set<Long> idSet = null;
	
	private int maxSize = 500;

	public AsynSendMessageQeue() {
		queue = new LinkedList<SendMessagePo>();
		idSet = new HashSet<Long>();
	}

	/**
	 * Returns null when the queue is empty, which AsynSendManager uses to end a drain pass.
	 */
	public SendMessagePo getMessage() {
		SendMessagePo sendMessage = null;
		synchronized (this) {
			sendMessage = queue.poll();
			if (sendMessage != null) {
				idSet.remove(sendMessage.getMsgId());
			}
		}
		return sendMessage;
	}

	public void putMessage(SendMessagePo sendMessage)
			throws SendMessageQueueFullException, DuplicateSendMessageException {
		synchronized (this) {
			// With the default maxSize of 500, the 501st put with no get in between throws
			// SendMessageQueueFullException. The size check runs before the duplicate check.
			if (queue.size() >= maxSize) {
				throw new SendMessageQueueFullException();
			}
			if (idSet.contains(sendMessage.getMsgId())) {
				throw new DuplicateSendMessageException();
			}
			queue.offer(sendMessage);
			idSet.add(sendMessage.getMsgId());
			sendMessage.setMsgState(SendConstant.STATE_SENDING);// 正在发送。
		}
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public int getMaxSize() {
		return maxSize;
	}



}
