/*
 * JAX-RPC service interface that reports the receiver endpoint address and hands out
 * WebServiceReceiver stubs, either for its own address or for a given port URL.
 */
package com.renrirex.ixbuscore.transport.webservice;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * @ClassName: WebServiceReceiver_Service
 * @Description: 服务接口.
 */

public interface WebServiceReceiver_Service extends Service {

    public String getWebServiceReceiverAddress();

    public WebServiceReceiver getWebServiceReceiver() throws ServiceException;

    public WebServiceReceiver getWebServiceReceiver(URL portAddress)
	    throws ServiceException;
}
