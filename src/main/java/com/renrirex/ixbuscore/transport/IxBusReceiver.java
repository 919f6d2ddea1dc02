/*
 * Server-side entry point for incoming web-service calls. receiveMessage logs the request and
 * delegates to receive, which copies the service id, source application code and body into a
 * ReceiveMessage. It hands that message to the shared DefaultDispatcher and turns the
 * ReceiveResult into a DefaultWebServiceResponse. The response carries the dispatcher's numeric
 * result code as a decimal string, along with its message.
 */
package com.renrirex.ixbuscore.transport;

import com.renrirex.dexpt.DefaultDispatcher;
import com.renrirex.dexpt.Dispatcher;
import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ReceiveResult;
import com.renrirex.ixbuscore.transport.webservice.DefaultWebServiceRequest;
import com.renrirex.ixbuscore.transport.webservice.DefaultWebServiceResponse;

import org.apache.log4j.Logger;

public class IxBusReceiver {

    /** logger */
    private static Logger logger = Logger.getLogger(IxBusReceiver.class);

    /**
     * 消息接收
     *
     * @param requ 请求
     * @return ret
     * @throws Exception 系统异常
     */
    public DefaultWebServiceResponse receiveMessage(DefaultWebServiceRequest requ) throws Exception {
        logger.debug("receiving Msg DTO: " + requ);
        // 调用本system的接收口
        DefaultWebServiceResponse re = receive(requ);
        logger.debug("returnnig Result DTO: " + re);
        return re;
    }

    /**
     * 接收消息
     *
     * @param requ 请求
     * @return ret
     */
    private static DefaultWebServiceResponse receive(DefaultWebServiceRequest requ) {
        // dispatcher
        Dispatcher dp = DefaultDispatcher.getInstance();

        if (requ != null && requ.getMsgBody() != null) {
            logger.debug("Request.messageBody.length: " + requ.getMsgBody());
        }

        // A null request is only logged; the dispatcher is still called, with a null message.
        ReceiveMessage rm = new ReceiveMessage();
        if (requ != null) {
            rm.setCode(requ.getServiceId());
            rm.setSourceAppCode(requ.getSourceAppCode());
            rm.setBody(requ.getMsgBody());
        } else {
            logger.warn("the Request is null");
            rm = null;
        }

        // 转发消息
        ReceiveResult result = dp.doDispatch(rm);
        DefaultWebServiceResponse ret = new DefaultWebServiceResponse();

        // The int code becomes text (for example 0 becomes "0"), which IxBusSendSessionImpl.send
        // parses back with Integer.parseInt; a null result yields a null response.
        if (result != null) {
            ret.setReturnCode(String.valueOf(result.getResultCode()));
            ret.setReturnMessage(result.getResultMessage());
            ret.setNote("This is client demo");
        } else {
            logger.warn("the Return message will be null");
            ret = null;
        }
        return ret;
    }
}
