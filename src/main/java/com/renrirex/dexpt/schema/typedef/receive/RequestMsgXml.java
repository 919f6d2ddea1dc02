/*
 * Carries one message between applications: the business code, the sending application's code, the
 * send time and the body, each as a plain string. toString shows only the business code and send
 * time, so log lines built from it leave out the body.
 */
package com.renrirex.dexpt.schema.typedef.receive;

public class RequestMsgXml {
	private String sourceAppCode;
	private String businessCode;
	private String msgSendTime;

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	private String messageBody;

	public String getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}

	public String getMsgSendTime() {
		return msgSendTime;
	}

	public void setMsgSendTime(String msgSendTime) {
		this.msgSendTime = msgSendTime;
	}

	public String getSourceAppCode() {
		return sourceAppCode;
	}

	public void setSourceAppCode(String sourceAppCode) {
		this.sourceAppCode = sourceAppCode;
	}
	
	public String toString(){
		return businessCode + " " + msgSendTime;
	}
}
