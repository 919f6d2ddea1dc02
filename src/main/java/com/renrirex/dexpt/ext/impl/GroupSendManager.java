/*
 * Drains one message group from the send store on a single thread. Each pass reads and locks the
 * next message for the group and checks that it is ready or waiting for resend. It then marks the
 * message as sending, registers itself as observer, hands it to a new group sender and sleeps for
 * the configured interval. The loop ends when the store returns nothing, when a message is in any
 * other state, or on a database or IO error. It also ends once an observed change reports a failed
 * send waiting for resend, which sets the shared stop flag.
 */
package com.renrirex.dexpt.ext.impl;

import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;
import com.renrirex.dexpt.ext.api.impl.MessageSender;
import com.renrirex.dexpt.ext.api.impl.SendMessagePoObserver;
import com.renrirex.dexpt.ext.data.SendMessagePo;
import com.renrirex.dexpt.ext.leiimpl.SendConstant;

import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

/**
 * 组队列发送处理
 */
public class GroupSendManager extends AbstractSendManager implements Runnable,
		SendMessagePoObserver {

	/**
	 * The group and the blocked flag are passed unchanged to every readAndLockMessageWithRecovery
	 * call.
	 */
	private String group = null;
	private boolean blocked = false;

	/**
	 * The default of 0 means the loop does not pause between sends.
	 */
	private int sendInterval = 0; // 单位：毫秒

	/**
	 * Volatile so that a write from update on another thread is seen at the loop's next check.
	 */
	private volatile boolean isStop = false;

	public GroupSendManager(String group, boolean block, SendMessageDao messageDao,
			MessageMappingInfoCache mappingInfoCache) {
		this.group = group;
		blocked = block;

		super.setMappingInfoCache(mappingInfoCache);
		super.setMessageDao(messageDao);
	}

	public void run() {
		if (logger.isInfoEnabled()) {
			logger.info("[run][begin send message with group:" + group + "]");
		}
		try {
			while (!isStop) {

				SendMessagePo msp = this.getMessageDao()
						.readAndLockMessageWithRecovery(group, blocked);
				if (null == msp) {
					if (logger.isInfoEnabled()) {
						logger.info("[run][no message from db to send with group:"
								+ group + "]");
					}
					return;
				}

				if (!canSend(msp)) {
					if (logger.isInfoEnabled()) {
						logger
								.info("[run][give up, because other thread proccessing it...or bad state]"
										+ msp);
					}
					return;
				} else {
					msp.setMsgState(SendConstant.STATE_SENDING);
				}
				// The observer is registered before sending, so state changes made during the send
				// reach update.
				msp.addObserver(this);
				sendMessage(msp);
				waitSomeTime();
			}
		} catch (SQLException sqle) {
			logger.error("failed send message", sqle);
		} catch (IOException e) {
			logger.error("failed send message", e);
		} finally {
			if (logger.isInfoEnabled()) {
				logger.info("[run][end send message with group:" + group + "]");
			}

		}
	}

	private void waitSomeTime() {
		try {
			// An interrupt is only logged, and the loop carries on with the next read.
			TimeUnit.MILLISECONDS.sleep(sendInterval);
		} catch (InterruptedException e) {
			logger.error(
					"[waitSomeTime][group send thread interruptted!]", e);
		}
	}

	private boolean canSend(SendMessagePo mp) {
		if (mp.getMsgState() == SendConstant.STATE_READY_TO_SEND
				|| mp.getMsgState() == SendConstant.STATE_SEND_FAILED_WAITING_RESEND) {
			return true;
		}
		return false;
	}

	private void sendMessage(SendMessagePo smp) {
		MessageSender sender = new GroupMessageSender(getMappingInfoCache());
		sender.sendMessage(smp);

	}

	public void update(MessageStateArgs args) {
		super.update(args);
		// After the base class handles the change, a failed-waiting-resend state stops the loop at
		// its next check, so nothing later in the group is sent past that message.
		if (args.getNewState() == SendConstant.STATE_SEND_FAILED_WAITING_RESEND) {
			isStop = true;
		}
	}

	public void setSendInterval(int sendInterval) {
		this.sendInterval = sendInterval;
	}

	public int getSendInterval() {
		return sendInterval;
	}

}
