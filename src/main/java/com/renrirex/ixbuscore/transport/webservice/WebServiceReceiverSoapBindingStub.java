/*
 * Client stub for the receiveMessage SOAP operation, built on Axis 1.x. The endpoint URL and
 * service are kept in the Stub base fields. Each receiveMessage call creates its own Call and maps
 * DefaultWebServiceRequest and DefaultWebServiceResponse as beans in NAMESPACE. It declares the
 * one input parameter and the return type, then sends the request and waits for the response.
 */
package com.renrirex.ixbuscore.transport.webservice;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Axis 1.4 client stub: one SOAP RPC call of receiveMessage per send.
 */
public class WebServiceReceiverSoapBindingStub extends org.apache.axis.client.Stub implements WebServiceReceiver {

    /** namespace of the operation and its beans */
    public static final String NAMESPACE = "http://webservice.transport.ixbuscore.renrirex.com";

    /**
     * The request and response XML type names share NAMESPACE with the operation name, so all
     * three change together.
     */
    private static final QName REQUEST_QN = new QName(NAMESPACE, "DefaultWebServiceRequest");

    private static final QName RESPONSE_QN = new QName(NAMESPACE, "DefaultWebServiceResponse");

    /**
     * Keeps the endpoint and service for later calls; nothing is sent here.
     */
    public WebServiceReceiverSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service)
            throws org.apache.axis.AxisFault {
        super.cachedEndpoint = endpointURL;
        super.service = service;
    }

    public DefaultWebServiceResponse receiveMessage(DefaultWebServiceRequest webServiceRequest)
            throws java.rmi.RemoteException {
        try {
            // Built anew for each send, so the type mappings and parameter list never carry over
            // between calls.
            Call call = (Call) service.createCall();
            call.setTargetEndpointAddress(cachedEndpoint);
            // Applies a timeout only when one was set on the stub; otherwise Axis's default
            // stands.
            if (cachedTimeout != null) {
                call.setTimeout(cachedTimeout);
            }
            // Without these two mappings Axis could neither serialize the request bean nor turn
            // the reply back into DefaultWebServiceResponse.
            call.registerTypeMapping(DefaultWebServiceRequest.class, REQUEST_QN,
                    new BeanSerializerFactory(DefaultWebServiceRequest.class, REQUEST_QN),
                    new BeanDeserializerFactory(DefaultWebServiceRequest.class, REQUEST_QN));
            call.registerTypeMapping(DefaultWebServiceResponse.class, RESPONSE_QN,
                    new BeanSerializerFactory(DefaultWebServiceResponse.class, RESPONSE_QN),
                    new BeanDeserializerFactory(DefaultWebServiceResponse.class, RESPONSE_QN));
            call.setOperationName(new QName(NAMESPACE, "receiveMessage"));
            // The parameter name webServiceRequest and its type name are what the request element
            // is written as.
            call.addParameter("webServiceRequest", REQUEST_QN, ParameterMode.IN);
            call.setReturnType(RESPONSE_QN, DefaultWebServiceResponse.class);
            // Sends synchronously; a SOAP fault or transport error comes back from invoke as a
            // RemoteException.
            return (DefaultWebServiceResponse) call.invoke(new Object[] { webServiceRequest });
        } catch (javax.xml.rpc.ServiceException e) {
            // Only a failure to create the Call lands here, wrapped as AxisFault to match the
            // RemoteException contract.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", e);
        }
    }
}
