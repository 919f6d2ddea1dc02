package com.renrirex.dexpt.schema.typedef.receive;

/**
 * Reply returned over the web service; it carries the dispatcher's result code and message.
 */
public class ReturnMsgXml {
	private Integer resultCode;
	private String resultMsg;

	public Integer getResultCode() {
		return resultCode;
	}

	public void setResultCode(Integer resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String toString() {
		return resultCode + " " + resultMsg;
	}
}
