/*
 * Holds one received packet, filled through setters and passed to a receive handler; the tests
 * build one from a code and a body only. Every field is null until set. sourceAppCode is written
 * by its setter and read back only through toString.
 */
package com.renrirex.dexpt;

/**
 * 接收到的数据包：业务代码、消息体和发送方的应用代码.
 * 
 * @see ReceiveHandler#handle(ReceiveMessage)
 */
public class ReceiveMessage {

    /**
     * 业务代码
     */
    private String code;

    /**
     * 消息体
     */
    private String body;

    /**
     * 发送方的应用代码
     */
    private String sourceAppCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSourceAppCode(String sourceAppCode) {
        this.sourceAppCode = sourceAppCode;
    }

    public String toString() {
        return "ReceiveMessage[code=" + code + ",sourceAppCode=" + sourceAppCode
                + ",body=" + body + "]";
    }
}
