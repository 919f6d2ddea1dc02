package com.renrirex.ixbuscore.transport;

import com.renrirex.dexpt.Dexpt;

import org.apache.log4j.Logger;

/**
 * 对话口共同属性
 */
public abstract class AbstractDexpt implements Dexpt {
    /** logger */
    protected transient Logger logger = Logger.getLogger(getClass());


    /** 端点地址URL */
    private String endPoint = null;

    /** 应用码 */
    private String appCode = null;

    /** 超时值 */
    private int timeout = 0;

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        // The value is stored as endPoint. IxBusWSImpl parses it with new URL, so a malformed
        // value only fails when a session is opened.
        this.endPoint = url;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return endPoint;
    }

    /**
     * @return the appCode
     */
    public String getAppCode() {
        return appCode;
    }

    /**
     * @param appCode the appCode to set
     */
    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    /**
     * @return the timeout
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * @param timeout the timeout to set
     */
    public void setTimeout(int timeout) {
        // Defaults to 0. IxBusWSImpl applies it to the client only when it is greater than 0.
        this.timeout = timeout;
    }

}
