/*
 * Response bean of receiveMessage, decoded by the binding stub through its getter and setter
 * pairs. returnCode is held as a String, so a caller comparing it with numbers must parse it
 * first. A null or non-numeric value would fail that parse.
 */
package com.renrirex.ixbuscore.transport.webservice;

/**
 * 应答：结果代码（数字的字符串）、结果描述和备注
 */
public class DefaultWebServiceResponse {

    /** 结果代码 */
    private String returnCode;

    /** 结果描述 */
    private String returnMessage;

    /** 备注 */
    private String note;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String toString() {
        return "returnCode:" + returnCode + ",returnMessage:" + returnMessage + ",note:" + note;
    }
}
