/*
 * Calls the SOAP operation appReceiveMsg directly through an Axis 1 dynamic Call, sending one
 * RequestMsgXml bean and printing the returned code and message. Both bean type mappings are
 * registered on the Call before invoke, so Axis can serialize the request element and deserialize
 * the response element.
 */
package com.renrirex.dexpt.mock;

import com.renrirex.dexpt.schema.typedef.receive.RequestMsgXml;
import com.renrirex.dexpt.schema.typedef.receive.ReturnMsgXml;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

public class TestMyService {
    public static void main(String[] args) throws Exception {

        RequestMsgXml msg = new RequestMsgXml();
        msg.setBusinessCode("appCode01");
        msg.setMsgSendTime("time");
        msg.setSourceAppCode("rs");
        msg.setMessageBody("bodyfdsafhkdashfdkasfhda");

        String endPoint = "http://127.0.0.1:8080/dexptClient/services/dexptAppReceive?wsdl";

        //axis1 api...
        Service service = new Service();
        // The JAX-RPC createCall result is cast to the Axis Call, because registerTypeMapping
        // exists only on the Axis class.
        Call call = (Call) service.createCall();

        // The namespace and local name must match the service schema. The bean factories map
        // RequestMsgXml properties onto the RequestMsgXml element.
        QName paraQN = new QName("http://dexpt.renrirex.com/schema/typedef",
                "RequestMsgXml");
        call.registerTypeMapping(RequestMsgXml.class, // 自定义bean类
                paraQN, // 参数xml节点id
                new BeanSerializerFactory(RequestMsgXml.class, paraQN),
                new BeanDeserializerFactory(RequestMsgXml.class, paraQN));// bean
        // The response element uses the same namespace as the request, and its bean mapping is
        // registered the same way.
        QName returnQN = new QName("http://dexpt.renrirex.com/schema/typedef",
                "ReturnMsgXml");

        call.registerTypeMapping(ReturnMsgXml.class, // 自定义bean类
                returnQN, // 参数xml节点id
                new BeanSerializerFactory(ReturnMsgXml.class, returnQN),
                new BeanDeserializerFactory(ReturnMsgXml.class, returnQN));// bean

        try {
            // The URL constructor throws MalformedURLException, not AxisFault, so a bad address
            // escapes the catch and leaves main through its throws clause.
            call.setTargetEndpointAddress(new java.net.URL(endPoint));
            call.setOperationName(new QName(
                    "http://dexpt.renrirex.com/interface/normalWS",
                    "appReceiveMsg"));
            // Declares exactly one IN parameter, so the Object array passed to invoke must hold
            // one element, the request bean.
            call.addParameter("arg0", // 传参节点元素
                    paraQN,
                    ParameterMode.IN);
            // Names the response element so Axis selects the ReturnMsgXml mapping when it reads
            // the reply.
            call.setReturnType(returnQN);//返回值编号

            // The cast holds only because the return type is mapped to ReturnMsgXml above.
            ReturnMsgXml result= (ReturnMsgXml)call.invoke(new Object[] { msg }); // Object [] 参数

            System.out.println(result.getResultCode());
            System.out.println(result.getResultMsg());
        }
        catch (AxisFault e) {
            e.printStackTrace();
        }
        
        
        
        
    }
}
