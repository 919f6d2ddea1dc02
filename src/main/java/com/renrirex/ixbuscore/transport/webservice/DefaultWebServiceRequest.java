/*
 * Request bean for the receiveMessage web service. It carries the business code, the sender's app
 * code, the body and the send time, plus msgToken, password, tempField and version. The binding
 * stub registers Axis's bean serializer for it, which reads and writes each property through its
 * getter and setter pair, so a new field needs both with matching names.
 */
package com.renrirex.ixbuscore.transport.webservice;

/**
 * 请求：业务代码、发送方应用码、消息体、发送时间和认证信息
 */
public class DefaultWebServiceRequest {

    /** 业务代码 */
    private String serviceId;

    /** 发送方应用码 */
    private String sourceAppCode;

    /** 消息体 */
    private String msgBody;

    /** 发送时间 */
    private String msgSendTime;

    /** msgToken */
    private String msgToken;

    /** password */
    private String password;

    /** tempField */
    private String tempField;

    /** version */
    private String version;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getSourceAppCode() {
        return sourceAppCode;
    }

    public void setSourceAppCode(String sourceAppCode) {
        this.sourceAppCode = sourceAppCode;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getMsgSendTime() {
        return msgSendTime;
    }

    /**
     * The send time is free text; nothing here checks its format.
     */
    public void setMsgSendTime(String msgSendTime) {
        this.msgSendTime = msgSendTime;
    }

    public String getMsgToken() {
        return msgToken;
    }

    public void setMsgToken(String msgToken) {
        this.msgToken = msgToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTempField() {
        return tempField;
    }

    public void setTempField(String tempField) {
        this.tempField = tempField;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Prints only the service id, source app code, send time and version; the body, token,
     * password and tempField stay out of the text.
     */
    public String toString() {
        return "serviceId:" + serviceId + ",sourceAppCode:" + sourceAppCode + ",msgSendTime:" + msgSendTime
                + ",version:" + version;
    }
}
