/*
 * Command-line tool that loads a Spring XML file from the path given as the first argument, takes
 * the bean named "resumeStateTool", whose two DAOs are injected by its setters, and asks each DAO
 * to resume stored message states, receive side first.
 */
package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.ext.api.data.ReceiveMessageDao;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;

import org.springframework.context.support.FileSystemXmlApplicationContext;

public class ResumeStateTool {

	private ReceiveMessageDao receiveMessageDao;
	private SendMessageDao sendMessageDao;

	/**
	 * 恢复接收消息和发送消息的状态
	 */
	public static void main(String args[]) {
		// Without an argument it prints usage and returns without loading anything.
		if (args.length < 1) {
			System.out.println("usage: java ResumeStateTool config.beans.xml");
			return;
		}

		FileSystemXmlApplicationContext appCtx = new FileSystemXmlApplicationContext(
				args[0]);

		ResumeStateTool rst = (ResumeStateTool) appCtx
				.getBean("resumeStateTool");

		try {
			// If the receive side throws, the send side is never resumed; the exception is only
			// printed and main returns normally.
			rst.receiveMessageDao.resumeState();
			rst.sendMessageDao.resumeState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ReceiveMessageDao getReceiveMessageDao() {
		return receiveMessageDao;
	}

	public void setReceiveMessageDao(ReceiveMessageDao receiveMessageDao) {
		this.receiveMessageDao = receiveMessageDao;
	}

	public SendMessageDao getSendMessageDao() {
		return sendMessageDao;
	}

	public void setSendMessageDao(SendMessageDao sendMessageDao) {
		this.sendMessageDao = sendMessageDao;
	}
}
