/*
 * Row of received-message storage as the DAO returns it: id, code, body, state and group name. The
 * tests read state 0 as waiting, 4 as claimed, 1 as handled and -1 as failed.
 */
package com.renrirex.dexpt.ext.data;

/**
 * 接收消息的记录
 */
public class ReceiveMessagePo {

	/**
	 * Numbers start at -1 and strings at null until the DAO fills them.
	 */
	private long msgId = -1;
	private String msgCode = null;
	private String msgBody = null;
	private int msgState = -1;
	private String msgGroupName = null;

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public int getMsgState() {
		return msgState;
	}

	public void setMsgState(int msgState) {
		this.msgState = msgState;
	}

	public void setMsgGroupName(String msgGroupName) {
		this.msgGroupName = msgGroupName;
	}

	/**
	 * Leaves out the body, which in the tests runs to 300,000 characters.
	 */
	public String toString(){
		return "MsgId:"+msgId+", MsgCode:"+msgCode+", MsgState:"+msgState+", MsgGroupName:"+msgGroupName;
	}
}
