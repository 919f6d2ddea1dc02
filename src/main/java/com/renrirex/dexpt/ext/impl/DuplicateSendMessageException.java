/*
 * Checked exception thrown by AsynSendMessageQeue.putMessage when the message id is already
 * queued.
 */
package com.renrirex.dexpt.ext.impl;

public class DuplicateSendMessageException extends Exception {
	private static final long serialVersionUID = 1L;

	public DuplicateSendMessageException() {
		super();
	}
}
