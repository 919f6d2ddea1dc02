/*
 * Checked exception with no message or cause of its own.
 */
package com.renrirex.dexpt.ext.impl;

/**
 * 待发送队列已满的情况，表示系统没有办法继续接收新的待发送消息，通常建议人工进行干预
 */
public class SendMessageQueueFullException extends Exception {

	private static final long serialVersionUID = 1L;

}
