/*
 * Client stub for the dexptReceiveMsg SOAP operation, built on Axis 1.x. The constructor stores
 * the endpoint URL and the service in the Stub base fields. Each call of dexptReceiveMsg builds a
 * new Call from them and registers bean mappings for the request and reply types. It then names
 * the operation and its single parameter and invokes it synchronously, returning the decoded
 * reply.
 */
package com.renrirex.dexpt.wsinterface.normalWS;

import com.renrirex.dexpt.schema.typedef.receive.RequestMsgXml;
import com.renrirex.dexpt.schema.typedef.receive.ReturnMsgXml;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Axis 1.4 client stub: one SOAP RPC call of dexptReceiveMsg per send.
 */
public class DexptReceiveNormalWSSoapStub extends org.apache.axis.client.Stub implements DexptReceiveNormalWSSoap {

    /**
     * XML type name under which RequestMsgXml is written on the wire; the service side has to use
     * the same namespace and local name.
     */
    private static final QName REQUEST_QN = new QName("http://dexpt.renrirex.com/schema/typedef", "RequestMsgXml");

    private static final QName RETURN_QN = new QName("http://dexpt.renrirex.com/schema/typedef", "ReturnMsgXml");

    /**
     * Only stores the URL and service; no connection is opened until a method is called.
     */
    public DexptReceiveNormalWSSoapStub(java.net.URL endpointURL, javax.xml.rpc.Service service)
            throws org.apache.axis.AxisFault {
        super.cachedEndpoint = endpointURL;
        super.service = service;
    }

    public ReturnMsgXml dexptReceiveMsg(RequestMsgXml requestMsgXml) throws java.rmi.RemoteException {
        try {
            // A fresh Call per invocation keeps each request's mappings and parameters apart. A
            // failing createCall raises ServiceException, which is wrapped below.
            Call call = (Call) service.createCall();
            call.setTargetEndpointAddress(cachedEndpoint);
            // cachedTimeout stays null unless set on the stub, and then Axis keeps its own default
            // timeout.
            if (cachedTimeout != null) {
                call.setTimeout(cachedTimeout);
            }
            // Both bean mappings are needed: the first lets Axis encode the argument's properties,
            // and the second lets it decode the reply into ReturnMsgXml.
            call.registerTypeMapping(RequestMsgXml.class, REQUEST_QN,
                    new BeanSerializerFactory(RequestMsgXml.class, REQUEST_QN),
                    new BeanDeserializerFactory(RequestMsgXml.class, REQUEST_QN));
            call.registerTypeMapping(ReturnMsgXml.class, RETURN_QN,
                    new BeanSerializerFactory(ReturnMsgXml.class, RETURN_QN),
                    new BeanDeserializerFactory(ReturnMsgXml.class, RETURN_QN));
            call.setOperationName(new QName("http://dexpt.renrirex.com/interface/normalWS", "dexptReceiveMsg"));
            // The single IN parameter requestMsgXml; invoke takes its arguments in the order the
            // parameters were added.
            call.addParameter("requestMsgXml", REQUEST_QN, ParameterMode.IN);
            call.setReturnType(RETURN_QN, ReturnMsgXml.class);
            return (ReturnMsgXml) call.invoke(new Object[] { requestMsgXml });
        } catch (javax.xml.rpc.ServiceException e) {
            // AxisFault is a RemoteException, so the failure still fits the method's throws
            // clause.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", e);
        }
    }
}
