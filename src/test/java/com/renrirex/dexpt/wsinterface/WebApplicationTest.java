/*
 * Drives the application's SOAP and XML-RPC entry points at AppServer.base() through several
 * paths: DefaultDexpt wrappers, IxBusWSImpl, raw Axis calls, an XmlRpcClient and the refresh
 * service. It checks the result codes and the reply text. Some tests first change shared server
 * state, either by registering message mappings through AppServer.mapping or by inserting rows
 * with AppServer.sql, before calling the service that reads that state.
 */
package com.renrirex.dexpt.wsinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.AppServer;
import com.renrirex.dexpt.DefaultDexpt;
import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.ext.XmlrpcRemoteProxy;
import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.schema.typedef.receive.RequestMsgXml;
import com.renrirex.dexpt.schema.typedef.receive.ReturnMsgXml;
import com.renrirex.dexpt.xcominterface.CodeUtils;
import com.renrirex.ixbuscore.transport.IxBusSendSessionImpl;
import com.renrirex.ixbuscore.transport.IxBusWSImpl;

import java.net.URL;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.xmlrpc.XmlRpcClient;
import org.junit.Test;

/**
 * The SOAP and XML-RPC transports end to end, against the running application.
 */
public class WebApplicationTest {

    /**
     * Builds a SendMessage with only the code and body set; every other field keeps its default.
     */
    private static SendMessage message(String code, String body) {
        SendMessage msg = new SendMessage();
        msg.setCode(code);
        msg.setBody(body);
        return msg;
    }

    @Test
    public void dexptWSImplSendsThroughHubToReceiverAndHandler() throws Exception {
        // DefaultDexpt is given the implementation class by name. The URL points at the hub
        // service, which passes the request on to this application's own DexptAppReceive, so the
        // reply comes from the receiving side.
        Dexpt dexpt = new DefaultDexpt("com.renrirex.dexpt.wsinterface.DexptWSImpl");
        dexpt.setTimeout(5000);
        dexpt.setUrl(AppServer.base() + "/services/DexptReceiveNormalWS");
        dexpt.setAppCode("appCode1");

        SendResult result = dexpt.openSession().send(message("WS001", "body"));

        assertEquals(0, result.getResultCode());
        // The reply is a fixed prefix followed by a per-call sequence id, so only the prefix is
        // compared.
        assertTrue(result.getResultMessage(), result.getResultMessage().startsWith("ok. client sequence-id is "));
    }

    @Test
    public void dexptAppReceiveAnswersOverSoap() throws Exception {
        QName requestQN = new QName("http://dexpt.renrirex.com/schema/typedef", "RequestMsgXml");
        QName returnQN = new QName("http://dexpt.renrirex.com/schema/typedef", "ReturnMsgXml");
        // Both beans are mapped under the schema namespace, so that Axis can turn the request into
        // XML and the reply back into a ReturnMsgXml.
        Call call = (Call) new Service().createCall();
        call.registerTypeMapping(RequestMsgXml.class, requestQN, new BeanSerializerFactory(RequestMsgXml.class,
                requestQN), new BeanDeserializerFactory(RequestMsgXml.class, requestQN));
        call.registerTypeMapping(ReturnMsgXml.class, returnQN, new BeanSerializerFactory(ReturnMsgXml.class,
                returnQN), new BeanDeserializerFactory(ReturnMsgXml.class, returnQN));
        call.setTargetEndpointAddress(new URL(AppServer.base() + "/services/dexptAppReceive"));
        call.setOperationName(new QName("http://dexpt.renrirex.com/interface/normalWS", "appReceiveMsg"));
        call.addParameter("arg0", requestQN, ParameterMode.IN);
        call.setReturnType(returnQN);
        RequestMsgXml request = new RequestMsgXml();
        request.setBusinessCode("WS002");
        request.setMessageBody("body");

        ReturnMsgXml result = (ReturnMsgXml) call.invoke(new Object[] { request });

        // The reply bean holds its result code as a boxed Integer, which is why an Integer is
        // compared here.
        assertEquals(Integer.valueOf(0), result.getResultCode());
        assertTrue(result.getResultMsg().startsWith("ok. client sequence-id is "));
    }

