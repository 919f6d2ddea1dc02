/*
 * Web-service transport factory: endpoint URL, appCode and timeout come from AbstractDexpt, and
 * the credential fields here are set through setters. Each openSession call builds a fresh Axis
 * Service and SOAP stub for the configured URL and applies the timeout when it is positive. It
 * then returns a new IxBusSendSessionImpl carrying the stub and the current setting values.
 * Changing settings afterwards affects only sessions opened later.
 */
package com.renrirex.ixbuscore.transport;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendSession;
import com.renrirex.ixbuscore.transport.webservice.WebServiceReceiverSoapBindingStub;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;

/**
 * 对话口实现
 */
public class IxBusWSImpl extends AbstractDexpt implements Dexpt {


    /**
     * password
     */
    private String password = null;

    /**
     * msgToken
     */
    private String msgToken = null;

    /**
     * tempField
     */
    private String tempField = null;

    /**
     * version
     */
    private String version = null;

    /**
     * 超时
     */
    private int timeout = -1;

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the msgToken
     */
    public String getMsgToken() {
        return msgToken;
    }

    /**
     * @param msgToken the msgToken to set
     */
    public void setMsgToken(String msgToken) {
        this.msgToken = msgToken;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return the tempField
     */
    public String getTempField() {
        return tempField;
    }

    /**
     * @param tempField the tempField to set
     */
    public void setTempField(String tempField) {
        this.tempField = tempField;
    }

    /**
     * @return a new send session
     * @throws DexptException 异常
     */
    public SendSession openSession() throws DexptException {
        logger.debug("to open the web service session");
        try {
            // 1.create service client
            Service service = new Service();
            logger.debug("to create web-service client with url:" + getUrl());
            // new URL rejects a malformed endpoint with MalformedURLException, and the stub
            // constructor may raise AxisFault; both are handled below.
            WebServiceReceiverSoapBindingStub client
             = new WebServiceReceiverSoapBindingStub(new URL(getUrl()),
                    service);

            // 2.apply the configured timeout
            if (getTimeout() > 0) {
                // getTimeout() is AbstractDexpt's value, 0 by default; zero or a negative value
                // leaves the stub's own default in place, so 30000 is applied while 0 is skipped.
                logger.debug("to set timeout: " + getTimeout() + " for session");
                client.setTimeout(getTimeout());
            }

            // 3.create session
            logger.debug("to create web-service SendSession");
            // The session receives the same URL so that its error messages can name the target.
            IxBusSendSessionImpl session = new IxBusSendSessionImpl();
            session.setClient(client);
            session.setUrl(getUrl());
            session.setAppCode(getAppCode());
            session.setMsgToken(msgToken);
            session.setPassword(password);
            session.setTempField(tempField);
            session.setVersion(version);

            return session;
        } catch (AxisFault e) {
            // Both failure paths log the error and then rethrow it as DexptException with the
            // cause attached, so callers handle a single checked exception type.
            logger.error("to open session failed...: " + e.getMessage(), e);
            throw new DexptException("to open session failed...: " + e.getMessage(), e);
        } catch (MalformedURLException e) {
            logger.error(
                    "to open session failed, bad endPoint(url) " + getUrl() + ", ...: " + e.getMessage(), e);
            throw new DexptException("to open session failed, bad endPoint(url) " + getUrl() + ", ...: "
                    + e.getMessage(), e);
        }
    }

}
