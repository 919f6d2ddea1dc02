/*
 * Carries one state change of a send message: its id, the old and new state codes, and a free-text
 * state info, all replaceable through setters.
 */
package com.renrirex.dexpt.ext.impl;

/**
 * 消息状态变更（对于SendMessagePo）的描述
 */
public class MessageStateArgs {

	private long msgId;

	public MessageStateArgs(long msgId,int oldState, int newState, String stateInfo) {
		super();
		this.setMsgId(msgId);
		this.oldState = oldState;
		this.newState = newState;
		this.stateInfo = stateInfo;
	}

	/**
	 * Compares the codes only, so 3 to 3 gives false even if the state info differs.
	 */
	public boolean isStateChanged() {
		return oldState != newState;
	}

	private int oldState;

	private int newState;

	private String stateInfo;

	public void setOldState(int oldState) {
		this.oldState = oldState;
	}

	public int getOldState() {
		return oldState;
	}

	public void setNewState(int newState) {
		this.newState = newState;
	}

	public int getNewState() {
		return newState;
	}

	public void setStateInfo(String stateInfo) {
		this.stateInfo = stateInfo;
	}

	public String getStateInfo() {
		return stateInfo;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public long getMsgId() {
		return msgId;
	}

}