    @Test
    public void ixBusWSImplHandsCredentialsOnAndParsesTheCode() throws Exception {
        IxBusWSImpl dexpt = new IxBusWSImpl();
        dexpt.setUrl(AppServer.base() + "/services/WebServiceReceiver");
        dexpt.setTimeout(5000);
        dexpt.setMsgToken("token");
        dexpt.setPassword("secret");
        dexpt.setTempField("temp");
        dexpt.setVersion("1.0");

        // The session is cast to its concrete type so the test can read back the temp field and
        // version taken from the settings above.
        IxBusSendSessionImpl session = (IxBusSendSessionImpl) dexpt.openSession();
        assertEquals("temp", session.getTempField());
        assertEquals("1.0", session.getVersion());
        SendResult result = session.send(message("IX001", "body"));

        assertEquals(0, result.getResultCode());
        assertTrue(result.getResultMessage().startsWith("ok. client sequence-id is "));
    }

    @Test
    public void xcom2appOverXmlRpcGivesTheDispatchersInt() throws Exception {
        // Registers a mapping from the code to the test handler package, with message type "2",
        // before the call.
        AppServer.mapping("XR001", "com.renrirex.dexpt.ext.mock.testhandler", null, "2");
        XmlRpcClient client = new XmlRpcClient(AppServer.base() + "/RPC");
        Vector<Object> params = new Vector<Object>();
        params.add("XR001");
        // The body is encoded with CodeUtils using the default charset (null passed).
        params.add(CodeUtils.encode("中文", null));

        assertEquals(0, client.execute("xcom2app", params));
        params.set(0, "R007");
        AppServer.mapping("R007", "com.renrirex.dexpt.ext.mock.testhandler", null, "2");
        // Only the first parameter changes. With code R007 the same call returns -101 instead of
        // 0, even though a mapping was registered for it just above.
        assertEquals(-101, client.execute("xcom2app", params));
    }

    @Test
    public void dexptXcomImplSendsThroughXcomSimulaterAndTheDexptBean() throws Exception {
        Dexpt dexpt = new DefaultDexpt("com.renrirex.dexpt.xcominterface.DexptXcomImpl");
        dexpt.setUrl(AppServer.base() + "/RPC");

        SendResult result = dexpt.openSession().send(message("XS001", "经过dexpt"));

        assertEquals(0, result.getResultCode());
        // Calls app2xcom directly through the proxy with the same code and encoded body, and
        // expects 0 here as well.
        assertEquals(0, new XmlrpcRemoteProxy().app2xcom("XS001", CodeUtils.encode("经过dexpt", null)));
    }

    @Test
    public void configurationRefresherReloadsTheMapping() throws Exception {
        // The row is written straight to the table, so the cache only sees it after the refresh
        // call below.
        AppServer.sql("insert into t_dc_msg_mapping_info(fd_message_code, fd_message_type) values ('RF001', '2')");
        Call call = (Call) new Service().createCall();
        call.setTargetEndpointAddress(AppServer.base() + "/services/ConfigurationRefresher");
        call.setOperationName("refresh");

        assertEquals("Refresh successfully", call.invoke(new Object[0]));
        // The cache bean is fetched from the running application to check the type loaded for the
        // new code.
        assertEquals("2", AppServer.bean("messageMappingInfoCache", MessageMappingInfoCache.class).getType("RF001"));
    }

    @Test(expected = DexptException.class)
    public void badEndpointUrlGivesDexptException() throws Exception {
        Dexpt dexpt = new DefaultDexpt("com.renrirex.dexpt.wsinterface.DexptWSImpl");
        // An unparsable URL must already fail when the session is opened, before any send.
        dexpt.setUrl("not a url");
        dexpt.openSession();
    }
}
