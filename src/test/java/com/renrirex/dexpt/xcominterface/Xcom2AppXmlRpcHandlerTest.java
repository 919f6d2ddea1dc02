/*
 * Checks Xcom2AppXmlRpcHandler against a handler placed in the shared DefaultDispatcher singleton.
 * Bodies encoded in GBK reach the handler decoded, the handler's result code comes back from both
 * xcom2app and app2xcom, and null arguments give 1.
 */
package com.renrirex.dexpt.xcominterface;

import static org.junit.Assert.assertEquals;

import com.renrirex.dexpt.DefaultDispatcher;
import com.renrirex.dexpt.ReceiveHandler;
import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ReceiveResult;

import org.junit.After;
import org.junit.Test;

public class Xcom2AppXmlRpcHandlerTest {

    /**
     * Body of the last message the registered handler saw.
     */
    private String received;

    @SuppressWarnings("unchecked")
    private void register(String code) {
        DefaultDispatcher.getInstance().getHandlerMap().put(code, new ReceiveHandler() {
            public ReceiveResult handle(ReceiveMessage message) {
                received = message.getBody();
                ReceiveResult rr = new ReceiveResult();
                // The test expects this code back unchanged from both entry points.
                rr.setResultCode(7);
                return rr;
            }
        });
    }

    @After
    public void unregister() {
        // The dispatcher is a singleton, so the entry is removed after each test to keep it from
        // reaching other tests.
        DefaultDispatcher.getInstance().getHandlerMap().remove("XH1");
    }

    @Test
    public void xcom2appAndApp2xcomDecodeGbkBodyIntoDispatcher() throws Exception {
        register("XH1");
        Xcom2AppXmlRpcHandler handler = new Xcom2AppXmlRpcHandler();
        // The charset must match the one used to encode the bodies below, or they would not decode
        // to the same characters.
        handler.setCharset("GBK");

        assertEquals(7, handler.xcom2app("XH1", CodeUtils.encode("中文一", "GBK")));
        assertEquals("中文一", received);
        assertEquals(7, handler.app2xcom("XH1", CodeUtils.encode("中文二", "GBK")));
        assertEquals("中文二", received);
    }

    @Test
    public void nullArgumentsGiveOne() {
        Xcom2AppXmlRpcHandler handler = new Xcom2AppXmlRpcHandler();
        assertEquals(1, handler.xcom2app(null, "x"));
        assertEquals(1, handler.app2xcom("XH1", null));
    }
}
