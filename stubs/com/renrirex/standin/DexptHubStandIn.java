package com.renrirex.standin;

import com.renrirex.dexpt.schema.typedef.receive.RequestMsgXml;
import com.renrirex.dexpt.schema.typedef.receive.ReturnMsgXml;
import com.renrirex.dexpt.wsinterface.DexptAppReceive;

/**
 * Stand-in for the message hub (another program) that DexptWSImpl sends to with operation
 * dexptReceiveMsg: it hands each request to this application's own DexptAppReceive and returns
 * what that returns. Deployed as the SOAP service "DexptReceiveNormalWS".
 */
public class DexptHubStandIn {

    public ReturnMsgXml dexptReceiveMsg(RequestMsgXml requestMsgXml) throws Exception {
        return new DexptAppReceive().appReceiveMsg(requestMsgXml);
    }
}
