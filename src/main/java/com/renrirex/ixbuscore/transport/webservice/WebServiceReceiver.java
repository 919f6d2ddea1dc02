/*
 * Remote interface through which a web-service request is delivered and answered with a response.
 */
package com.renrirex.ixbuscore.transport.webservice;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface WebServiceReceiver extends Remote {
    public DefaultWebServiceResponse receiveMessage(
	    DefaultWebServiceRequest webServiceRequest) throws RemoteException;

}
