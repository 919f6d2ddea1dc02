/*
 * Outgoing packet made of a business code and a body, built by the caller and handed to a send
 * session; both fields stay null until set, and toString prints the whole body.
 */
package com.renrirex.dexpt;

/**
 * 发送的数据包：业务代码和消息体.
 * 
 * @see SendSession#send(SendMessage)
 */
public class SendMessage {

    /**
     * 业务代码
     */
    private String code;

    /**
     * 消息体
     */
    private String body;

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

    public String toString() {
        return "SendMessage[code=" + code + ",body=" + body + "]";
    }
}
