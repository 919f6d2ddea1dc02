/*
 * Holds one outgoing message and notifies its SendMessagePoObserver instances when its state
 * changes. setMsgState builds a MessageStateArgs from the current id, the old and new state and
 * the current state info, so callers set the id and state info before changing the state.
 */
package com.renrirex.dexpt.ext.data;

import com.renrirex.dexpt.ext.api.impl.Observerable;
import com.renrirex.dexpt.ext.api.impl.SendMessagePoObserver;
import com.renrirex.dexpt.ext.impl.AbstractObserverable;
import com.renrirex.dexpt.ext.impl.MessageStateArgs;

public class SendMessagePo extends
		AbstractObserverable<SendMessagePoObserver> implements
		Observerable<SendMessagePoObserver> {

	private long msgId = -1;
	private String msgCode = null;
	private String msgBody = null;
	/**
	 * Starts at -1, so a first setMsgState(-1) counts as no change and notifies nobody.
	 */
	private int msgState = -1;
	private String msgStateInfo = null;
	private String msgGroupName = null;

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public String getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}

	public String getMsgGroupName() {
		return msgGroupName;
	}

	public void setMsgGroupName(String msgGroupName) {
		this.msgGroupName = msgGroupName;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public int getMsgState() {
		return msgState;
	}

	/**
	 * Returns early when the value is unchanged, so repeating a state notifies only once. For
	 * example, going from -1 to 2 sends observers old -1 and new 2, and a second call with 2 sends
	 * nothing.
	 */
	public void setMsgState(int msgState) {
		int oldState = this.msgState;
		int newState = msgState;
		if(oldState==newState){
			return;
		}
		this.msgState = msgState;
		MessageStateArgs args = new MessageStateArgs(this.msgId,oldState,newState,msgStateInfo);
		for (SendMessagePoObserver observer : getObservers()) {
			observer.update(args);
		}
	}

	public String getMsgStateInfo() {
		return msgStateInfo;
	}

	public void setMsgStateInfo(String msgStateInfo) {
		this.msgStateInfo = msgStateInfo;
	}
	

	public String toString(){
		return "MsgId:"+msgId+", MsgCode:"+msgCode+", MsgState:"+msgState+", MsgGroupName:"+getMsgGroupName();
	}
	
}
