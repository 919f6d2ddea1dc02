/*
 * Outcome of one send: an int code and a text message, both mutable. resultCode is a primitive, so
 * it reads 0 when a sender never sets it, as the test echo session shows. The message can carry a
 * stored row's id, which the tests parse out.
 */
package com.renrirex.dexpt;

/**
 * 发送结果，包括结果代码和结果描述.
 */
public class SendResult {

    /**
     * 结果代码
     */
    private int resultCode;

    /**
     * 结果描述
     */
    private String resultMessage;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String toString() {
        return "SendResult[resultCode=" + resultCode + ",resultMessage="
                + resultMessage + "]";
    }
}
