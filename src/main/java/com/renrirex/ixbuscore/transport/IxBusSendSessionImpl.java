/*
 * Client-side sending session that builds a DefaultWebServiceRequest from a SendMessage plus the
 * session's stored credentials. It calls the remote receiver through a SOAP stub and converts the
 * reply into a SendResult. IxBusWSImpl.openSession creates sessions and injects the stub, URL,
 * appCode, msgToken, password, tempField and version through the setters, so a client must be set
 * before send is called. Sessions share the static timestamp formatter, which is used only while
 * holding its lock.
 */
package com.renrirex.ixbuscore.transport;

import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;
import com.renrirex.ixbuscore.transport.webservice.DefaultWebServiceRequest;
import com.renrirex.ixbuscore.transport.webservice.DefaultWebServiceResponse;
import com.renrirex.ixbuscore.transport.webservice.WebServiceReceiverSoapBindingStub;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 发送会话实现
 */
public class IxBusSendSessionImpl implements SendSession {
    /** 格式转换器, 各会话共用, 只在持有其锁时使用 */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    /** 日志管理 */
    private static Logger logger = Logger.getLogger(IxBusSendSessionImpl.class);
    /**
         * client
         */
    private WebServiceReceiverSoapBindingStub client = null;

    /**
     * password
     */
    private String password = null;

    /**
     * msgToken
     */
    private String msgToken = null;

    /**
     * appCode
     */
    private String appCode = null;

    /**
     * tempField
     */
    private String tempField = null;

    /**
     * version
     */
    private String version = null;

    /** target的url */
    private String url = null;



    /** closeFlag */
    private boolean closeFlag = false;

    /**
     * @return the client
     */
    public WebServiceReceiverSoapBindingStub getClient() {
        return client;
    }

    /**
     * @param client the client to set
     */
    public void setClient(WebServiceReceiverSoapBindingStub client) {
        this.client = client;
    }

    /**
     * send message
     *
     * @param message message
     * @throws DexptException 远程调用失败时抛出的异常
     * @return SendResult reslut
     */
    public SendResult send(SendMessage message) throws DexptException {
        if (logger.isInfoEnabled()) {
            logger.info("to send message: " + message);
        }

        // A new SendResult is created per call; it is returned only when the remote side replies
        // with a non-null response.
        SendResult result = new SendResult();

        // Only the code and body come from the message; source app code, token, password, temp
        // field and version are the same for every message sent on this session.
        if (message != null) {
            DefaultWebServiceRequest request = new DefaultWebServiceRequest();
            request.setServiceId(message.getCode());
            request.setSourceAppCode(appCode);
            request.setMsgBody(message.getBody());
            // SimpleDateFormat keeps mutable internal state and is not thread-safe, so the static
            // instance shared by all sessions is used only while holding its monitor; the result
            // is a 17-character local timestamp.
            synchronized (sdf) {
                request.setMsgSendTime(sdf.format(new Date()));
            }
            request.setMsgToken(msgToken);
            request.setPassword(password);
            request.setTempField(tempField);
            request.setVersion(version);
            if (logger.isDebugEnabled()) {
                logger.debug("create message to send with appCode:" + request.getSourceAppCode() + " msgCode:"
                        + request.getServiceId() + " timestamp:" + request.getMsgSendTime());
            }
            // client.send message
            try {
                logger.debug("invoke the dexpt-client with requestXmlMsg:" + request);
                // Requires a client injected through setClient; this call blocks until the remote
                // receiver answers or the stub fails.
                DefaultWebServiceResponse re = client.receiveMessage(request);
                
                if (re != null) {
                    // 添加结果字符串的反馈
                    String rc = re.getReturnCode();
                    if (rc != null) {
                        // The remote code arrives as text; Integer.parseInt turns "0" into 0, and
                        // non-numeric text throws an unchecked NumberFormatException that the
                        // RemoteException handler below does not catch.
                        result.setResultCode(Integer.parseInt(rc));
                    } else {
                        // A missing code is reported as Integer.MIN_VALUE (-2147483648) rather
                        // than failing the send.
                        logger.warn("ReturnMsgXml.ResultCode is null... return the " + Integer.MIN_VALUE + "for return ");
                        result.setResultCode(Integer.MIN_VALUE);
                    }
                    
                    result.setResultMessage(re.getReturnMessage());

                    if (logger.isInfoEnabled()) {
                        logger.info("Send message:" + message + " successfully, return the result:" + result);
                    }
                    
                    
                    return result;
                } else {
                    logger.warn("the return-msg from remote ... is null. the request is: "
                            + message);
                    // A null reply gives null rather than a SendResult, so callers must check the
                    // result before using it.
                    return null;
                }
            } catch (RemoteException e) {
                // Transport failures (RemoteException, which includes Axis faults) are converted
                // to DexptException, with the target URL appended to the message.
                throw new DexptException(e.getMessage() + " while sending to " + getUrl(), e);
            }

        } else {
            // A null message is rejected before any request is built.
            throw new NullPointerException("send(message)... message is null");
        }
    }

    /**
     * check if session has been closed
     *
     * @return true for closed, false for unclosed
     */
    public boolean isClosed() {
        return closeFlag;
    }

    /**
     * close the connection
     */
    public void close() {
        // do nothing...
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
     * 设置地址
     *
     * @param url 地址
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 得到地址
     *
     * @return url
     */
    public String getUrl() {
        return url;
    }

}
