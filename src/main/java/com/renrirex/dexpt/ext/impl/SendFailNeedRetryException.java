/*
 * Extends Throwable directly, so a catch of Exception misses it; it wraps a message and a cause.
 */
package com.renrirex.dexpt.ext.impl;

/**
 * 发送过程中遇到异常，通常表示该消息需要进行继续发送
 */
public class SendFailNeedRetryException extends Throwable {

	public SendFailNeedRetryException(String message, Throwable th) {
		super(message, th);
	}

	private static final long serialVersionUID = 5901388320497672597L;
}
